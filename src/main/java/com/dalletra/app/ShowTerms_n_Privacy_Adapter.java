/*
 * Shows a list of cards, one per index of three parallel arrays: a heading string resource, a
 * subheading string resource and a drawable. The RecyclerView inflates each card in
 * onCreateViewHolder and fills it in onBindViewHolder. A tap on a card opens a screen chosen by
 * the drawable that row shows. The item count comes from the heading array alone, so the other two
 * arrays must be at least as long.
 */
package com.dalletra.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public class ShowTerms_n_Privacy_Adapter extends RecyclerView.Adapter {
    Context context;
    int[] offerheading;
    int[] offersubheading;
    int[] resourceimage;

    /**
     * The recyclerView argument is not kept. The arrays are held by reference, so changes made to
     * them later show on the next bind.
     */
    public ShowTerms_n_Privacy_Adapter(Context c, int[] offerheading, int[] offersubheading, int[] resourceimage, RecyclerView recyclerView) {
        context = c;
        this.offerheading = offerheading;
        this.offersubheading = offersubheading;
        this.resourceimage = resourceimage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.earncoins_layout, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Both typefaces are read from the app's assets on every bind. font2 goes to the heading
        // and font1 to the subheading.
        Typeface font1Typeface = Typeface.createFromAsset(context.getAssets(), "font1.ttf");
        Typeface font2Typeface = Typeface.createFromAsset(context.getAssets(), "font2.ttf");
        PostViewHolder postHolder = (PostViewHolder) holder;

        postHolder.o_heading.setTypeface(font2Typeface);
        postHolder.o_subheading.setTypeface(font1Typeface);

        // Array entries are string resource ids resolved through getString, and an id that is not
        // a string resource throws Resources.NotFoundException.
        postHolder.o_heading.setText(context.getString(offerheading[position]));
        postHolder.o_subheading.setText(context.getString(offersubheading[position]));

        postHolder.thumbnail.setImageResource(resourceimage[position]);

        postHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawable id also identifies the row. info opens PrivacyPolicyActivity,
                // info_tos opens ToSActivity and info_data_collect opens DataUseActivity. Any
                // other image makes the tap do nothing.
                if (resourceimage[position] == R.drawable.info) {
                    context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
                } else if (resourceimage[position] == R.drawable.info_tos) {
                    context.startActivity(new Intent(context, ToSActivity.class));
                } else if (resourceimage[position] == R.drawable.info_data_collect) {
                    context.startActivity(new Intent(context, DataUseActivity.class));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows offerheading only, while onBindViewHolder also indexes offersubheading
        // and resourceimage at the same position.
        return offerheading.length;
    }

    /**
     * Holds the four views looked up once per inflated card, so a bind does not search again. An
     * id absent from earncoins_layout leaves its field null.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {
        public TextView o_heading;
        public TextView o_subheading;
        ImageView thumbnail;
        CardView card;

        public PostViewHolder(View itemView) {
            super(itemView);
            o_heading = (TextView) itemView.findViewById(R.id.earn_coins_title);
            o_subheading = (TextView) itemView.findViewById(R.id.earn_coins_smalldesc);
            thumbnail = (ImageView) itemView.findViewById(R.id.earn_coins_image);
            card = (CardView) itemView.findViewById(R.id.content_card_coins);
        }
    }
}

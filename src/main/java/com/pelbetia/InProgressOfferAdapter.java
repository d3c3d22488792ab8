/*
 * Turns a list of OfferSubEventsModel into cards, using one view type and one PostViewHolder per
 * card. onBindViewHolder fills in earned-of-total coins, the title, the remaining days and a
 * circular image. It also sets a click listener that passes that position's model to
 * OfferDetailsActivity with offertype inprogress.
 */
package com.pelbetia;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalletra.app.R;

import java.util.ArrayList;

/**
 * Binds one card per offer the user has started: its title, coins earned of the total and the
 * days left. Tapping a card opens OfferDetailsActivity as an offer in progress.
 */
public class InProgressOfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * The caller's list is kept by reference, and both binding and getItemCount read it live.
     * Changes to the list therefore need an adapter notify call before they show.
     */
    ArrayList<OfferSubEventsModel> offerSubEventsModels;

    public InProgressOfferAdapter(Context context, ArrayList<OfferSubEventsModel> offerSubEventsModels1) {
        this.context = context;
        this.offerSubEventsModels = offerSubEventsModels1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offers_active_offer_layout, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        PostViewHolder postViewHolder = (PostViewHolder) holder;
        OfferSubEventsModel offer = offerSubEventsModels.get(position);
        // With 40 earned out of 100 this reads "40/100 " followed by the coins label.
        postViewHolder.tv1.setText(offer.getTotalEarned() + "/" + offer.getCoins() + " " + context.getString(R.string.offerwallcustom_s7));
        postViewHolder.tv2.setText(offer.getTitle());
        postViewHolder.v4.setText(offer.getRemainingdays() + " " + context.getString(R.string.offerwallcustom_s12));
        // Glide loads asynchronously and crops the image to a circle. Because holders are
        // recycled, into() on the same ImageView replaces any load still pending from an earlier
        // row.
        Glide.with(context).load(offer.getImageurl()).circleCrop().into(postViewHolder.imgv);

        postViewHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OfferDetailsActivity.class);
                intent.putExtra("offertype", "inprogress");
                // The model travels as an extra, which the putExtra overloads accept only for
                // Parcelable or Serializable values.
                intent.putExtra("offerdata", offerSubEventsModels.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return offerSubEventsModels.size();
    }

    public static class PostViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView tv1, tv2, v4;
        ImageView imgv;

        public PostViewHolder(@NonNull View itemView) {
            super(itemView);
            // The views are looked up once per holder and reused for every row it later binds. The
            // ids come from the winner layout that this adapter reuses.
            cv = (CardView) itemView.findViewById(R.id.winner_data_card);
            tv1 = (TextView) itemView.findViewById(R.id.winner_rank);
            tv2 = (TextView) itemView.findViewById(R.id.winner_user_name);
            imgv = (ImageView) itemView.findViewById(R.id.winner_image);
            v4 = (TextView) itemView.findViewById(R.id.winner_date);
        }
    }
}

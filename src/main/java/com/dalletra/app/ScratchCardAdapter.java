/*
 * Shows one card row for each number in the given list, titled with a fixed string followed by the
 * number. Tapping a row opens ScratchCardRevealActivity with that number. PostViewHolder looks up
 * the title and card views once per inflated row, and onBindViewHolder fills them for each
 * position.
 */
package com.dalletra.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ScratchCardAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<Integer> cardsnumber;

    public ScratchCardAdapter(Context context, ArrayList<Integer> cardsnumber) {
        this.context = context;
        this.cardsnumber = cardsnumber;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.scratchcard_single_layout, viewGroup, false);
        return new PostViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Both typefaces are loaded from assets on each bind, and the title uses font2.ttf.
        Typeface tf=Typeface.createFromAsset(context.getAssets(),"font1.ttf");
        Typeface tf2=Typeface.createFromAsset(context.getAssets(),"font2.ttf");
        PostViewHolder vh = (PostViewHolder) viewHolder;
        vh.heading.setTypeface(tf2);
        // For card number 2 the title is the scratchcardsfragment_s1 string followed by "2".
        vh.heading.setText(context.getString(R.string.scratchcardsfragment_s1)+String.valueOf(cardsnumber.get(position)));
        vh.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent is =new Intent(context,ScratchCardRevealActivity.class);
                // The "cardname" extra carries the Integer card number, not a name; the fragment
                // supplies 1 to 3.
                is.putExtra("cardname",cardsnumber.get(position));
                context.startActivity(is);

            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed in, which the fragment replaces with a new adapter
        // on each refresh.
        return cardsnumber.size();
    }

    public static class PostViewHolder extends RecyclerView.ViewHolder {


        public TextView heading;
        public CardView cardView;

        public PostViewHolder(View v) {
            super(v);
            heading = (TextView) v.findViewById(R.id.textView1);
            cardView = (CardView) v.findViewById(R.id.cardview_scratchcard);
        }
    }
}

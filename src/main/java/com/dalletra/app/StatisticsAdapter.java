/*
 * Binds a list of OfferInfo items to rows of statistics_singleitem. Each row shows the item's name
 * as its heading, its coin count after a "COINS EARNED: " label and its package value on a third
 * line. The list is held by reference, so the row count and contents follow whatever the caller
 * puts in it.
 */
package com.dalletra.app;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.model.OfferInfo;

import java.util.ArrayList;

public class StatisticsAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<OfferInfo> Offers_data;

    public StatisticsAdapter(Context c, ArrayList<OfferInfo> Offers_data) {
        context = c;
        this.Offers_data = Offers_data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.statistics_singleitem, parent, false);
        return new PostViewHolder(view);


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Both fonts are read from the app's assets on every bind. font2 is used for the heading
        // and font1 for the two lower lines.
        Typeface font1Typeface = Typeface.createFromAsset(context.getAssets(), "font1.ttf");
        Typeface font2Typeface = Typeface.createFromAsset(context.getAssets(), "font2.ttf");

        PostViewHolder postHolder = (PostViewHolder) holder;

        postHolder.r_heading.setTypeface(font2Typeface);
        postHolder.r_subheading.setTypeface(font1Typeface);
        postHolder.r_moresubheading.setTypeface(font1Typeface);
        // For example, an item holding 17 coins shows "COINS EARNED: 17".
        postHolder.r_subheading.setText("COINS EARNED: " + Offers_data.get(position).getOffer_coins());
        postHolder.r_heading.setText(Offers_data.get(position).getOffer_name());

        // Concatenating with "" turns the package value into a String for setText.
        postHolder.r_moresubheading.setText("" + Offers_data.get(position).getOffer_package());


    }

    @Override
    public int getItemCount() {
        return Offers_data.size();
    }

    /**
     * Looks up the three text views once per inflated row. The stats_date view carries the package
     * text.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {
        public TextView r_heading;
        public TextView r_subheading;
        public TextView r_moresubheading;

        public PostViewHolder(View itemView) {
            super(itemView);
            r_heading = (TextView) itemView.findViewById(R.id.qp_title);
            r_subheading = (TextView) itemView.findViewById(R.id.qp_smalldesc);
            r_moresubheading = (TextView) itemView.findViewById(R.id.stats_date);

        }

    }
}

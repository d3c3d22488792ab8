/*
 * Binds a list of OfferInfo records to cards that show the offer name, an "Earn N Coins" line and
 * an image fetched over the network through the shared loader from DownloadData. Tapping a card
 * copies six fields of that offer into an Intent and opens QuickPayMS, which reads them back under
 * the same "O_…" keys. The list is stored by reference, so a caller that changes it must notify
 * the adapter before the rows change.
 */
package com.dalletra.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.model.OfferInfo;

import java.util.ArrayList;

public class QuickPayAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<OfferInfo> Offers_data;
    ImageLoader imageLoader;
    SharedPreferences sp;

    /**
     * Caches the card, the two text views and the network image view of one row, so they are not
     * looked up again on each bind.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {

        public TextView r_heading;
        public TextView r_subheading;
        NetworkImageView thumbnail;
        CardView cv;
        public PostViewHolder(View itemView) {
            super(itemView);
            //// defining card layout
            cv = (CardView)itemView.findViewById(R.id.qp_layout);
            r_heading = (TextView) itemView.findViewById(R.id.qp_title);
            r_subheading = (TextView) itemView.findViewById(R.id.qp_smalldesc);
            thumbnail = (NetworkImageView) itemView.findViewById(R.id.qp_image);
        }
    }
    //// constructor
    public QuickPayAdapter(Context aContext, ArrayList<OfferInfo> offerData){
        this.context = aContext;
        this.Offers_data= offerData;
        // Every row uses this single loader from DownloadData for its image requests.
        imageLoader = DownloadData.getInstance(context).getImageLoader();
        sp= this.context.getSharedPreferences("Mypref",Context.MODE_PRIVATE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.verify_and_download_layout, parent, false);
        return new QuickPayAdapter.PostViewHolder(itemView);
    }

    /// Binding orignal data
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final Typeface typeFace=Typeface.createFromAsset(context.getAssets(),"font1.ttf");
        final Typeface typeHeading = Typeface.createFromAsset(context.getAssets(),"font2.ttf");
        QuickPayAdapter.PostViewHolder mv = (QuickPayAdapter.PostViewHolder) holder;
        mv.r_heading.setTypeface(typeHeading);
        mv.r_subheading.setTypeface(typeFace);
        mv.r_heading.setText(Offers_data.get(position).getOffer_name());
        // The coin count is inserted into a fixed phrase; for example, 50 coins gives "Earn 50
        // Coins".
        mv.r_subheading.setText("Earn "+Offers_data.get(position).getOffer_coins()+" Coins");
        mv.thumbnail.setImageUrl(Offers_data.get(position).getOffer_imageurl(), imageLoader);
        // A failed image request shows the nopreview drawable instead.
        mv.thumbnail.setErrorImageResId(R.drawable.nopreview);
        // The listener reads the list at the captured position only when the card is tapped, so it
        // sends whatever record is at that index at that moment.
        mv.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuickPayMS.class);
                // QuickPayMS reads O_id and O_coins with getIntExtra, so these two must be stored
                // as int values or the screen sees 0.
                intent.putExtra("O_id",Offers_data.get(position).getOffer_id());
                intent.putExtra("O_name",Offers_data.get(position).getOffer_name());
                intent.putExtra("O_pn",Offers_data.get(position).getOffer_package());
                intent.putExtra("O_imagelink",Offers_data.get(position).getOffer_imageurl());
                intent.putExtra("O_link",Offers_data.get(position).getOffer_link());
                intent.putExtra("O_coins",Offers_data.get(position).getOffer_coins());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size at each call.
        return Offers_data.size();
    }
}

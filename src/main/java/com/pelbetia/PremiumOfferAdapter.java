/*
 * Binds each OfferSubEventsModel to a card row. Coins are shown as a dollar amount at 200 coins
 * per dollar, along with the title, fixed texts and a circle-cropped image. A nonzero multiplier
 * reveals a promo strip and puts struck-through pre-boost amounts beside the boosted ones. The
 * adapter reads the caller's list by reference on every bind and count, and tapping a card opens
 * OfferDetailsActivity with that row's model as a Serializable extra.
 */
package com.pelbetia;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.dalletra.app.DownloadData;
import com.dalletra.app.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PremiumOfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<OfferSubEventsModel> offerSubEventsModels;
    ImageLoader img;

    public PremiumOfferAdapter(Context context, ArrayList<OfferSubEventsModel> offerSubEventsModels1) {
        this.context = context;
        this.offerSubEventsModels = offerSubEventsModels1;
        img = DownloadData.getInstance(context).getImageLoader();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached (false), because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_single_premium_layout, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final PostViewHolder postViewHolder = (PostViewHolder) holder;

        // Reset on every bind because holders are recycled: a row that once showed a promo strip
        // would otherwise keep it for an offer with no multiplier.
        postViewHolder.layout.setVisibility(View.GONE);

        DecimalFormat df = new DecimalFormat("0.0");
        final int coinspromo = (offerSubEventsModels.get(position).getCoins());
        // Float division keeps cents, for example 600 coins / 200 = 3.0, shown as "+$3.0" with the
        // one-decimal format.
        final float dollars = coinspromo / 200f;
        postViewHolder.tv1.setText("+$" + df.format(dollars));
        postViewHolder.tv2.setText(offerSubEventsModels.get(position).getTitle());
        postViewHolder.tv3.setText(context.getString(R.string.offerwallcustom_s5));
        // Plain coin text for the no-boost case; the block below overwrites it when a multiplier
        // is set.
        postViewHolder.v4.setText(context.getString(R.string.offerwallcustom_s6) + " " + (coinspromo) + " " + context.getString(R.string.offerwallcustom_s7));

        int multip_val = offerSubEventsModels.get(position).getMultiplier();
        // The zero check also guards the two divisions by multip_val below.
        if(multip_val != 0){
            postViewHolder.layout.setVisibility(View.VISIBLE);
            postViewHolder.chipstext1.setText(""+multip_val+"x "+context.getString(R.string.offerwallcustom_s21));

            // Integer division truncates: 600 coins with multiplier 3 gives 200, while 700 with 3
            // gives 233.
            int normalbonus = coinspromo/multip_val;
            SpannableString struckCoins = new SpannableString(""+normalbonus);
            struckCoins.setSpan(new StrikethroughSpan(),0,struckCoins.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder coinsText = new SpannableStringBuilder();
            coinsText.append(context.getString(R.string.offerwallcustom_s6)+" ");
            coinsText.append(struckCoins);
            coinsText.append(" "+(coinspromo)+" "+context.getString(R.string.offerwallcustom_s7));
            postViewHolder.v4.setText(coinsText);

            // With 3.0 dollars and multiplier 3 this gives "1.0", so the row reads a struck "$1.0"
            // followed by " +$3.0".
            String nrdol = df.format(dollars/multip_val);
            SpannableString struckDollars = new SpannableString("$"+nrdol);
            struckDollars.setSpan(new StrikethroughSpan(),0,struckDollars.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder dollarsText = new SpannableStringBuilder();
            dollarsText.append(struckDollars);
            dollarsText.append(" +$"+df.format(dollars));
            postViewHolder.tv1.setText(dollarsText);
        }

        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(offerSubEventsModels.get(position).getImageurl()).circleCrop();
        requestBuilder.into(postViewHolder.imgv);

        // A new listener is set on each bind and captures this bind's position, so a recycled card
        // opens the offer it currently shows.
        postViewHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OfferDetailsActivity.class);
                intent.putExtra("offertype", "new");
                // The model travels as a Serializable extra, which requires OfferSubEventsModel
                // and every SubTasksModel in its lists to stay serializable.
                intent.putExtra("offerdata", offerSubEventsModels.get(position));
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return offerSubEventsModels.size();
    }

    /**
     * Looks up the row's views once per inflated layout so binds reuse them instead of searching
     * the view tree again.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView tv1, tv2, tv3;
        ImageView imgv;
        TextView v4;
        TextView chipstext1,chipstext2;
        LinearLayout layout;
        public PostViewHolder(@NonNull View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.winner_data_card);
            tv1 = (TextView) itemView.findViewById(R.id.winner_rank);
            tv2 = (TextView) itemView.findViewById(R.id.winner_user_name);
            tv3 = (TextView) itemView.findViewById(R.id.winner_tickets_bid);
            imgv = (ImageView) itemView.findViewById(R.id.winner_image);
            v4 = (TextView) itemView.findViewById(R.id.winner_date);
            chipstext1 = (TextView) itemView.findViewById(R.id.chipstext1);
            chipstext2 = (TextView) itemView.findViewById(R.id.chipstext2);
            layout = (LinearLayout) itemView.findViewById(R.id.promos);

        }
    }
}

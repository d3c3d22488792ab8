/*
 * Binds one row per event in the combined list from OfferDetailsActivity, showing its coins, its
 * step text and a status label. With a non-zero multiplier the coin text becomes a struck-through
 * base value followed by the boosted amount. Status decides label, text colour and card
 * background, and every branch sets all three, so a recycled row never keeps the look of the row
 * it showed before.
 */
package com.pelbetia;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.dalletra.app.DownloadData;
import com.dalletra.app.R;

import java.util.ArrayList;

public class OfferDetailsAdapter extends RecyclerView.Adapter  {
    Context context;
    ImageLoader img;
    ArrayList<SubTasksModel> AllEvents = new ArrayList<>();
    int multiplier;

    public OfferDetailsAdapter(Context context, ArrayList<SubTasksModel> baseevents, ArrayList<SubTasksModel> bonusevents,ArrayList<SubTasksModel> mainevents,int multiplier) {
        this.context = context;
        this.img = DownloadData.getInstance(context).getImageLoader();
        // The list is kept by reference; its size is the item count and rows show it as it stands
        // when bound.
        this.AllEvents = mainevents;
        this.multiplier = multiplier;
        for(int i =0;i<baseevents.size();i++){

        }
        for(int i =0;i<bonusevents.size();i++){

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_offer_detail_tasks_layout, parent, false);
        return new OfferDetailsAdapter.PostViewHolder(view);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Default text is "+coins" plus the coin label, overwritten below when a multiplier
        // applies.
        int coins = AllEvents.get(position).getCoins();
        ((PostViewHolder) holder).winner_rank.setText("+"+coins+" "+context.getString(R.string.offerwallcustom_s7));

        if(multiplier!=0){
            // Integer division, e.g. 250 coins at 2x gives a struck 125 then "+250"; 100 at 3x
            // gives 33.
            int basecoin = (coins/multiplier);
            SpannableString spannedString1 = new SpannableString(""+basecoin);
            spannedString1.setSpan(new StrikethroughSpan(), 0, spannedString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append(spannedString1);
            stringBuilder.append(" +"+coins+" "+context.getString(R.string.offerwallcustom_s7));
            ((PostViewHolder) holder).winner_rank.setText(stringBuilder);
        }

        ((PostViewHolder) holder).winner_name.setText(AllEvents.get(position).getUserflow());
        String status = AllEvents.get(position).getStatus();
        // Status is matched case-insensitively against "completed" and "locked", and any other
        // value takes the last branch. A locked event also replaces its step text with a fixed
        // string.
        if(status.toLowerCase().equals("completed")){
            ((PostViewHolder) holder).winner_date.setText(context.getString(R.string.offerwallcustom_s16));
            ((PostViewHolder) holder).winner_date.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            ((PostViewHolder) holder).cv.setCardBackgroundColor(context.getResources().getColor(R.color.windowBackground));
        }else if(status.toLowerCase().equals("locked")){
            ((PostViewHolder) holder).winner_date.setText(context.getString(R.string.offerwallcustom_s18));
            ((PostViewHolder) holder).winner_date.setTextColor(context.getResources().getColor(R.color.dark));
            ((PostViewHolder) holder).winner_name.setText(context.getString(R.string.offerwallcustom_s19));
            ((PostViewHolder) holder).cv.setCardBackgroundColor(context.getResources().getColor(R.color.lockedview));
        }else{
            ((PostViewHolder) holder).winner_date.setText(context.getString(R.string.offerwallcustom_s17));
            ((PostViewHolder) holder).winner_date.setTextColor(context.getResources().getColor(R.color.dark));
            ((PostViewHolder) holder).cv.setCardBackgroundColor(context.getResources().getColor(R.color.windowBackground));
        }
    }

    @Override
    public int getItemCount() {
        return AllEvents.size();
    }


    public static class PostViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView winner_rank;
        TextView winner_name;
        TextView winner_date;
        ImageView winner_user_image2;

        public PostViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.winner_data_card);
            winner_rank = (TextView) itemView.findViewById(R.id.winner_rank);
            winner_name = (TextView) itemView.findViewById(R.id.winner_user_name);
            winner_user_image2 = (ImageView) itemView.findViewById(R.id.winner_image);
            winner_date = (TextView) itemView.findViewById(R.id.winner_date);
        }

    }

}

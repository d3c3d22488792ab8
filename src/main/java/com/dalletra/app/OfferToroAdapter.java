/*
 * Binds a list of OfferInfo items to offer cards: a name, the coin reward, package text and a
 * remote thumbnail loaded through the shared Volley ImageLoader. Tapping a card opens the offer
 * link with an ACTION_VIEW intent. When built with show == 1, the adapter adds a 20% invite-bonus
 * line, and any item with id 1 becomes an invite card whose button shares a message carrying the
 * invite code. A few fixed offer ids replace the default title or coin text.
 */
package com.dalletra.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.model.OfferInfo;

import java.util.ArrayList;

public class OfferToroAdapter extends RecyclerView.Adapter{
    ArrayList<OfferInfo> Offers_data;
    Context context;
    ImageLoader imageLoader;
    SharedPreferences sp;
    /**
     * 1 turns on the bonus text and invite-card mode; any other value leaves bonus_text as
     * inflated.
     */
    int showinvitetext = 0;
    String inviteCode;

    public OfferToroAdapter(Context context,ArrayList<OfferInfo> post_data,int show,String ref_code) {
        this.context = context;
        this.Offers_data = post_data;
        // Comes from the DownloadData singleton, so thumbnails share its loader.
        this.imageLoader = DownloadData.getInstance(context).getImageLoader();
        sp=this.context.getSharedPreferences("Mypref",Context.MODE_PRIVATE);
        this.showinvitetext = show;
        this.inviteCode = ref_code;

    }
    public static class PostViewHolder extends RecyclerView.ViewHolder {

        public TextView r_heading;
        public TextView r_subheading;
        public TextView action_message;
        public TextView bonus_text;
        CardView cardView;
        NetworkImageView thumbnail;
        Button ifRefButton;

        public PostViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.qp_layout);
            r_heading = (TextView) v.findViewById(R.id.qp_title);
            r_subheading = (TextView) v.findViewById(R.id.qp_smalldesc);
            thumbnail = (NetworkImageView) v.findViewById(R.id.qp_image);
            action_message = (TextView) v.findViewById(R.id.qp_bigdesc);
            bonus_text = (TextView) v.findViewById(R.id.qp_bonusdesc);
            ifRefButton = (Button) v.findViewById(R.id.if_ref);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.offertoro_singleoffer_layout,parent,false);
        return new PostViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Typeface t = Typeface.createFromAsset(context.getAssets(),"font1.ttf");
        Typeface t2 = Typeface.createFromAsset(context.getAssets(),"font2.ttf");

        PostViewHolder postViewHolder = (PostViewHolder) holder;
        // Reset on every bind because holders are recycled; otherwise an invite card's visible
        // button would carry over to an ordinary offer.
        postViewHolder.ifRefButton.setVisibility(View.GONE);
        postViewHolder.r_heading.setTypeface(t2);
        postViewHolder.r_subheading.setTypeface(t);
        postViewHolder.bonus_text.setTypeface(t);


        postViewHolder.r_heading.setText(Offers_data.get(position).getOffer_name());
        postViewHolder.r_subheading.setText("Earn "+Offers_data.get(position).getOffer_coins()+" Coins");
        if(showinvitetext == 1) {
            // The cast truncates: 37 coins * 0.2 = 7.4 gives 7.
            int bonus = (int) (Offers_data.get(position).getOffer_coins() * 0.2);
            postViewHolder.bonus_text.setText("Earn 20% INVITE Bonus: " + bonus + " Coins");
        }
        int offer_id = Offers_data.get(position).getOffer_id();
        // For id 3131 the title and coin text set above are both replaced.
        if(offer_id == 3131)
        {
            postViewHolder.r_heading.setText("Unlock High Paying Surveys - Adgem");
            postViewHolder.r_subheading.setText("Coins Payout Depends Per Survey");
        }
        // For these ids the coin text comes from payrate * 100, truncated (0.456 gives 45),
        // replacing the "Earn N Coins" text; the bonus line still uses getOffer_coins.
        if(offer_id == 729848 || offer_id == 733482 || offer_id == 733500 || offer_id == 872821 || offer_id == 872823 || offer_id == 872822)
        {
            int bonus = (int) (Offers_data.get(position).getOffer_payrate()*100.0);
            postViewHolder.r_subheading.setText("Earn "+bonus+" Coins");
        }
        postViewHolder.action_message.setText(Offers_data.get(position).getOffer_package());
        postViewHolder.thumbnail.setImageUrl(Offers_data.get(position).getOffer_imageurl(), imageLoader);


        // The listener is attached on every bind, though the button is visible only on invite
        // cards.
        postViewHolder.ifRefButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                        // Add data to the intent, the receiving app will decide
                        // what to do with it.
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Join Dalletra Now!");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Try DalleTra: The Highest Paying Reward App ever! \nMake money quickly by playing games, answering surveys & much more. \nThe Best part is you can Exchange 2500 Points for $15 Paypal Cash or Amazon, GooglePlay, iTunes or Other Gift Cards.\nPlease Input My Invitation Code "+ inviteCode + " after installation, and you will get an extra 70 Credits From Me! You can Download it from Google Play here \nhttps://link.example/app");
                        context.startActivity(Intent.createChooser(shareIntent, "Invite Your Friends!"));
                    }
                }
        );

        postViewHolder.cardView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception from startActivity, such as no app able to handle the
                        // link, is caught and reported in a toast.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Offers_data.get(position).getOffer_link()));
                        try {
                            context.startActivity(i);
                        } catch (Exception e) {
                            if (context != null) {
                                Toast.makeText(context, "Make sure you have a internet browser app like chrome installed", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
        );
        // The same id as offer_id; id 1 marks the invite card in invite mode.
        int action = Offers_data.get(position).getOffer_id();
        if(showinvitetext == 1) {
            if (action == 1) {
                postViewHolder.r_subheading.setVisibility(View.GONE);
                postViewHolder.thumbnail.setVisibility(View.GONE);
                postViewHolder.ifRefButton.setVisibility(View.VISIBLE);
                postViewHolder.action_message.setVisibility(View.GONE);
                postViewHolder.bonus_text.setText("Inviting Friends Can Boost Earning Significantly. Don't Miss Out!");
                // Runs after setOnClickListener, which makes the card clickable, so this false
                // takes effect and taps reach only the share button.
                postViewHolder.cardView.setClickable(false);
            } else {
                // Restores each view the invite branch hides, since this holder may have last
                // shown an invite card.
                postViewHolder.r_subheading.setVisibility(View.VISIBLE);
                postViewHolder.thumbnail.setVisibility(View.VISIBLE);
                postViewHolder.ifRefButton.setVisibility(View.GONE);
                postViewHolder.action_message.setVisibility(View.VISIBLE);
                postViewHolder.cardView.setClickable(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return Offers_data.size();
    }

}

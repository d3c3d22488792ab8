/*
 * Shows a fixed menu of cards built from three parallel arrays (heading text, subheading text,
 * drawable id) and turns a tap on a card into an action. The action is chosen by comparing that
 * card's drawable id with six known drawables: two open an email chooser and four open other
 * screens. The constructor reads the stored user id and country code once from the "Mypref"
 * preferences, and both email subjects are built from those values. getItemCount uses only
 * offerheading, so the other two arrays need at least as many entries or binding throws
 * ArrayIndexOutOfBoundsException.
 */
package com.dalletra.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public class OffersAdapter2 extends RecyclerView.Adapter {
    /**
     * Looks up the four row views once per inflated row, so binding only has to assign text,
     * fonts, the image and the click listener.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        public TextView o_heading;
        public TextView o_subheading;
        CardView card;

        public PostViewHolder(View itemView) {
            super(itemView);
            o_heading = (TextView) itemView.findViewById(R.id.earn_coins_title);
            o_subheading = (TextView) itemView.findViewById(R.id.earn_coins_smalldesc);
            thumbnail = (ImageView) itemView.findViewById(R.id.earn_coins_image);
            card = (CardView) itemView.findViewById(R.id.content_card_coins);
        }
    }

    Context context;
    String[] offerheading;
    String[] offersubheading;
    int[] resourceimage;
    String uniqueID,country;
    SharedPreferences sp;



    public OffersAdapter2(Context context, String[] offerheading, String[] offersubheading, int[] resourceimage ,RecyclerView recyclerView) {
        this.context= context;
        this.offerheading = offerheading;
        this.offersubheading = offersubheading;
        this.resourceimage = resourceimage;
        this.sp= context.getSharedPreferences("Mypref",Context.MODE_PRIVATE);
        // Missing keys fall back to "0" for the id and "US" for the country. Both are read only
        // here, so a preference change made after the adapter is built is not reflected in the
        // email subjects.
        this.uniqueID = sp.getString("uniqueid","0");
        this.country= sp.getString("Country_code","US");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView attaches the returned row itself; the
            // parent is passed only so the layout params resolve.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.earncoins_layout, parent, false);
            return new PostViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both fonts are created from the assets folder on every bind, so the two file names must
        // exist there.
        Typeface typeFace=Typeface.createFromAsset(context.getAssets(),"font1.ttf");
        Typeface typeHeading = Typeface.createFromAsset(context.getAssets(),"font2.ttf");
            PostViewHolder mv = (PostViewHolder) holder;
            mv.o_heading.setTypeface(typeHeading);
            mv.o_subheading.setTypeface(typeFace);

            mv.o_heading.setText(offerheading[position]);
            mv.o_subheading.setText(offersubheading[position]);
            mv.thumbnail.setImageResource(resourceimage[position]);

            // The listener keeps the position it was bound with. On a tap it compares the drawable
            // id stored at that position with each case in turn. For example, a row whose image is
            // R.drawable.account opens AccountInfoActivity, and a row whose image matches none of
            // the six cases does nothing.
            mv.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //// 1 .  contact us
                    if (resourceimage[position]==R.drawable.contactus){

                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                        // The subject is the id, two spaces, the literal "109" and the country
                        // code; for example, id "abc" and country "US" give "Customer id: abc
                        // 109US".
                        email.putExtra(Intent.EXTRA_SUBJECT, "Customer id: "+uniqueID+"  " +"109"+ country);
                        email.setType("plain/text");
                        // The chooser lets the user pick which mail app handles the message; its
                        // title comes from a string resource.
                        context.startActivity(Intent.createChooser(email, context.getString(R.string.morefragment_s2)));
                    }

                    /// 2. MY account
                    else if (resourceimage[position]==R.drawable.account) {
                        context.startActivity(new Intent(context, AccountInfoActivity.class));
                    }
                    /// 3 . Delete my data
                    else if (resourceimage[position]==R.drawable.data_delete) {
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                        // Same subject layout as the contact case, with " Data Deletion Request"
                        // appended and a fixed request as the body text.
                        email.putExtra(Intent.EXTRA_SUBJECT, "Customer id: "+uniqueID+"  " +"109"+  country +" Data Deletion Request" );
                        email.putExtra(Intent.EXTRA_TEXT, "I kindly request my data to be deleted");
                        email.setType("plain/text");
                        context.startActivity(Intent.createChooser(email, "Contact For Help"));
                    }
                    /// 4. Privacy policy
                    else if (resourceimage[position]==R.drawable.info) {
                        context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
                    }
                    /// 5. terms of services
                    else if (resourceimage[position]==R.drawable.info_tos) {
                        context.startActivity(new Intent(context, ToSActivity.class));
                    }
                    /// 6. Data uses
                    else if (resourceimage[position]==R.drawable.info_data_collect) {
                        context.startActivity(new Intent(context, DataUseActivity.class));
                    }
                }
            });
    }

    @Override
    public int getItemCount() {
        // The row count comes from the heading array alone.
        return offerheading.length;
    }
}

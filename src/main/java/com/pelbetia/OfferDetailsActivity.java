/*
 * Shows one offer's details from an OfferSubEventsModel passed in the launching intent under
 * "offerdata", together with an "offertype" extra; the value "inprogress" switches the labels to
 * earned-versus-total progress. A non-zero multiplier adds a promo row with a struck-through base
 * amount beside the total. Base events followed by bonus events form one list for
 * OfferDetailsAdapter, which also gets the multiplier, and the action button opens the offer's
 * tracking URL.
 */
package com.pelbetia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalletra.app.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.singular.sdk.Singular;

import java.util.ArrayList;

public class OfferDetailsActivity extends AppCompatActivity {
    SharedPreferences pref;
    TextView tv1, tv2, heading, subtext,activity_heading,offer_bonus,chipstext1,chipstext2;
    Button bidbutton;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    OfferDetailsAdapter offerDetailsAdapter;
    String uniquecode,offertype;
    OfferSubEventsModel offerdetails;
    ImageView offer_detail_image;
    ArrayList<SubTasksModel> baseevents,bonusevents;
    ArrayList<SubTasksModel> AllEvents = new ArrayList<>();
    /**
     * 0 means no promo; any other value divides coin totals here and in the adapter.
     */
    int multiplier;
    LinearLayout layout_2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_activity_offersdetail);
        pref = getSharedPreferences("Mypref", MODE_PRIVATE);
        tv1 = (TextView) findViewById(R.id.auction_time_left);
        tv2 = (TextView) findViewById(R.id.auction_time_heading);

        heading = (TextView) findViewById(R.id.bid_number_of_winners);
        subtext = (TextView) findViewById(R.id.bid_winamount);
        activity_heading = (TextView) findViewById(R.id.activity_heading);
        bidbutton = (Button) findViewById(R.id.button_submit_bid);
        offer_detail_image = (ImageView) findViewById(R.id.offer_detail_image);
        offer_bonus = (TextView) findViewById(R.id.bonus_task);
        layout_2 = (LinearLayout)findViewById(R.id.promos);
        chipstext1 = (TextView)findViewById(R.id.chipstext1);
        chipstext2 = (TextView)findViewById(R.id.chipstext2);


        uniquecode = pref.getString("uniqueid","noexist");

        offerdetails = (OfferSubEventsModel) getIntent().getSerializableExtra("offerdata");
        // There is no fallback if the "offerdata" extra is missing.
        multiplier = offerdetails.getMultiplier();

        offertype = getIntent().getStringExtra("offertype");

        offer_bonus.setVisibility(View.GONE);
        activity_heading.setText(offerdetails.getTitle()+"");
        tv1.setText(offerdetails.getRemainingdays()+" "+getString(R.string.offerwallcustom_s12));
        // Total coins; replaced by earned/total below for in-progress offers.
        subtext.setText(offerdetails.getCoins()+"");


        // Hidden by default and shown only for a non-zero multiplier, which also keeps the
        // division below from dividing by zero.
        layout_2.setVisibility(View.GONE);
        if(multiplier!=0){
            int totalcoins = offerdetails.getCoins();
            layout_2.setVisibility(View.VISIBLE);
            chipstext1.setText(multiplier+"x "+getString(R.string.offerwallcustom_s21));
            // Integer division: 1000 coins at 3x shows a struck 333, then 1000 and the coin label.
            int basecoin = (totalcoins/multiplier);
            SpannableString spannedString1 = new SpannableString(""+basecoin);
            spannedString1.setSpan(new StrikethroughSpan(), 0, spannedString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append(spannedString1);
            stringBuilder.append(" "+totalcoins+" "+getString(R.string.offerwallcustom_s7));
            chipstext2.setText(stringBuilder);
        }

        RequestBuilder<Drawable> builder = Glide.with(this).load(offerdetails.getImageurl()).circleCrop();
        builder.into(offer_detail_image);


        // equals is called on the extra, so the launching intent must supply offertype.
        if(offertype.equals("inprogress")){
            heading.setText(getString(R.string.offerwallcustom_s14));
            tv2.setText(getString(R.string.offerwallcustom_s15));
            subtext.setText(offerdetails.getTotalEarned()+"/"+offerdetails.getCoins());
            bidbutton.setText("CONTINUE");
        }

        bidbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click with the offer id, then opens the tracking URL in whatever app
                // handles ACTION_VIEW.
                Singular.event("Clicked_Offer_Started","offer_id",offerdetails.getId());
                Intent i =  new Intent(Intent.ACTION_VIEW, Uri.parse(offerdetails.getTrackingurl()));
                try{
                    startActivity(i);
                }catch(Exception e){
                    Toast.makeText(OfferDetailsActivity.this, "Make sure you have a internet browser app like chroma, firefox installed",Toast.LENGTH_LONG).show();
                }
            }
        });
        baseevents = offerdetails.getEvents();
        bonusevents = offerdetails.getBonusEvents();

        int n = baseevents.size();
        int totalcoins = offerdetails.getCoins();
        // The bonus label appears only with more than 5 base events and more than 3500 total
        // coins; bonus events do not count toward n.
        if(n>5 && totalcoins>3500){
            offer_bonus.setVisibility(View.VISIBLE);
        }

        // Order matters: the adapter shows rows by index, so base events come first and bonus
        // events follow.
        for(int i=0;i<baseevents.size();i++){
            AllEvents.add(baseevents.get(i));
        }
        for(int i=0;i<bonusevents.size();i++){
            AllEvents.add(bonusevents.get(i));
        }

        recyclerView = (RecyclerView)findViewById(R.id.recylerview1);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // Both separate lists and the combined list are passed; rows are drawn from AllEvents.
        offerDetailsAdapter = new OfferDetailsAdapter(this,offerdetails.getEvents(),offerdetails.getBonusEvents(),AllEvents,multiplier);
        recyclerView.setAdapter(offerDetailsAdapter);

    }


}

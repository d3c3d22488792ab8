/*
 * Shows one scratch card whose prize is drawn when the screen opens, and credits that prize once
 * the card is scratched. generate() sets finalresult using odds that depend on the stored running
 * total sc_score, and onCreate writes the prize into the scratch view. When the reveal listener
 * fires, the card is marked as scratched. A nonzero prize goes to rewardUser, which tries the
 * primary POST and, on failure, a fallback GET or a backup GET; each success handler adds the
 * coins to sc_score and calls showAd. Once cards 1 to 3 are all marked, the server time is fetched
 * and stored.
 */
package com.dalletra.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.cooltechworks.views.ScratchTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ScratchCardRevealActivity extends AppCompatActivity implements MaxAdListener {

    /**
     * Prize for this card. generate() sets it, and onCreate may raise it to 1. A value of 0 means
     * no prize and selects the ad-only path on reveal.
     */
    int finalresult=0;
    ScratchTextView sv1;
    SharedPreferences sp;
    SharedPreferences.Editor edit;
    ProgressDialog progressDialog,progressDialog2,timecheckDialog;
    /**
     * uniqueID is filled in only by rewardUser, so credittoBackDB, which reads this field, depends
     * on being reached through that path.
     */
    String country,cardnumber,uniqueID;
    MaxInterstitialAd interstitialAd;
    /**
     * Endpoint whose JSON holds the server date that parseServerTime reads.
     */
    String TIME_URL="https://referrals.example/_ah/api/handlert/v1/serverDate";
    int intcard=0;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card);
        sp=getSharedPreferences("Mypref",Context.MODE_PRIVATE);

        Intent intent = getIntent();
        // The card index arrives as an int extra and is kept as text, so a missing extra gives
        // "0". The text builds the sc1 to sc3 keys and is compared with "3".
        cardnumber = ""+intent.getIntExtra("cardname", 0);
        intcard=Integer.parseInt(cardnumber);
        sv1=(ScratchTextView)findViewById(R.id.scratchview1);
        country=sp.getString("Country_code","US");
        sv1.setRevealListener(new ScratchTextView.IRevealListener() {
            @Override
            public void onRevealed(ScratchTextView tv)
            {

                // Marks this card as scratched with 10000 under "sc" plus the card index. It is
                // committed synchronously so the check below reads it.
                edit=sp.edit();
                edit.putInt("sc"+cardnumber,10000);
                edit.commit();

                // Missing keys default to 12000, so this holds only after cards 1, 2 and 3 have
                // each been revealed. Only then is openedall set and the server time fetched.
                if((sp.getInt("sc1",12000)==10000)&&(sp.getInt("sc2",12000)==10000)&&(sp.getInt("sc3",12000)==10000))
                {
                    edit=sp.edit();
                    edit.putInt("openedall",10000);
                    edit.commit();
                    downloadTimeAndSet();
                }

                // A zero prize shows an ad, and only for card 3. A nonzero prize is credited
                // instead, and the ad then comes from the credit's success handler.
                if(finalresult==0)
                {
                    try {
                        if(Integer.parseInt(cardnumber)==3)
                        {
                            showAd();
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    rewardUser(finalresult);

                }

            }
            @Override
            public void onRevealPercentChangedListener(ScratchTextView stv, float percent) {
                // Once more than 0.07 of the surface is reported scratched, the rest is revealed
                // at once.
                if(percent>0.07f)
                {
                    stv.reveal();
                }

            }
        });
        // generate() must run before the checks below, because they read finalresult.
        generate();
        // With country US, card 3 never shows an empty card: a drawn 0 is replaced by 1.
        if((country.equals("US"))&&(cardnumber.equals("3"))&&(finalresult==0))
        {
            finalresult=1;
        }
        // For a zero prize, PH and IN users see the digit 0 in large type and everyone else sees a
        // text message. Nonzero prizes always show the number at 60sp.
        if(finalresult==0) {
            if(country.equals("PH")||country.equals("IN"))
            {
                sv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,60);
                sv1.setText("" + finalresult);
            }else {
                sv1.setText(getString(R.string.scratchcardsfragment_s7));
            }
        }
        else{
            sv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,60);
            sv1.setText(""+finalresult);
        }
    }

    // Picks the card's reward; the odds and amounts shrink as the stored score grows
    public void generate()
    {
        int finalValue=0;
        // The tier comes from sc_score, the total of coins added by the success handlers below. A
        // negative stored value falls into the first tier.
        int currentScore=sp.getInt("sc_score",0);
        if(currentScore<50)
        {
            Random r = new Random();
            int draw = r.nextInt(100000);
            // draw is uniform over 0..99999. There are 33334 multiples of 3 and 6667 multiples of
            // 15, so 26667 values (about 26.7%) give 5..19 coins, and the 6667 multiples of 15
            // (about 6.7%) give 15..49 coins.
            if((draw%3)==0 && (draw%15)!=0)
            {
                Random randomvalue = new Random();
                finalValue=randomvalue.nextInt(15)+5;
                finalresult=finalValue;

            }else if((draw%15)==0)
            {
                finalValue=r.nextInt(35)+15;
                finalresult=finalValue;
            }
            else{
                finalresult=0;
            }
        }else if((currentScore>=50)&&(currentScore<100))
        {
            Random r = new Random();
            int draw = r.nextInt(100000);
            // The 25000 multiples of 4 (25%) give 0..9 coins, so a hit can still be 0. Multiples
            // of 15 that are not multiples of 4 number 6667 minus 1667, which is 5000 (5%), and
            // give 15..49.
            if((draw%4)==0)
            {
                Random randomvalue = new Random();
                finalValue=randomvalue.nextInt(10);
                finalresult=finalValue;

            }else if((draw%15)==0)
            {
                finalValue=r.nextInt(35)+15;
                finalresult=finalValue;
            }
            else{
                finalresult=0;
            }
        }else if((currentScore>=100)&&(currentScore<150))
        {
            Random r = new Random();
            int draw = r.nextInt(100000);
            // The 12500 multiples of 8 (12.5%) give 0..4 coins. 12345 is odd, so the first test
            // never catches it; it is one value in 100000 and gives 15..49.
            if((draw%8)==0)
            {
                Random randomvalue = new Random();
                finalValue=randomvalue.nextInt(5);
                finalresult=finalValue;

            }else if(draw==12345)
            {
                finalValue=r.nextInt(35)+15;
                finalresult=finalValue;
            }
            else{
                finalresult=0;
            }
        }
        else if(currentScore>=150)
        {
            Random r = new Random();
            int draw = r.nextInt(100000);
            if((draw%8)==0)
            {
                Random randomvalue = new Random();
                // Same odds as the tier above, but a hit gives only 0 or 1 coin.
                finalValue=randomvalue.nextInt(2);
                finalresult=finalValue;

            }else if(draw==12345)
            {
                finalValue=r.nextInt(35)+15;
                finalresult=finalValue;
            }
            else{
                finalresult=0;
            }
        }
    }

    /**
     * Credits coin through the primary POST. The dialog cannot be cancelled, so the user waits
     * until a success or error handler closes it.
     */
    public void rewardUser(final int coin)
    {
        // Sets the field that credittoBackDB also uses. The value falls back to "0" when no id is
        // stored.
        uniqueID=sp.getString("uniqueid","0");
        String URL = "https://adscendmedia.com/adwall/api/publisher/YOUR_PUBLISHER_ID/profile/YOUR_PROFILE_ID/user/"+uniqueID+"/transactions.json?api_key=YOUR_API_KEY&currency_adjustment="+coin+"&description=sc";
        progressDialog=new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.scratchrevealfragment_s1));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        JsonObjectRequest ofwRequest = new JsonObjectRequest(Request.Method.POST, URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ScratchCardRevealActivity.this,R.string.scratchrevealfragment_s2,Toast.LENGTH_LONG).show();
                edit=sp.edit();
                // The running total decides the tier in generate(), so credited prizes move later
                // cards into higher tiers.
                edit.putInt("sc_score",sp.getInt("sc_score",0)+coin);
                edit.commit();
                showAd();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only US users whose error message mentions SSLHandshakeException go to the
                // fallback GET. Every other failure goes straight to the backup GET.
                if(country.equals("US"))
                {
                    if(error.getMessage()!=null){
                        if(error.getMessage().contains("SSLHandshakeException"))
                        {
                            fallBackrewardUser(coin);
                        }else{
                            credittoBackDB(coin);
                        }
                    }else{
                        credittoBackDB(coin);
                    }

                }else{
                    credittoBackDB(coin);
                }



            }
        });   int socketTimeout = 60000;
        // Timeout of 60000 ms with 0 retries, so each request is sent once before its error
        // handler runs.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        ofwRequest.setRetryPolicy(policy);
        DownloadData.getInstance(ScratchCardRevealActivity.this).addToRequestQueue(ofwRequest);
    }

    /**
     * Loads an interstitial only when the stored setting is 0, which is also its default. The ad
     * is shown later from onAdLoaded, and the blocking dialog is closed there or in
     * onAdLoadFailed.
     */
    public void showAd()
    {
        if(sp.getInt("setting 22_for_users",0)==0)
        {
            interstitialAd = new MaxInterstitialAd( "YOUR_AD_UNIT_ID", this );
            interstitialAd.setListener( this );
            progressDialog2=new ProgressDialog(this);
            progressDialog2.setIndeterminate(true);
            progressDialog2.setMessage("Loading Ad");
            progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog2.setCancelable(false);
            // Any exception from show() is swallowed so the ad load still goes ahead.
            try{progressDialog2.show();}catch (Exception e){}
            interstitialAd.loadAd();
        }
    }

    /**
     * Last stage of the credit chain: a GET carrying the points, the id and the tag scbd. On error
     * it only shows a toast and passes the request to no other stage.
     */
    public void credittoBackDB(final int coin)
    {
        String URL="https://points-api.example/default/surveys_adjustpoints?points="+coin+"&uniquecode="+uniqueID+"&desc=scbd";
        progressDialog=new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.scratchrevealfragment_s1));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        try{progressDialog.show(); }catch (Exception e){}
        JsonObjectRequest JORequest = new JsonObjectRequest(
                Request.Method.GET,
                URL,
                (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Toast.makeText(ScratchCardRevealActivity.this,R.string.scratchrevealfragment_s2,Toast.LENGTH_LONG).show();
                        edit=sp.edit();
                        edit.putInt("sc_score",sp.getInt("sc_score",0)+coin);
                        // Unlike rewardUser, which uses commit(), this writes with apply(), so the
                        // total is saved asynchronously.
                        edit.apply();
                        showAd();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(ScratchCardRevealActivity.this,R.string.inputinvitationactivity_s8,Toast.LENGTH_LONG).show();
                    }
                }
        ); int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        JORequest.setRetryPolicy(policy);
        DownloadData.getInstance(ScratchCardRevealActivity.this).addToRequestQueue(JORequest);
    }

    /**
     * Second stage, used only for US SSL handshake failures. It sends a GET with the coins and
     * with the id read straight from prefs, and its failure passes on to credittoBackDB.
     */
    public void fallBackrewardUser(final int coin)
    {
        String URL="https://postback.example/postdata2?coins="+coin+"&subid="+sp.getString("uniqueid","0");
        progressDialog=new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.scratchrevealfragment_s1));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        try {
            progressDialog.show();
        }catch (Exception e){}

        JsonObjectRequest JORequest = new JsonObjectRequest(
                Request.Method.GET,
                URL,
                (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog!= null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(ScratchCardRevealActivity.this,R.string.scratchrevealfragment_s2,Toast.LENGTH_LONG).show();
                        edit=sp.edit();
                        edit.putInt("sc_score",sp.getInt("sc_score",0)+coin);
                        edit.apply();
                        showAd();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        credittoBackDB(coin);
                    }
                }
        ); int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        JORequest.setRetryPolicy(policy);
        DownloadData.getInstance(ScratchCardRevealActivity.this).addToRequestQueue(JORequest);
    }

    /**
     * Runs after all three cards are scratched. On success the JSON goes to parseServerTime as
     * text; on failure only a toast is shown and nothing is stored.
     */
    public void downloadTimeAndSet()
    {
        timecheckDialog=new ProgressDialog(this);
        timecheckDialog.setIndeterminate(true);
        timecheckDialog.setMessage("Loading");
        timecheckDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        timecheckDialog.setCancelable(false);
        try{timecheckDialog.show();}catch (Exception e){}
        JsonObjectRequest JORequest = new JsonObjectRequest(
                Request.Method.GET,
                TIME_URL,
                (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        timecheckDialog.dismiss();
                        parseServerTime(response.toString());


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        timecheckDialog.dismiss();
                        Toast.makeText(ScratchCardRevealActivity.this, R.string.inputinvitationactivity_s8,Toast.LENGTH_LONG).show();


                    }
                }
        ); int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        JORequest.setRetryPolicy(policy);
        DownloadData.getInstance(ScratchCardRevealActivity.this).addToRequestQueue(JORequest);
    }

    /**
     * Reads requestMessage and parses it as weekday, month name, day, 24-hour time, zone and year
     * in English. It stores the instant as epoch milliseconds under sc_server_date. A missing key
     * or an unparsable string is only logged and leaves the stored value unchanged.
     */
    void parseServerTime(String response)
    {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String requestMessage= jsonObject.getString("requestMessage");
            DateFormat format = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.ENGLISH);
            Date date=null;
            try {
                date = format.parse(requestMessage);
                edit=sp.edit();
                edit.putLong("sc_server_date",date.getTime());
                edit.apply();


            } catch (ParseException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
        interstitialAd.showAd();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) { }

    /**
     * Display failures and the ad closing need no action here.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) { }

    @Override
    public void onAdHidden(MaxAd ad) {

    }


}

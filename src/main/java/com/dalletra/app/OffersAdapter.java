/*
 * Backs a fixed menu list with three arrays indexed by position, and picks each row's click action
 * by the drawable id at that position. Actions include opening an activity, a share chooser, the
 * Play Store, a rewarded video or a daily check-in. The check-in chains three steps: fetch the
 * server time, parse it, then POST to the Adscend transactions URL. A successful POST stores that
 * server time in "check_in_server_date", which later clicks compare against before rewarding
 * again. Each step shows its own progress dialog, and both of its listeners dismiss it.
 */
package com.dalletra.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.services.PointIncrement_Video_BG;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OffersAdapter extends RecyclerView.Adapter {
    /**
     * Parallel arrays: getItemCount uses offerheading's length, so the subheading and image arrays
     * must be at least as long.
     */
    String offerheading[];
    String offersubheading[];
    int resourceimage[];
    Context context;

    SharedPreferences sp;
    /**
     * Each dialog is replaced by a new instance every time its method runs.
     */
    ProgressDialog progressDialog,timecheckDialog,timeDialog;
    ProgressDialog nativxAd;
    SharedPreferences.Editor edit;

    String URL3,uniqueID,URL4;
    int sockettimeout = 60000;
    /**
     * Set from preferences just before downloadTimeAndCheck; parseServerTimeCheck subtracts it
     * from the fetched server time.
     */
    Long savedtime;

    /**
     * Returns JSON whose "requestMessage" field holds the date text read by both parse methods.
     */
    String TIME_URL = "https://time-service.example/_ah/api/handlert/v1/serverDate";
    public OffersAdapter(Context c, String[] o_h, String[] o_s, int[] rs, RecyclerView recyclerView){
        context = c;
        offerheading = o_h;
        offersubheading = o_s;
        resourceimage = rs;
        sp = context.getSharedPreferences("Mypref",Context.MODE_PRIVATE);
        uniqueID = sp.getString("uniqueid","0");
        String s1 = "https://adscendmedia.com/adwall/api/publisher/YOUR_PUBLISHER_ID/profile/YOUR_PROFILE_ID/user/";
        // Built once in the constructor from the user id stored at that moment. URL3 carries
        // currency_adjustment=10, the amount named in rewardUser's dialog.
        URL3 = s1 + uniqueID
                + "/transactions.json?api_key=YOUR_ADSCEND_API_KEY&currency_adjustment=10";
        URL4 = s1 + uniqueID
                + "/transactions.json?api_key=YOUR_ADSCEND_API_KEY&currency_adjustment=";

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.earncoins_layout, parent, false);

        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Both fonts are loaded from assets again on every bind.
        final Typeface font1 = Typeface.createFromAsset(context.getAssets(), "font1.ttf");
        final Typeface font2 = Typeface.createFromAsset(context.getAssets(), "font2.ttf");
        PostViewHolder viewHolder = (PostViewHolder)holder;
        viewHolder.o_heading.setTypeface(font2);
        viewHolder.o_subheading.setTypeface(font1);
        viewHolder.o_heading.setText(offerheading[position]);
        viewHolder.o_subheading.setText(offersubheading[position]);
        viewHolder.thumbnail.setImageResource(resourceimage[position]);


        // The listener captures this bind's position and dispatches on the drawable id, not the
        // position, so each action stays with its icon if the arrays are reordered.
        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resourceimage[position] == R.drawable.calendarcheck) {

                    // A stored value of 0 means no check-in yet, so the first check-in is rewarded
                    // without any time comparison.
                    if (sp.getLong("check_in_server_date",0) == 0){
                        downloadTimeAndReward();
                    }else {
                        savedtime = sp.getLong("check_in_server_date",0);
                        downloadTimeAndCheck();
                    }

                } else if (resourceimage[position] == R.drawable.info) {
                    context.startActivity(new Intent(context, Instructions.class));
                } else if (resourceimage[position] == R.drawable.invite100) {
                    context.startActivity(new Intent(context, Invite_Immediate_100.class));
                } else if (resourceimage[position] == R.drawable.coin_stack) {
                            context.startActivity(new Intent(context, QuickPayOffers2.class));
                } else if (resourceimage[position] == R.drawable.adscend) {
                    context.startActivity(new Intent(context, WebAdscend.class));
                } else if(resourceimage[position] == R.drawable.wa) {
                    context.startActivity(new Intent(context, ShareActivity.class));
                } else if(resourceimage[position] == R.drawable.fb) {
                    context.startActivity(new Intent(context, ShareActivity_fb.class));
                } else if(resourceimage[position] == R.drawable.tw) {
                    context.startActivity(new Intent(context, ShareActivity_tw.class));
                } else if(resourceimage[position] == R.drawable.share){


                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share to your friends");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, "Try DalleTra: The Highest Paying Reward App ever! Make money quickly by downloading apps and games. Exchange only 2500 Points for $15 Paypal Cash or Any Gift Card Link: https://link.example/app");
                    context.startActivity(Intent.createChooser(intent, "Share to your friends!"));
                }else if(resourceimage[position] == R.drawable.contest) {
                    context.startActivity(new Intent(context, Invite_Contest_500.class));
                }else if(resourceimage[position] == R.drawable.play_icon) {
                    // The market URI opens the Play Store app; if no activity can handle it, the
                    // catch falls back to the store's web page.
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        context.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                }else if (resourceimage[position] == R.drawable.videooffericon) {
                    int points = ((MyAppinit)context.getApplicationContext()).getCoinscount();
                    // The video is offered only when the coin count is between 1 and 1831
                    // inclusive; zero or a higher count shows the same toast as a failed ad load.
                    if (points <= 1831 && points != 0) {
                        Toast.makeText(context, "Loading Video Ad...", Toast.LENGTH_LONG).show();
                        final AppLovinIncentivizedInterstitial myIncent = AppLovinIncentivizedInterstitial.create(context);

                        myIncent.preload(new AppLovinAdLoadListener() {
                            @Override
                            public void adReceived(AppLovinAd appLovinAd) {
                                if (myIncent.isAdReadyToDisplay()) {
                                    // show casts the context to Activity, so an adapter that
                                    // reaches this row must have been built with an Activity
                                    // context.
                                    myIncent.show((Activity) context, null, new AppLovinAdVideoPlaybackListener() {
                                        @Override
                                        public void videoPlaybackBegan(AppLovinAd ad) {
                                        }

                                        @Override
                                        public void videoPlaybackEnded(AppLovinAd ad, double value, boolean fullyWatched) {
                                            // Only a fully watched video starts the background
                                            // service with 1 coin and offer_id "video". The
                                            // crediting happens there, so the user is told to
                                            // refresh.
                                            if (fullyWatched) {
                                                Intent service = new Intent(context, PointIncrement_Video_BG.class);
                                                service.putExtra("coins",1);
                                                service.putExtra("offer_id","video");
                                                context.startService(service);
                                                Toast.makeText(context, "Click Refresh After 2 or 3 Seconds to Recieve Coins", Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(context, "Please Watch Entire Video To Earn coins", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }, null, null);
                                }
                            }

                            @Override
                            public void failedToReceiveAd(int i) {
                                Toast.makeText(context, "No Ads. Try Again Later!", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        Toast.makeText(context, "No Ads. Try Again Later!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * POSTs to URL3 with no body. On success it stores the given server date in milliseconds as
     * the new check-in time. On failure nothing is stored, so the next click takes the same path
     * again.
     */
    public void rewardUser(final Date date){
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Adding 10 coins");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                URL3, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                Toast.makeText(context,"10 coins added. click refresh icon to check",Toast.LENGTH_LONG).show();
                edit  = sp.edit();
                edit.putLong("check_in_server_date",date.getTime());
                edit.commit();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (context != null) Toast.makeText(context,"Something went wrong. Try again!",Toast.LENGTH_LONG).show();
            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(sockettimeout,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(context).addToRequestQueue(strReq);
    }

    /**
     * First check-in path: fetches the server time and hands it to parseServerTime, which rewards
     * unconditionally.
     */
    public void downloadTimeAndReward(){
        timecheckDialog = new ProgressDialog(context);
        timecheckDialog.setIndeterminate(true);
        timecheckDialog.setMessage("Getting time");
        timecheckDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        timecheckDialog.setCancelable(false);
        timecheckDialog.show();
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.GET,
                TIME_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                timecheckDialog.dismiss();
                parseServerTime(response.toString());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                timecheckDialog.dismiss();
                if (context != null) Toast.makeText(context,"Something went wrong. Try again!",Toast.LENGTH_LONG).show();
            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(sockettimeout,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(context).addToRequestQueue(strReq);
    }

    void parseServerTime(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            String serverDateCheck = jsonObject.getString("requestMessage");
            // The server text must match this pattern in English, for example a weekday, month,
            // day, time, zone and year. A JSON or date parse failure is only logged, so no reward
            // is given and the dialog is already gone.
            DateFormat format = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.ENGLISH);
            try {
                rewardUser(format.parse(serverDateCheck));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeat check-in path: fetches the server time and hands it to parseServerTimeCheck for
     * comparison with savedtime.
     */
    public void downloadTimeAndCheck(){
        timeDialog = new ProgressDialog(context);
        timeDialog.setIndeterminate(true);
        timeDialog.setMessage("Getting time");
        timeDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        timeDialog.setCancelable(false);
        timeDialog.show();
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.GET,
                TIME_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                timeDialog.dismiss();
                parseServerTimeCheck(response.toString());

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                timeDialog.dismiss();
                if (context != null) Toast.makeText(context,"Something went wrong. Try again!",Toast.LENGTH_LONG).show();
            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(sockettimeout,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(context).addToRequestQueue(strReq);
    }

    void parseServerTimeCheck(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            String serverDateCheck = jsonObject.getString("requestMessage");
            DateFormat format = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.ENGLISH);
            Date date = null;
            try {
                date = format.parse(serverDateCheck);


                // A date that fails to parse throws ParseException before this subtraction, which
                // the catch below logs.
                long diff = date.getTime() - savedtime;
                // toDays truncates: a gap of 23 hours gives 0 and no reward, while 25 hours gives
                // 1, so rewardUser runs and the stored time moves to this server time. A negative
                // gap never rewards.
                long days = TimeUnit.MILLISECONDS.toDays(diff);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                // Reward again only once a full day has passed since the last check-in
                if (days > 0)rewardUser(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from offerheading alone.
        return offerheading.length;
    }

    /**
     * Holds the title, subtitle, image and card views of one earncoins_layout row; the card is the
     * click target set in onBindViewHolder.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {
        public TextView o_heading,o_subheading;
        ImageView thumbnail;
        CardView card;
        public PostViewHolder(View itemView) {
            super(itemView);
            o_heading = (TextView)itemView.findViewById(R.id.earn_coins_title);
            o_subheading = (TextView)itemView.findViewById(R.id.earn_coins_smalldesc);
            thumbnail = (ImageView)itemView.findViewById(R.id.earn_coins_image);
            card = (CardView)itemView.findViewById(R.id.content_card_coins);
        }
    }

}

/*
 * JobIntentService version of the offer-credit flow, with an extra that decides whether to credit
 * at all. Work is queued through enqueueWork. onCreate runs init_UUID to load or create the unique
 * id and country, and onHandleWork reads the "offer_id", "coins" and "credit" extras. Only credit
 * 1 sends the POST in DownloadData, and credit 0 just shows the toast. A successful credit, direct
 * or through the US-only SSL fallback, marks the offer with 1 and deletes its "pend_" entry, and
 * shows no toast.
 */
package com.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.app.JobIntentService;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalletra.app.DownloadData;

import java.util.UUID;

import org.json.JSONObject;

public class PointIncrement_BG_JIS extends JobIntentService 
{

    String uniqueID, offer_id, BASE_URL = "https://adscendmedia.com/adwall/api/publisher/YOUR_PUBLISHER_ID/profile/YOUR_PROFILE_ID/user/", URL, COUNTRY;

    int sockettimeout = 60000;

    SharedPreferences sp;

    Editor edit;

    /**
     * Built during construction on the main thread, so DisplayToast runs there while onHandleWork
     * runs on a background thread.
     */
    Handler handler = new Handler();

    int coins = 0, shouldcredit = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        init_UUID();

    }

    public static void enqueueWork(Context context, Intent intent) {
        // JobIntentService needs the same job id for all work of one class, so every caller uses
        // 1.
        enqueueWork(context, PointIncrement_BG_JIS.class, 1, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        offer_id = intent.getStringExtra("offer_id");

        coins = intent.getIntExtra("coins", 0);

        // A missing extra defaults to 3, which matches neither branch, so that work finishes with
        // no request and no toast.
        shouldcredit = intent.getIntExtra("credit", 3);

        if (shouldcredit == 1) {
            // For coins 20 and offer_id "x9", the query becomes
            // "currency_adjustment=20&description=x9" after the user id path.
            URL = BASE_URL + uniqueID + "/transactions.json?api_key=YOUR_API_KEY&currency_adjustment=" + coins + "&description=" + offer_id;


            DownloadData();
        } else if (shouldcredit == 0) {
            handler.post(new DisplayToast("Added " + coins + " coins"));
        }
    }


    void init_UUID() {

        //Getting SharedPreferences
        sp = getSharedPreferences("Mypref", MODE_PRIVATE);


        //Getting Unique ID From Shared Preferences
        uniqueID = sp.getString("uniqueid", "0");

        COUNTRY = sp.getString("Country_code", "US");


        //If Unique ID Exists Then Get It Or Else Create It First
        if (uniqueID.equals("0")) {
            UUID uuid = UUID.randomUUID();

            uniqueID = uuid.toString();

            //Putting Unique ID into Shared Preferences
            Editor editor = sp.edit();

            editor.putString("uniqueid", uniqueID);

            editor.commit();
        }


    }


    void DownloadData() {
        // The fields change with the next intent before this reply arrives
        final String offer_id=this.offer_id;
        final int coins=this.coins;

        JsonObjectRequest jsobj = new JsonObjectRequest(Request.Method.POST, URL, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                edit = sp.edit();


                edit.putInt(offer_id, 1);

                // The "pend_" entry for this offer is removed only after a successful reply; a
                // failed request leaves it stored.
                edit.remove("pend_" + offer_id);

                edit.commit();

            }


        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Only a US country code together with SSLHandshakeException in the message
                // triggers the fallback; other errors end here.
                if (COUNTRY.equals("US")) {

                    if (error.getMessage() != null) {

                        if (error.getMessage().contains("SSLHandshakeException")) {
                            fallBackDownloadData(offer_id, coins);
                        }

                    }

                }

            }


        });

        jsobj.setRetryPolicy(new DefaultRetryPolicy(sockettimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        DownloadData.getInstance(this).addToRequestQueue(jsobj);

    }


    void fallBackDownloadData(final String offer_id, final int coins) {

        // Only the coin amount and user id are sent; the offer id is used only to update
        // preferences on success.
        String URL = "https://fallback-credit.example/postdata2?coins=" + coins + "&subid=" + uniqueID;


        JsonObjectRequest jsobj = new JsonObjectRequest(Request.Method.GET, URL, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                edit = sp.edit();


                edit.putInt(offer_id, 1);

                edit.remove("pend_" + offer_id);

                edit.commit();

            }


        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


            }


        });

        jsobj.setRetryPolicy(new DefaultRetryPolicy(sockettimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        DownloadData.getInstance(this).addToRequestQueue(jsobj);


    }


    class DisplayToast implements Runnable {

        String message;

        public DisplayToast(String m) {
            message = m;
        }

        @Override
        public void run() {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }


    }


}

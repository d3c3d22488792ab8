/*
 * Restores completed-offer flags from a remote transaction list for this user. onCreate reads the
 * stored unique id from "Mypref" and appends it and "/transactions.json" to the base URL, so the
 * URL is fixed before any intent is handled. Each handled intent queues one Volley GET through the
 * shared DownloadData queue. The response is turned back into a string and parsed in
 * processTransactions, which writes an int 1 under each matching transaction description.
 */
package com.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalletra.app.DownloadData;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestoreCompletedFeaturedOffers extends IntentService {


    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Base URL ending in "/user/"; onCreate appends the id once per service instance, so id "abc"
     * gives ".../user/abc/transactions.json".
     */
    String transactionsUrl = "https://adscendmedia.com/adwall/api/publisher/PUBLISHER_ID/profile/PROFILE_ID/user/";
    String uniqueId;
    /**
     * Request timeout in milliseconds, 60 seconds, used with zero retries.
     */
    int timeout=60000;
    public RestoreCompletedFeaturedOffers() {
        super("");

    }

    public RestoreCompletedFeaturedOffers(String name) {
        super(name);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadPreferences();
        // Must run after loadPreferences, since uniqueId is null before it; with no stored id the
        // default "0" goes into the path.
        transactionsUrl=transactionsUrl+uniqueId+"/transactions.json";


    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Only enqueues the request; the listener handles the response asynchronously, after this
        // method has returned.
        fetchTransactions();

    }
    void loadPreferences(){
        preferences = getSharedPreferences("Mypref", MODE_PRIVATE);
        uniqueId=preferences.getString("uniqueid","0");
    }
    public void fetchTransactions(){
        JsonObjectRequest request= new JsonObjectRequest(JsonObjectRequest.Method.GET,
                transactionsUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        processTransactions(jsonObject.toString());

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Zero retries means a single attempt that gives up after the 60-second timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(this).addToRequestQueue(request);
    }

    void processTransactions(String transactions){
        try{
            JSONObject jObject=new JSONObject(transactions);

            // A missing "transactions" array throws here and ends processing with no keys written.
            JSONArray jsonArray=jObject.getJSONArray("transactions");

            for(int i=0;i<jsonArray.length();i++) {

                // A malformed entry or one without "description" is skipped and the loop moves on
                // to the next entry.
                try {
                    JSONObject jobj=jsonArray.getJSONObject(i);
                    String offername=jobj.getString("description");

                    // Offers whose description starts with "og" are marked as completed
                    if(offername.startsWith("og")){

                        editor =preferences.edit();
                        // The description itself is the preference key, so a repeated description
                        // just rewrites the same value 1.
                        editor.putInt(offername, 1);
                        editor.commit();



                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}

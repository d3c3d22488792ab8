/*
 * Fetches a date string from a remote endpoint and stores it, as epoch milliseconds, under two
 * preference keys. onHandleIntent loads the "Mypref" preferences, then downloadTimeAndSave puts a
 * Volley GET on the shared queue from DownloadData. The response listener passes the JSON text to
 * parseServerTime, which reads "requestMessage", parses it and commits it. Because parseServerTime
 * writes through the preferences field, that field must be set before the response arrives.
 */
package com.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalletra.app.DownloadData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTime extends IntentService {


    /**
     * Queried with GET; the JSON reply must carry a "requestMessage" string holding the date.
     */
    String TIME_URL="https://api.example/_ah/api/handlert/v1/serverDate";

    SharedPreferences preferences;
    SharedPreferences.Editor editor;


    /**
     * Timeout in milliseconds (60 seconds) for the request's retry policy.
     */
    int socketTimeout = 60000;

    /**
     * A default constructor
     */
    public SetTime() {
        super("");
    }

    /**
     * Creates an IntentService with a custom name for the worker thread.
     *
     * @param name the name of the worker thread
     */
    public SetTime(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Assigned before the request is queued so that parseServerTime finds it set when the
        // response comes back.
        preferences = getSharedPreferences("Mypref", MODE_PRIVATE);

        downloadTimeAndSave();
    }

    public void downloadTimeAndSave(){
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, TIME_URL,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        String respStr = jsonObject.toString();
                        parseServerTime(respStr);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }
        );
        // Zero retries, so the request makes one attempt that may wait up to the 60-second
        // timeout.
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        socketTimeout,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queuing is asynchronous, so this method returns before any response is handled.
        DownloadData.getInstance(this).
                addToRequestQueue(request);
    }

    void parseServerTime(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            String RequestTime = jsonObject.getString("requestMessage");
            // English day and month abbreviations, unpadded day, 24-hour time, zone name and
            // four-digit year, the layout Date.toString produces.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.ENGLISH);
            try {
                Date srvDate = sdf.parse(RequestTime);

                editor = preferences.edit();
                // Both keys receive the same millisecond value.
                editor.putLong("check_in_server_date", srvDate.getTime());
                editor.putLong("sc_server_date", srvDate.getTime());

                // commit writes synchronously; its boolean result is ignored.
                editor.commit();

            } catch (ParseException e) {
                e.printStackTrace();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

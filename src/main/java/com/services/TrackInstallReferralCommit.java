/*
 * Sends the referral record that links a saved install key to the user's unique id, under the same
 * date-stamped remote path that TrackInstallCommit uses. It relies on "installdata" written by
 * that service; without it the key falls back to "sss", and a missing unique id sends "0".
 * Preferences are read in onCreate, one PATCH with a single attempt is queued per handled intent,
 * and success sets "recordreferral" to 1.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class TrackInstallReferralCommit extends IntentService {
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String trafficSource;
    String campaignId;
    String targetId;

    int timeout=60000;
    public TrackInstallReferralCommit() {
        super("");
    }

    public TrackInstallReferralCommit(String name) {
        super(name);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        loadPreferences();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sendReferralData();

    }

    void loadPreferences(){
        preferences = getSharedPreferences("Mypref", MODE_PRIVATE);
        trafficSource=preferences.getString("traffic_source","nullnull");
        targetId=preferences.getString("target_id","nullnull");
        campaignId=preferences.getString("cid","nullnull");

    }

    void sendReferralData(){
        JSONObject referralJson=new JSONObject();

        String sDate="";
        try{
            // With installdata "3f2a9_77" and uniqueid "u1" the body is {"3f2a9_77":"u1"}, stored
            // beside the install entry of the same key.
            referralJson.put(preferences.getString("installdata", "sss"), preferences.getString("uniqueid", "0"));

            long d=System.currentTimeMillis();
            Date current = new Date(d);
            SimpleDateFormat simpleDfs = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            sDate = simpleDfs.format(current);


        }catch (Exception ex){
            ex.printStackTrace();
        }

        // The path joins traffic source and target id with "_" and then adds today's date, so an
        // upload made on a later day than the install lands under a different date node.
        JsonObjectRequest request= new JsonObjectRequest(Request.Method.PATCH,
                "https://FIREBASE_PROJECT_ID.firebaseio.com/Installs/"+trafficSource+"_"+targetId+"/"+sDate+".json",
                referralJson,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        editor =preferences.edit();
                        // 1 marks the referral as recorded, as opposed to the 0 written after the
                        // install upload.
                        editor.putInt("recordreferral", 1);
                        editor.commit();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        });

        // One attempt with a 60-second timeout; failures are only printed and nothing is retried.
        request.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(this).addToRequestQueue(request);


    }

}

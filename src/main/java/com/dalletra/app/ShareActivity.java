/*
 * Rewards one share of an invite message with 30 coins, once. onCreate copies the invite text with
 * the user's id to the clipboard. openW opens the messaging app and records that it was opened,
 * and giveCoins credits the coins only after that record exists and before the done flag is set.
 * The credit goes through the primary POST and, on failure, a fallback GET or a backup GET; any
 * success sets w_done to 1. One progress dialog, built in onCreate, is shown and hidden by every
 * request and dismissed in onDestroy.
 */
package com.dalletra.app;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class ShareActivity extends AppCompatActivity {

    SharedPreferences sp;
    /**
     * ref_id and uniqueID both hold the stored uniqueid, defaulting to "0". ref_id goes into the
     * invite text and uniqueID into the credit URLs.
     */
    String ref_id,COUNTRY,uniqueID;
    ProgressDialog progressDialog;
    /**
     * Holds only the prefix. onCreate appends the id and a fixed adjustment of 30, so the field is
     * complete only after onCreate.
     */
    String URL3="https://adscendmedia.com/adwall/api/publisher/YOUR_PUBLISHER_ID/profile/YOUR_PROFILE_ID/user/";
    int sockettimeout=60000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        progressDialog=new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.shareactivity_s1));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        // Built once and hidden, so the request methods can show and hide the same instance.
        progressDialog.hide();
        sp=getSharedPreferences("Mypref",Context.MODE_PRIVATE);
        ref_id=sp.getString("uniqueid","0");
        uniqueID=sp.getString("uniqueid","0");
        COUNTRY=sp.getString("Country_code","US");
        URL3=URL3+uniqueID+"/transactions.json?api_key=YOUR_API_KEY&currency_adjustment=30";
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The invite text goes to the clipboard as soon as the screen opens, before any button is
        // pressed, so the user can paste it.
        ClipData clip = ClipData.newPlainText("label",getString(R.string.fragmentinvite_s13)+getString(R.string.fragmentinvite_s14)+getString(R.string.fragmentinvite_s15)+" "+ref_id+" " +getString(R.string.fragmentinvite_s16));
        clipboard.setPrimaryClip(clip);
    }
    public void openW(View some)
    {
        try
        {
            PackageManager pkManager=getPackageManager();
            // getLaunchIntentForPackage returns null when the package has no launch entry.
            // startActivity then throws, and the catch shows the toast without setting w_app.
            Intent startWhatsApp = pkManager.getLaunchIntentForPackage("com.whatsapp");
            startActivity(startWhatsApp);
            // w_app is set only after the app starts, and every credit method refuses to credit
            // until it is 1.
            SharedPreferences.Editor edit=sp.edit();
            edit.putInt("w_app",1);
            edit.commit();
        }
        catch(Exception e)
        {
            Toast.makeText(ShareActivity.this,R.string.shareactivity_s2, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * w_done blocks a second credit, and w_app requires openW to have run first. With both checks
     * passed, it POSTs the adjustment of 30 with a 60 s timeout and no retries.
     */
    public void giveCoins(View some)
    {
        int flag=sp.getInt("w_done",0);
        if(flag==0)
        {
            int flag1=sp.getInt("w_app",0);
            if(flag1==0){
                Toast.makeText(ShareActivity.this,R.string.shareactivity_s3, Toast.LENGTH_LONG).show();
            }
            else{
                progressDialog.show();
                JsonObjectRequest ofwRequest = new JsonObjectRequest(Request.Method.POST, URL3, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.hide();
                        Toast.makeText(ShareActivity.this,R.string.shareactivity_s4,Toast.LENGTH_LONG).show();
                        SharedPreferences.Editor editor=sp.edit();
                        // Set only after a successful credit, so a chain that fails at every stage
                        // leaves the reward claimable again.
                        editor.putInt("w_done",1);
                        editor.commit();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        // Only US users whose error message mentions SSLHandshakeException get the
                        // fallback GET. All other failures use the backup GET.
                        if(COUNTRY.equals("US"))
                        {
                            if(error.getMessage()!=null){
                                if(error.getMessage().contains("SSLHandshakeException"))
                                {
                                    fallBackgiveCoins();
                                }else{
                                    credittobackDB();
                                }
                            }else{
                                credittobackDB();
                            }

                        }else{
                            credittobackDB();
                        }


                    }
                });
                RetryPolicy policy = new DefaultRetryPolicy(sockettimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                ofwRequest.setRetryPolicy(policy);
                DownloadData.getInstance(ShareActivity.this).addToRequestQueue(ofwRequest);
            }

        }

        else{
            Toast.makeText(ShareActivity.this, R.string.shareactivity_s5,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fallback stage reached from giveCoins' error handler. It repeats the w_done and w_app
     * checks, and on failure it just shows a toast with no further stage.
     */
    public void fallBackgiveCoins()
    {
        String URL="https://postback.example/postdata2?coins=30&subid="+uniqueID;
        int flag=sp.getInt("w_done",0);
        if(flag==0)
        {
            int flag1=sp.getInt("w_app",0);
            if(flag1==0){
                Toast.makeText(ShareActivity.this,R.string.shareactivity_s3, Toast.LENGTH_LONG).show();
            }
            else{
                progressDialog.show();
                JsonObjectRequest JORequest = new JsonObjectRequest(
                        Request.Method.GET,
                        URL,
                        (JSONObject) null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                progressDialog.hide();
                                Toast.makeText(ShareActivity.this,R.string.shareactivity_s4,Toast.LENGTH_LONG).show();
                                SharedPreferences.Editor editor=sp.edit();
                                editor.putInt("w_done",1);
                                editor.commit();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressDialog.hide();
                                Toast.makeText(ShareActivity.this, R.string.inputinvitationactivity_s8, Toast.LENGTH_LONG).show();
                            }
                        }
                );
                RetryPolicy policy = new DefaultRetryPolicy(sockettimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                JORequest.setRetryPolicy(policy);
                DownloadData.getInstance(ShareActivity.this).addToRequestQueue(JORequest);
            }

        }

        else{
            Toast.makeText(ShareActivity.this, R.string.shareactivity_s5,Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Backup stage tagged sharingwa. It has the same flag checks and success handling as the
     * fallback, and its failure ends the chain with a toast.
     */
    public void credittobackDB()
    {
        String URL="https://points-api.example/default/surveys_adjustpoints?points=30&uniquecode="+uniqueID+"&desc=sharingwa";
        int flag=sp.getInt("w_done",0);
        if(flag==0)
        {
            int flag1=sp.getInt("w_app",0);
            if(flag1==0){
                Toast.makeText(ShareActivity.this,R.string.shareactivity_s3, Toast.LENGTH_LONG).show();
            }
            else{
                progressDialog.show();
                JsonObjectRequest JORequest = new JsonObjectRequest(
                        Request.Method.GET,
                        URL,
                        (JSONObject) null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                progressDialog.hide();
                                Toast.makeText(ShareActivity.this,R.string.shareactivity_s4,Toast.LENGTH_LONG).show();
                                SharedPreferences.Editor editor=sp.edit();
                                editor.putInt("w_done",1);
                                editor.commit();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressDialog.hide();
                                Toast.makeText(ShareActivity.this, R.string.inputinvitationactivity_s8, Toast.LENGTH_LONG).show();
                            }
                        }
                ); RetryPolicy policy = new DefaultRetryPolicy(sockettimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                JORequest.setRetryPolicy(policy);
                DownloadData.getInstance(ShareActivity.this).addToRequestQueue(JORequest);
            }

        }

        else{
            Toast.makeText(ShareActivity.this, R.string.shareactivity_s5,Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // The shared dialog was only ever hidden, so it is dismissed here before the activity is
        // torn down.
        progressDialog.dismiss();
        super.onDestroy();
    }
}

/*
 * Grants a one-time reward for opening an installed app from this screen. On creation it also
 * places an invite text with the user's id on the clipboard. openW launches the app by package
 * name and stores t_app=1. giveCoins proceeds only while t_done is 0 and t_app is 1, and sends a
 * POST to the transactions URL built in onCreate. If that fails, a US SSL handshake error leads to
 * fallBackgiveCoins and anything else leads to credittobackDB. Any successful request stores
 * t_done=1 in Mypref, after which every claim path only shows a toast.
 */
package com.dalletra.app;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class ShareActivity_tw extends AppCompatActivity {

    /**
     * Mypref preferences shared across calls: read for uniqueid and Country_code, written for
     * t_app and t_done.
     */
    SharedPreferences sp;
    String uniqueID;
    String ref_id;
    /**
     * Base of the primary credit URL; onCreate completes it with the id and query before any click
     * can use it.
     */
    String URL3="https://adscendmedia.com/adwall/api/publisher/YOUR_PUBLISHER_ID/profile/YOUR_PROFILE_ID/user/";
    String COUNTRY;
    /**
     * Timeout in milliseconds for the single attempt of each request.
     */
    int sockettimeout = 60000;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_activity_tw);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.shareactivity_s1));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        // Initially hidden; each request shows it and both of its callbacks hide it.
        progressDialog.hide();
        sp=getSharedPreferences("Mypref", Context.MODE_PRIVATE);
        // Same stored id in both fields, "0" when missing; ref_id feeds the clipboard text,
        // uniqueID the request URLs.
        ref_id=sp.getString("uniqueid","0");
        uniqueID =sp.getString("uniqueid","0");
        // A missing code counts as "US", so the SSL-handshake fallback applies by default.
        COUNTRY=sp.getString("Country_code","US");

        // Example: uniqueid "u42" gives base +
        // "u42/transactions.json?api_key=...&currency_adjustment=30".
        URL3 = URL3 +uniqueID+"/transactions.json?api_key=YOUR_API_KEY&currency_adjustment=30";

        // The invite text is copied each time this activity is created, ready for pasting in the
        // opened app.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Built from four string resources, with ref_id set between the third and fourth and
        // surrounded by single spaces.
        ClipData clip = ClipData.newPlainText("label", getString(R.string.fragmentinvite_s13)+getString(R.string.fragmentinvite_s14)+getString(R.string.fragmentinvite_s15)+" "+ref_id+" "+getString(R.string.fragmentinvite_s16));
        clipboard.setPrimaryClip(clip);
    }

    public void openW(View view) {

        try {
            // A package with no launch entry yields a null intent; any resulting exception goes to
            // the catch, so t_app is written only after a launch that did not throw.
            startActivity(getPackageManager().getLaunchIntentForPackage("com.twitter.android"));

            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("t_app", 1);
            // commit is synchronous, so giveCoins sees t_app=1 immediately.
            edit.commit();
        } catch (Exception e) {
            Toast.makeText(this, R.string.shareactivity_s12, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Claim handler: shareactivity_s5 if already rewarded, shareactivity_s3 if the app was never
     * opened, otherwise a POST.
     */
    public void giveCoins(View view) {

        if(sp.getInt("t_done",0)==0) {
            if (sp.getInt("t_app",0) == 0) {
                Toast.makeText(this, R.string.shareactivity_s3, Toast.LENGTH_LONG).show();
            } else {
                progressDialog.show();
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL3, (JSONObject) null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.hide();
                        Toast.makeText(ShareActivity_tw.this, R.string.shareactivity_s4, Toast.LENGTH_LONG).show();
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putInt("t_done", 1);
                        edit.commit();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();

                        // Example: COUNTRY "US" with "SSLHandshakeException" in the message calls
                        // fallBackgiveCoins; COUNTRY "FR", or any null message, calls
                        // credittobackDB. t_done is not changed here, so those methods' gates
                        // still pass.
                        if (COUNTRY.equals("US")) {
                            if(error.getMessage()!=null) {
                                if (error.getMessage().contains("SSLHandshakeException")) {
                                    fallBackgiveCoins();
                                } else {
                                    credittobackDB();
                                }
                            } else {
                                credittobackDB();
                            }
                        } else {
                            credittobackDB();
                        }
                    }
                });

                // A single attempt bounded by 60 s; the backoff multiplier is inert when retries
                // are zero.
                request.setRetryPolicy(new DefaultRetryPolicy(sockettimeout,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                DownloadData.getInstance(this).addToRequestQueue(request);
            }
        } else {
            Toast.makeText(this, R.string.shareactivity_s5, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Fallback after a US SSL handshake failure; public, so it checks t_done and t_app again on
     * its own.
     */
    public void fallBackgiveCoins() {

        // Example: uniqueid "u42" gives "...postdata2?coins=30&subid=u42".
        String URL2="https://postback.example/postdata2?coins=30&subid="+uniqueID;

        if(sp.getInt("t_done",0)==0) {
            if (sp.getInt("t_app",0) == 0) {
                Toast.makeText(this, R.string.shareactivity_s3, Toast.LENGTH_LONG).show();
            } else {
                progressDialog.show();
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL2, (JSONObject) null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.hide();
                        Toast.makeText(ShareActivity_tw.this, R.string.shareactivity_s4, Toast.LENGTH_LONG).show();
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putInt("t_done", 1);
                        edit.commit();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        // End of the chain: nothing is stored and no other endpoint is tried, so
                        // the user can claim again.
                        Toast.makeText(ShareActivity_tw.this, R.string.inputinvitationactivity_s8, Toast.LENGTH_LONG).show();
                    }
                });

                request.setRetryPolicy(new DefaultRetryPolicy(sockettimeout,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                DownloadData.getInstance(this).addToRequestQueue(request);
            }
        } else {
            Toast.makeText(this, R.string.shareactivity_s5, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Default follow-up to a failed primary request: a GET with points=30 and desc tag sharingtw,
     * behind the same two gates.
     */
    public void credittobackDB() {

        String URL1="https://points-api.example/default/surveys_adjustpoints?points=30&uniquecode="+uniqueID+"&desc=sharingtw";

        if(sp.getInt("t_done",0)==0) {
            if (sp.getInt("t_app",0) == 0) {
                Toast.makeText(this, R.string.shareactivity_s3, Toast.LENGTH_LONG).show();
            } else {
                progressDialog.show();
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL1, (JSONObject) null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.hide();
                        Toast.makeText(ShareActivity_tw.this, R.string.shareactivity_s4, Toast.LENGTH_LONG).show();
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putInt("t_done", 1);
                        edit.commit();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        // On failure t_done stays 0, leaving the reward claimable later.
                        Toast.makeText(ShareActivity_tw.this, R.string.inputinvitationactivity_s8, Toast.LENGTH_LONG).show();
                    }
                });

                request.setRetryPolicy(new DefaultRetryPolicy(sockettimeout,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                DownloadData.getInstance(this).addToRequestQueue(request);
            }
        } else {
            Toast.makeText(this, R.string.shareactivity_s5, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left behind the destroyed
        // activity.
        progressDialog.dismiss();
        super.onDestroy();
    }
}

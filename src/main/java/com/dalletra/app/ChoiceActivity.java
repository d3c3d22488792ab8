/*
 * Opens an external page in the browser as soon as it is created, with this user's unique id and
 * stored first and second refs appended as subid query parameters. DownloadData offers a remote
 * switch. It fetches an options object, opens the in-app WebAdscend activity when "enable" is 1 or
 * when the request fails, and uses the browser link when "enable" is 0. State comes from the
 * "Mypref" preferences read in onCreate.
 */
package com.dalletra.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class ChoiceActivity extends AppCompatActivity {

    String uniqueID, URL2, COUNTRY;
    SharedPreferences sp;
    ProgressDialog progressDialog;
    int callinweb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice);

        sp = getSharedPreferences("Mypref", MODE_PRIVATE);

        uniqueID = sp.getString("uniqueid", "0");
        COUNTRY = sp.getString("Country_code", "US");
        // Read from preferences at startup and held in a field.
        callinweb = sp.getInt("callinweb", 0);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Generating your Invite code!");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        // Runs immediately in onCreate, so the browser is launched without waiting for any
        // request.
        loadDirectUrl();
    }

    void DownloadData() {
        progressDialog.setMessage("Loading!");
        progressDialog.show();

        URL2 = "https://rewards-db.example/webviewoptions.json";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL2, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.hide();
                try {
                    // Only the values 1 and 0 lead anywhere. Any other value, or a missing or
                    // non-integer field caught below, leaves the screen as it is.
                    int enable = response.getInt("enable");
                    if (enable == 1) {
                        Intent intent = new Intent(ChoiceActivity.this, WebAdscend.class);
                        startActivity(intent);
                    } else if (enable == 0) {
                        loadDirectUrl();
                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or parse failure falls back to the in-app web activity rather than
                // the browser.
                progressDialog.hide();

                Intent intent = new Intent(ChoiceActivity.this, WebAdscend.class);
                startActivity(intent);
            }
        });
        // 30-second timeout with no retries.
        RetryPolicy policy = new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);

        DownloadData.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    void loadDirectUrl() {
        // Absent refs become the literal strings "null1" and "null2" in the link.
        String f = sp.getString("first_ref", "null1");
        String s = sp.getString("second_ref", "null2");
        // Values are concatenated without encoding. With uniqueID "abc", f "x" and s "y", the
        // query ends "?subid1=abc&subid3=x&subid4=y".
        String URL = "https://adscendmedia.com/adwall/publisher/PUBLISHER_ID/profile/PROFILE_ID?subid1=" + uniqueID + "&subid3="+ f +"&subid4=" + s;


        Intent intent =
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse(URL)

                );

        // startActivity throws when no app handles ACTION_VIEW for the link. The exception is
        // caught and turned into a toast.
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "Make sure you have a internet browser app like chrome, firefox installed", Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Shows the user's invitation code and invite count. It lets the user copy a share message,
 * refresh their referral counts from a server, and claim a one-time 100-coin reward once at least
 * one friend is invited. The refresh path (DownloadRefData, then parseRefData) writes counts into
 * the "Mypref" SharedPreferences, and addPoints reads those counts to decide whether a claim is
 * allowed. A claim posts a transaction to URL100. When the stored country is "US" and the failure
 * mentions an SSL handshake, the claim is retried through fallBackaddPoints. Either route stores
 * invite200 = 1 on success, which blocks later claims; onCreate must run first because it builds
 * URL100 and the shared dialog.
 */
package com.dalletra.app;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Invite_Immediate_100 extends AppCompatActivity {

    SharedPreferences sp;
    SharedPreferences.Editor edit;
    ProgressDialog progressDialog;
    TextView heading,refid,friends_invited,friends_count,warning,refresh_instruction;
    Button copyCodeButton,refreshButton,verifyButton;
    /**
     * Timeout in milliseconds (60 s) used by every request here; the retry policies built from it
     * allow zero retries.
     */
    int sockettimeout = 60000;
    String URL,URL2,URL3,COUNTRY,URL4;
    /**
     * Only a prefix; onCreate appends ref_id and the query, so the claim URL is usable only after
     * onCreate has run.
     */
    String URL100 = "https://adscendmedia.com/adwall/api/publisher/PUBLISHER_ID/profile/PROFILE_ID/user/";
    String ref_id;
    int flag_detect_max_invites = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite__immediate_100);

        // The same "Mypref" file OfferToroAdapter opens; keys such as uniqueid, Country_code,
        // friends_invited and invite200 are shared app state.
        sp = getSharedPreferences("Mypref", MODE_PRIVATE);
        Typeface t = Typeface.createFromAsset(getAssets(),"font1.ttf");
        Typeface t2 = Typeface.createFromAsset(getAssets(),"font2.ttf");

        heading = (TextView)findViewById(R.id.invite_head);
        refid = (TextView)findViewById(R.id.ref_id);
        friends_invited = (TextView) findViewById(R.id.invite_friend_head);
        friends_count = (TextView) findViewById(R.id.invite_friend_count);
        warning = (TextView) findViewById(R.id.invite_warning);
        refresh_instruction = (TextView) findViewById(R.id.refresh_instruct);
        copyCodeButton = (Button) findViewById(R.id.copycode_12h);
        refreshButton = (Button) findViewById(R.id.refresh_12h);
        verifyButton = (Button) findViewById(R.id.verify_12h);

        friends_invited.setTypeface(t);
        friends_count.setTypeface(t2);
        heading.setTypeface(t);
        refid.setTypeface(t2);
        // One dialog is reused by the refresh and claim flows; each flow sets its own message
        // before show() and hides the dialog in its callbacks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Generating your Invite code!");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        // Falls back to "US" when no country was saved, which keeps the SSL fallback path
        // available for that user.
        COUNTRY = sp.getString("Country_code","US");

        // Falls back to "0" when no unique id is stored; that value then appears on screen and in
        // every request URL.
        ref_id = sp.getString("uniqueid","0");

        refid.setText(ref_id);
        // Shows the count cached by the last refresh until the user refreshes again.
        friends_count.setText(""+sp.getInt("friends_invited",0));
        // For ref_id "ab12" this gives ".../user/ab12/transactions.json?..." with a fixed 100
        // adjustment; it runs once per onCreate, so the suffix is never appended twice.
        URL100 = URL100+ref_id+"/transactions.json?api_key=YOUR_API_KEY&currency_adjustment=100&description=invite_100";

        refreshButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadRefData();
                    }
                }
        );

        copyCodeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager)  getSystemService(CLIPBOARD_SERVICE);
                        // The copied text embeds ref_id so a new user can type it in after
                        // installing.
                        ClipData clip = ClipData.newPlainText("label","Try DalleTra: The Highest Paying Reward App ever! Make money quickly by downloading apps and games.The Best part is you can Exchange 2500 Points for $15 Paypal Cash or Amazon, GooglePlay, iTunes or Other Gift Cards.\nPlease Input My Invitation Code "+ ref_id + " after installation, and you will get an extra 70 Credits From Me! You can Download it from Google Play here \nhttps://link.example/app");
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(Invite_Immediate_100.this,"Invitation Messaged copied",Toast.LENGTH_LONG).show();
                    }
                }
        );

        verifyButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addPoints();

                    }
                }
        );
    }
    /**
     * Fetches referral counts for ref_id with a GET and passes the JSON text to parseRefData; on
     * failure it only shows a toast and leaves stored counts untouched.
     */
    void DownloadRefData() {
        progressDialog.setMessage("Checking for new invitations!");
        progressDialog.show();
        URL2 = "https://refapi.example/_ah/api/handlert/v1/retrieveRef/"+ref_id;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL2,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.hide();
                        // Serialized back to text because parseRefData parses its input again.
                        parseRefData(response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Toast.makeText(Invite_Immediate_100.this,"Something went wrong..Try Again!",Toast.LENGTH_LONG).show();


            }
        });
        // With zero retries, one slow request waits up to 60 s and then goes to the error
        // listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(sockettimeout,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(this).addToRequestQueue(jsonObjectRequest);

    }
    /**
     * Stores the first- and second-level counts and adds the growth of the first-level count to a
     * per-month tally; the old count has to be read before it is overwritten, since the difference
     * is the number of new invites.
     */
    void parseRefData(String refData) {
        int monthly_count;

        try {
            // Previous count, read before it is overwritten below.
            int count_check = sp.getInt("friends_invited", 0);

            JSONObject myjson = new JSONObject(refData);

            // getInt throws JSONException for a missing or non-numeric key; nothing is then stored
            // and the error toast shows.
            int count_level_1 = myjson.getInt("count_first_ref");
            int count_level_2 = myjson.getInt("count_second_ref");

            edit = sp.edit();

            edit.putInt("friends_invited", count_level_1);
            // The second-level count goes under the key "friends_level_1".
            edit.putInt("friends_level_1", count_level_2);
            edit.commit();
            friends_count.setText(""+count_level_1);

            // The key holds month and four-digit year, so each calendar month starts a new tally
            // and earlier months' keys remain.
            DateFormat dateFormat = new SimpleDateFormat("MMyyyy");
            Date date = new Date();


            Toast.makeText(Invite_Immediate_100.this,"Successfully Refreshed", Toast.LENGTH_LONG).show();

            // Monthly invite counter keyed by "MMyyyy"
            monthly_count = (sp.getInt("friends_invited", 0) - count_check) + sp.getInt("" + dateFormat.format(date), 0);
            // Example: count_check 3, new count 5, existing tally 4 gives 5 - 3 + 4 = 6; a lower
            // server count makes the difference negative and shrinks the tally.
            edit.putInt("" + dateFormat.format(date), monthly_count);
            edit.commit();

        } catch (JSONException e) {
            Toast.makeText(Invite_Immediate_100.this,"Something went wrong..Try Again!",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Allows a claim only when at least one friend is recorded and invite200 has never been set,
     * then posts to URL100; the count comes from the last refresh, so a fresh invite counts only
     * after a refresh.
     */
    void addPoints() {
        int fr_count = sp.getInt("friends_invited", 0);
        // Equivalent to fr_count >= 1.
        if (fr_count == 1 || fr_count > 1) {
            // 7876 is what getInt returns when the key is absent; after a successful claim the key
            // holds 1, so this branch is skipped and the "already completed" toast shows.
            int flag_detect_invite100 = sp.getInt("invite200", 7876);

            if (flag_detect_invite100 == 7876) {
                progressDialog.setMessage("Adding 100 coins");
                progressDialog.show();

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL100,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                progressDialog.hide();
                                Toast.makeText(Invite_Immediate_100.this,"100 coins added!",Toast.LENGTH_LONG).show();
                                SharedPreferences.Editor editor = sp.edit();
                                // The task is marked done only after the server replies
                                // successfully; any error leaves it claimable.
                                editor.putInt("invite200", 1);
                                editor.commit();
                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The fallback runs only for COUNTRY "US" with a non-null error message
                        // containing SSLHandshakeException; every other case shows a toast and
                        // hides the dialog.
                        if (COUNTRY.equals("US")) {
                            if (error.getMessage() != null) {
                                if (error.getMessage().contains("SSLHandshakeException")) {
                                    // The dialog is left showing here; fallBackaddPoints shows it
                                    // again and hides it in its own callbacks.
                                    fallBackaddPoints();
                                } else {
                                    Toast.makeText(Invite_Immediate_100.this, "Something went wrong! Try again later.", Toast.LENGTH_LONG).show();
                                    progressDialog.hide();
                                }
                            }
                            else
                            {
                                Toast.makeText(Invite_Immediate_100.this,"Something went wrong! Try again later.",Toast.LENGTH_LONG).show();
                                progressDialog.hide();
                            }
                        } else {
                            Toast.makeText(Invite_Immediate_100.this, "Something went wrong! Try again later.", Toast.LENGTH_LONG).show();
                            progressDialog.hide();

                        }
                    }
                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(sockettimeout,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                DownloadData.getInstance(this).addToRequestQueue(jsonObjectRequest);

            } else {
                Toast.makeText(Invite_Immediate_100.this,"You have already completed this task!",Toast.LENGTH_LONG).show();

            }

        } else {
            Toast.makeText(Invite_Immediate_100.this,"You still have not invited 1 friend.",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Repeats the same two checks as addPoints, then claims with a GET carrying coins=100 and
     * subid=ref_id; on success it sets the same invite200 flag, so either route blocks the other.
     */
    void fallBackaddPoints() {
        // This local shadows the URL field.
        String URL;
        URL = "https://postback.example/postdata2?coins="+100+"&subid="+ref_id;
        int fr_count = sp.getInt("friends_invited", 0);
        if (fr_count == 1 || fr_count > 1) {
            int flag_detect_invite100 = sp.getInt("invite200", 7876);

            if (flag_detect_invite100 == 7876) {
                progressDialog.setMessage("Adding 100 coins");
                progressDialog.show();

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                progressDialog.hide();
                                Toast.makeText(Invite_Immediate_100.this,"100 coins added!",Toast.LENGTH_LONG).show();
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putInt("invite200", 1);
                                editor.commit();
                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Invite_Immediate_100.this,"Something went wrong! Try again later.",Toast.LENGTH_LONG).show();
                        progressDialog.hide();

                    }
                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(sockettimeout,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                DownloadData.getInstance(this).addToRequestQueue(jsonObjectRequest);

            } else {
                Toast.makeText(Invite_Immediate_100.this,"You have already completed this task!",Toast.LENGTH_LONG).show();

            }

        } else {
            Toast.makeText(Invite_Immediate_100.this,"You still have not invited 1 friend.",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        progressDialog.dismiss();
        super.onDestroy();
    }
}

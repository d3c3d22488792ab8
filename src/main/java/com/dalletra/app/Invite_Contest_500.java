/*
 * Shows the invitation code, the all-time first-level invite count and the count for the current
 * contest, and keeps the contest count in step with the server. onCreate binds views and buttons
 * and then calls downloadOptions. Its reply sets the contest dates and invitessave, which is the
 * preferences key for the contest count and also the upload path segment. A refresh runs
 * DownloadRefData then parseRefData, which adds the growth in first-level invites plus any count
 * parked under the month key to the contest count and, when that changes, sends it with
 * commitFireDb. The contest fields stay null until downloadOptions succeeds.
 */
package com.dalletra.app;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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

public class Invite_Contest_500 extends AppCompatActivity {
    Button refreshButton,copyCodeButton,verifyButton;
    TextView refid, friends_invited, friends_invited2, friends_count, friends_count2, heading;
    TextView  warning,refresh_instruction,note1,note2,note3;
    String URL, URL4, URL2, URL3;
    int sockettimeout = 60000;
    String ref_id;
    SharedPreferences sp;
    SharedPreferences.Editor edit;
    ProgressDialog progressDialog;
    int flag_detect_max_invites=0;
    /**
     * Text values from the options reply; end and next are passed on to the leaderboard screen.
     */
    String next,start,end;
    /**
     * invitessave is null until the options load, and parseRefData uses that to decide where new
     * invites are stored.
     */
    String COUNTRY,invitessave;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest_500);
        // The same "Mypref" file the invite fragment uses, so the counts and the month key are
        // shared between the two screens.
        sp = this.getSharedPreferences("Mypref", Context.MODE_PRIVATE);
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "font1.ttf");
        Typeface tf2 = Typeface.createFromAsset(this.getAssets(), "font2.ttf");
        heading = (TextView) findViewById(R.id.invite_head);
        refid = (TextView) findViewById(R.id.ref_id);
        friends_invited = (TextView) findViewById(R.id.invite_friend_head);
        friends_count = (TextView) findViewById(R.id.invite_friend_count);
        friends_invited2=(TextView) findViewById(R.id.invite_friend_head2);
        friends_count2 = (TextView) findViewById(R.id.invite_friend_count2);

        note1=(TextView)findViewById(R.id.contestnote1);
        note2=(TextView)findViewById(R.id.contestnote2);
note3=(TextView)findViewById(R.id.warning2);

        warning=(TextView)findViewById(R.id.invite_warning);
        refresh_instruction=(TextView)findViewById(R.id.refresh_instruct);


        copyCodeButton = (Button) findViewById(R.id.copycode_12h);
        refreshButton = (Button) findViewById(R.id.refresh_12h);
        verifyButton = (Button) findViewById(R.id.verify_12h);

        friends_invited.setTypeface(tf);
        friends_count.setTypeface(tf2);
        friends_invited2.setTypeface(tf);
        friends_count2.setTypeface(tf2);
        heading.setTypeface(tf);
        refid.setTypeface(tf2);
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Generating your Invite code!");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        COUNTRY = sp.getString("Country_code", "US");
        // For these seven country codes the third note is replaced with a text that states a
        // 600-coin condition; other codes keep the layout text.
        if( COUNTRY.equals("US")||COUNTRY.equals("CA")||COUNTRY.equals("GB")
                ||COUNTRY.equals("FR")||COUNTRY.equals("DE")||COUNTRY.equals("PH")
                ||COUNTRY.equals("ID")) {
            note3.setText("NOTE: \n" +
                    "-> Invite is counted when your friend downloads the app and puts your invitation code in \"INPUT INVITATION CODE\" tab. Please ensure your friend earns atleast 600 coins else such invite will be removed.");
        }
        // Defaults to "0" when no code is stored; unlike the fragment, this screen hides nothing
        // in that case.
        ref_id = sp.getString("uniqueid", "0");


        refid.setText(ref_id);
            // friends_count2 is filled only once the options reply supplies the contest key.
            friends_count.setText(""+sp.getInt("friends_invited", 0));

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadRefData();
            }
        });
        copyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied message is built inline with the code embedded and does not use the
                // fragment's string resources.
                ClipData clip = ClipData.newPlainText("label", "Try DalleTra: " +
                        "The Highest Paying Reward App" +
                        " ever! Make money quickly by downloading " +
                        "apps and games.The Best part is " +
                        "you can Exchange 2500 Points for $15 Paypal Cash or Amazon, GooglePlay, iTunes or Other Gift Cards.\n" +
                        "Please Input My Invitation Code " + ref_id + " after installation, and you will get an extra 70 Credits From Me! You can Download it from Google Play here \n" +
                        "https://link.example/invite");
                clipboard.setPrimaryClip(clip);
                Toast.makeText(Invite_Contest_500.this, "Invitation Messaged copied", Toast.LENGTH_LONG).show();
            }
        });
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the contest end, next start and contest key; these extras are null if the
                // options request has not succeeded yet.
                startActivity(new Intent(Invite_Contest_500.this,ContestLeaderBoardActivity.class).putExtra("end",end).putExtra("next",next).putExtra("contest",invitessave));

            }
        });
        // Called last so the views it fills and the dialog already exist. Its result is needed
        // before a refresh can credit the contest.
        downloadOptions();

    }

    /**
     * Same single-attempt GET as the fragment, and on success it passes the reply text to
     * parseRefData.
     */
    void DownloadRefData() {
        progressDialog.setMessage("Checking for new invitations!");
        progressDialog.show();
        URL2 = "https://api-backend.example/_ah/api/handlert/v1/retrieveRef/" + ref_id;
        JsonObjectRequest jsonModelsRequest = new JsonObjectRequest(Request.Method.GET, URL2, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.hide();
                parseRefData(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Toast.makeText(Invite_Contest_500.this, "Something went wrong..Try Again!", Toast.LENGTH_LONG).show();
            }
        });
        // Zero retries, so one timeout of 60000 ms ends the attempt.
        jsonModelsRequest.setRetryPolicy(new DefaultRetryPolicy(sockettimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(this).addToRequestQueue(jsonModelsRequest);
    }

    /**
     * Stores both counts from the server, then works out the contest total. A JSONException from a
     * missing key shows the error toast before anything is saved.
     */
    void parseRefData(String response) {
        try {
            // Read before saving so the growth below covers only this refresh.
            int tempfriends = sp.getInt("friends_invited", 0);
            JSONObject jsonObject = new JSONObject(response);
            int count_level_1 = jsonObject.getInt("count_first_ref");
            int count_level_2 = jsonObject.getInt("count_second_ref");
            edit = sp.edit();
            edit.putInt("friends_invited", count_level_1);
            edit.putInt("friends_level_1", count_level_2);

            edit.commit();
            friends_count.setText("" + count_level_1);
            Toast.makeText(Invite_Contest_500.this, "Successfully Refreshed", Toast.LENGTH_LONG).show();
// After the commit above this read returns count_level_1, so tempinv is the new count minus the
// old one.
int tempinv=sp.getInt("friends_invited", 0)-tempfriends;
            int contest_invites=sp.getInt(invitessave,0);
            DateFormat dateFormat = new SimpleDateFormat("MMyyyy");
            Date date = new Date();
            // Example: stored 5, server 8, contest key 10 and month key 2 give 3 + 10 + 2 = 15.
            int new_contest_invites=tempinv+contest_invites+sp.getInt(""+dateFormat.format(date),0);

            if (invitessave == null) {
                // The contest is not known yet: the new invites wait under the month's key.
                edit.putInt("" + dateFormat.format(date), new_contest_invites);
                edit.commit();
            } else if(contest_invites!=new_contest_invites) {
                // Clearing the month key after folding it in keeps it from being added again on
                // the next refresh.
                edit.putInt("" + dateFormat.format(date), 0);
                edit.putInt(invitessave, new_contest_invites);
                edit.commit();
                friends_count2.setText("" + sp.getInt(invitessave,0));
                // Runs after the commit because commitFireDb reads the count back from
                // preferences.
                commitFireDb();
            }

        } catch (JSONException e) {
            Toast.makeText(Invite_Contest_500.this, "Something went wrong..Try Again!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the contest settings. The keys "s", "e", "n" and "conteststart" are read in that
     * order; a missing one stops at that key with a toast, leaving the later fields unset.
     */
    void downloadOptions() {
        progressDialog.setMessage("Loading");
        progressDialog.show();
        JsonObjectRequest jsonModelsRequest = new JsonObjectRequest(Request.Method.GET, "https://rewards-db.example/Options.json", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.hide();

                try {
                    start=response.getString("s");
                    end=response.getString("e");
                    next=response.getString("n");
                    // This value is both the preferences key for the contest count and a path
                    // segment of the upload URL.
                    invitessave=response.getString("conteststart");
                    note1.setText("-> All the invites from "+start+" will be counted for the contest. Contest ends on "+end);
                    note2.setText("-> Next contest begins on "+next);
String s="";
// Drops the day suffix and uppercases the rest for the label, so an end text "30th June" becomes "
// JUNE". Only these three suffixes are handled; any other end text leaves s empty.
if(end.contains("30th"))
    s=end.replace("30th","").toUpperCase();
                    else if(end.contains("31st"))
                        s=end.replace("31st","").toUpperCase();
                    else if(end.contains("28th"))
                        s=end.replace("28th","").toUpperCase();
                    friends_invited2.setText("FRIENDS INVITED FOR"+s+" (CONTEST):");
                    // Shows the stored count for this contest, which is 0 if none has been saved
                    // yet.
                    friends_count2.setText(""+sp.getInt(invitessave,0));



                } catch (JSONException e) {
                    progressDialog.hide();
                    e.printStackTrace();
                    Toast.makeText(Invite_Contest_500.this, "Something went wrong! Try again later.", Toast.LENGTH_LONG).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Invite_Contest_500.this, "Something went wrong! Try again later.", Toast.LENGTH_LONG).show();
                progressDialog.hide();
            }
        });
        jsonModelsRequest.setRetryPolicy(new DefaultRetryPolicy(sockettimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(this).addToRequestQueue(jsonModelsRequest);
    }

    /**
     * Sends this code's contest count with a PATCH to a path built from the contest key and the
     * code; the request body is object, which holds id and invite_count. A failure shows a toast
     * and is not retried.
     */
    void commitFireDb() {
        progressDialog.setMessage("Loading");
        progressDialog.show();

        JSONObject object=new JSONObject();
        JSONObject object1=new JSONObject();
        JSONObject postobject=new JSONObject();

        try {
            object.put("id",ref_id);
            // Read back from preferences, so this must run after parseRefData's commit.
            object.put("invite_count",sp.getInt(invitessave,0));
            object1.put(ref_id,object);
            postobject.put(invitessave,object1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonModelsRequest = new JsonObjectRequest(Request.Method.PATCH, "https://rewards-db.example/Contest/"+invitessave+"/"+ref_id+".json", object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.hide();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Invite_Contest_500.this, "Something went wrong! Try again later.", Toast.LENGTH_LONG).show();
                progressDialog.hide();
            }
        });
        jsonModelsRequest.setRetryPolicy(new DefaultRetryPolicy(sockettimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(this).addToRequestQueue(jsonModelsRequest);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes away, because a dialog still showing at that point
        // leaks its window.
        progressDialog.dismiss();
        super.onDestroy();
    }
}

/*
 * Shows the device's stored invite code and backup PIN, and lets the user restore an earlier
 * account by typing its invite code and PIN. restoreAccount checks the input and calls
 * checkBackend. checkBackend fetches the stored hash for that code and compares it with the MD5
 * hex of the typed PIN. On a match, getUserData fetches the referral record, overwrites the
 * "Mypref" preferences, starts the SetTime service and relaunches MainActivity as a fresh task.
 * Both requests share the one non-cancelable progress dialog, the preferences handle and the
 * 60-second timeout.
 */
package com.dalletra.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.services.SetTime;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoActivity extends AppCompatActivity {

    Toolbar tb;
    /**
     * Both values are read from "Mypref" in onCreate. uniqueID is also used by restoreAccount to
     * refuse restoring the device's own code.
     */
    String uniqueID, pin;
    EditText user_pin_et, user_invite_et;
    TextView t1, t2, t3, t4;
    ProgressDialog progressDialog;
    /**
     * Compared against the text of a Volley error's cause. Both error listeners treat a cause that
     * mentions a JSON parse failure differently from other network failures.
     */
    final String ERROR_MESSAGE = "org.json.JSONException";
    /**
     * Timeout in milliseconds, applied to both requests, with no retries.
     */
    int sockettimeout = 60000;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);

        Typeface face1 = Typeface.createFromAsset(getAssets(), "font1.ttf");
        Typeface face2 = Typeface.createFromAsset(getAssets(), "font2.ttf");
        tb = (Toolbar) findViewById(R.id.toolbar234);
        setSupportActionBar(tb);

        t1 = (TextView) findViewById(R.id.textView1);
        t2 = (TextView) findViewById(R.id.textView2);
        t3 = (TextView) findViewById(R.id.textView3);
        t4 = (TextView) findViewById(R.id.textView4);

        user_invite_et = (EditText) findViewById(R.id.editText3);
        user_pin_et = (EditText) findViewById(R.id.editText4);


        t1.setTypeface(face1);
        t2.setTypeface(face2);
        t3.setTypeface(face1);
        t4.setTypeface(face2);



        sp = getSharedPreferences("Mypref", MODE_PRIVATE);

        // Both values default to "0" when nothing has been stored yet, and the text views show
        // them exactly as stored.
        uniqueID = sp.getString("uniqueid", "0");
        pin = sp.getString("backupcode", "0");
        t2.setText(uniqueID);
        t4.setText(pin);

        // One spinner serves both requests. Each request shows it before sending and hides it in
        // both its success and error listeners.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
    }


    public void restoreAccount(View v) {

        // All whitespace is removed from the invite code, so "AB 12 C" becomes "AB12C". The PIN is
        // kept exactly as typed, so spaces in it count.
        String invite_code = "" + user_invite_et.getText().toString().replaceAll("\\s+", "");
        String user_pin = "" + user_pin_et.getText().toString();

        // Either field empty: only a toast is shown and no request is sent.
        if (invite_code.equals("") || user_pin.equals("")) {
            Toast.makeText(AccountInfoActivity.this, R.string.accountinfoactivity_s1, Toast.LENGTH_LONG).show();
        } else {
            // The typed code equals this device's current code, so there is nothing to restore and
            // the request is skipped.
            if (invite_code.equals(uniqueID)) {
                Toast.makeText(AccountInfoActivity.this, R.string.accountinfoactivity_s2, Toast.LENGTH_LONG).show();
            } else {
                checkBackend(invite_code, user_pin);
            }
        }

    }


    void checkBackend(final String invitecode, final String user_pin){
        progressDialog.setMessage("Loading Settings");
        progressDialog.show();

        // The trimmed invite code is placed straight into the path without URL encoding, followed
        // by ".json".
        String URL = "https://rewards-db.example/backupcodes/" + invitecode + ".json";

        JsonObjectRequest jsonObjectRequest= new JsonObjectRequest(Request.Method.GET, URL , (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.hide();
                try {
                    // Field "i" holds the stored PIN hash. It must match md5hash of the typed PIN,
                    // in the same unpadded hex form that md5hash produces. A missing field throws
                    // JSONException and ends in the generic toast.
                    String success_pin = response.getString("i");
                    if (success_pin.equals(md5hash(user_pin))){
                     getUserData(invitecode, user_pin);
                    }
                    else{
                        Toast.makeText(AccountInfoActivity.this, R.string.accountinfoactivity_s3, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AccountInfoActivity.this, R.string.inputinvitationactivity_s8, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Throwable cause = error.getCause();

                // When the error has no cause, no toast appears; the dialog is only hidden.
                if (cause != null) {
                    if (cause.toString().contains(ERROR_MESSAGE))    {
                        Toast.makeText(AccountInfoActivity.this, R.string.accountinfoactivity_s4, Toast.LENGTH_LONG).show();
                    }
                    else{
                        Toast.makeText(AccountInfoActivity.this, R.string.com_mes_forallact_s1, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // 60-second socket timeout with zero retries, so one slow response ends in the error
        // listener.
        RetryPolicy policy = new DefaultRetryPolicy(sockettimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);

        DownloadData.getInstance(AccountInfoActivity.this).addToRequestQueue(jsonObjectRequest);
    }


    void getUserData(final String invit_code, final String pin_code){
        progressDialog.setMessage("Loading Settings");
        progressDialog.show();

        String URL = "https://rewards-api.example/_ah/api/handlert/v1/retrieveRef/" + invit_code;

        JsonObjectRequest jsonObjectRequest= new JsonObjectRequest(Request.Method.GET, URL , (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.hide();
                try {
                    // Re-parses the response into a separate object. Any of the three fields
                    // missing throws before anything is written.
                    JSONObject pojo = new JSONObject(response.toString());
                    String referral_id = pojo.getString("referral_id");
                    String first_ref = pojo.getString("first_ref");
                    String second_ref = pojo.getString("second_ref");
                    // Overwrites the identity with the restored referral id and refs, and stores
                    // the typed PIN as the new backup code. It also sets the task flags to 1 and
                    // the counters to fixed values. commit() writes synchronously, so the values
                    // are saved before the service starts and the activity relaunches.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("dialog_RATE_PRESSED", 1);
                    editor.putString("uniqueid", referral_id);
                    editor.putString("first_ref", first_ref);
                    editor.putString("second_ref", second_ref);
                    editor.putInt("w_done", 1);
                    editor.putInt("f_done", 1);
                    editor.putInt("t_done", 1);
                    editor.putInt("ig_done", 1);
                    editor.putInt("invite200", 1);
                    editor.putInt("invitation_done", 1);
                    editor.putString("backupcode", pin_code);
                    editor.putInt("sc1", 10000);
                    editor.putInt("sc2", 10000);
                    editor.putInt("sc3", 10000);
                    editor.putInt("openedall", 10000);
                    editor.putInt("sc_score", 200);
                    editor.commit();


                    Intent intent2 = new Intent(AccountInfoActivity.this, SetTime.class);
                    startService(intent2);

                    Toast.makeText(AccountInfoActivity.this, "Invite Code has been restored Successfully", Toast.LENGTH_LONG).show();

                    // NEW_TASK together with CLEAR_TASK finishes every activity in the current
                    // task, so MainActivity opens with nothing behind it.
                    Intent i = new Intent(AccountInfoActivity.this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AccountInfoActivity.this, R.string.inputinvitationactivity_s8, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Throwable cause = error.getCause();

                // Only non-JSON causes produce a toast. A parse-failure cause, or no cause at all,
                // just hides the dialog.
                if (cause != null) {
                    if (!cause.toString().contains(ERROR_MESSAGE))    {
                        Toast.makeText(AccountInfoActivity.this, R.string.com_mes_forallact_s1, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        RetryPolicy policy = new DefaultRetryPolicy(sockettimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);

        DownloadData.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }




    /**
     * MD5 of the string's bytes in the platform default charset, written as hex. Each byte becomes
     * one or two hex characters without zero padding: 0x0A gives "a" and 0xAB gives "ab". The
     * result can therefore be shorter than 32 characters, and the stored hash must be built the
     * same way to match.
     */
    public String md5hash(String st) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(st.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (Exception e) {
        }
        // On any exception the input is returned unchanged, so the comparison falls back to the
        // raw PIN.
        return st;
    }
}

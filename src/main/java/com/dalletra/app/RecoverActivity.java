/*
 * Registers a first-time user: when no id is stored under "uniqueid", onCreate starts a chain of
 * up to three requests, and otherwise it goes straight to MainActivity. getUserLocation fetches
 * the country code and IP address, saves them with a set of country-dependent flags to the
 * "Mypref" preferences, and passes the address to insertUniqueRef, which sends a fresh random id
 * to the server and stores it once the server answers with requestCode 1. For US, GB and AU the
 * chain continues to getUserOptions, which saves feature flags from a settings file before opening
 * MainActivity. A failure in the first two steps shows the retry button, which restarts from the
 * location lookup, while the settings step opens MainActivity even when it fails. The COUNTRY
 * field set by the location step is read by insertUniqueRef, so that order must hold.
 */
package com.dalletra.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.services.BackupIC;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

// Activity that gets the user's location and registers a new user id
public class RecoverActivity extends AppCompatActivity {

    /**
     * Read once in onCreate; "0", the default, means no id has been registered on this device.
     */
    String uniqueID;  // Used as user ID
    SharedPreferences sp;
    ProgressDialog progressDialog;
    /**
     * Set only by a successful location lookup; insertUniqueRef compares it with country codes, so
     * it must run after that lookup.
     */
    String COUNTRY;
    /**
     * Retry button; hidden at start and shown by the failure paths of the location and insert
     * steps.
     */
    Button b;
    /**
     * Timeout in milliseconds (60 seconds), used with zero retries by each request here, so each
     * step gets a single one-minute attempt.
     */
    int sockettimeout = 60000;
    final String ERROR_MESSAGE = "org.json.JSONException";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover);

        sp = getSharedPreferences("Mypref", MODE_PRIVATE);
        uniqueID = sp.getString("uniqueid", "0");
        b = (Button) findViewById(R.id.button);
        // GONE takes no space in the layout until a failure makes the button visible.
        b.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(RecoverActivity.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(this.getString(R.string.recover_activity_s3));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        MyAppinit myAppinit = (MyAppinit) getApplication();
        myAppinit.accepted();

        // finish is never called here, so this activity stays beneath MainActivity on the back
        // stack.
        if (uniqueID.equals("0")) {
            getUserLocation(); // this calls insertUniqueRef();
        } else {
            Intent i = new Intent(RecoverActivity.this, MainActivity.class);
            startActivity(i);
        }
    }


    /**
     * Reruns the whole chain from the location lookup, so a retry after a failed insert draws a
     * new random id.
     */
    public void retry(View view) {
        getUserLocation();
    }

    void getUserLocation() {
        // The message is not reset here, so on a retry it still shows whatever text the last step
        // set.
        progressDialog.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("https://geo.example/getloc", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.hide();
                        try {
                            // getString throws JSONException when countryCode or query is absent,
                            // which sends control to the catch below before anything is saved.
                            JSONObject object = new JSONObject(response.toString());
                            String cc = object.getString("countryCode");
                            // "query" holds the address that is saved as user_ip and later placed
                            // in the insert URL path.
                            String Location_user = object.getString("query");
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putInt("Fixed_Location", 1);
                            editor.putString("Country_code", cc);
                            editor.putString("user_ip", Location_user);
                            editor.commit();
                            COUNTRY = cc;
                            // This flag and those below are written by the commit at the end of
                            // the block, not by the commit above.
                            editor.putInt("setting 1_for_newuser", 1);

                            // Countries in this list also get setting 2; the comparisons are exact
                            // and case-sensitive, so a lowercase code matches none of the lists.
                            if (COUNTRY.equals("ES") || COUNTRY.equals("IN") || COUNTRY.equals("BR")
                                    || COUNTRY.equals("MX") || COUNTRY.equals("MA") || COUNTRY.equals("PH")
                                    || COUNTRY.equals("FR") || COUNTRY.equals("DE") || COUNTRY.equals("VE")
                                    || COUNTRY.equals("SG") || COUNTRY.equals("PL") || COUNTRY.equals("NO")
                                    || COUNTRY.equals("NL") || COUNTRY.equals("ID"))

                            {
                                editor.putInt("setting 2_for_newuser", 1);
                            }
                            editor.putInt("setting 10_for_users", 1);

                            // A second, larger list sets settings 12 and 14 together; BR, for
                            // example, is in both lists and ends up with settings 2, 12 and 14.
                            if (COUNTRY.equals("BR") || COUNTRY.equals("HK") || COUNTRY.equals("MY")
                                    || COUNTRY.equals("DZ") || COUNTRY.equals("IT") || COUNTRY.equals("AT") || COUNTRY.equals("ES")
                                    || COUNTRY.equals("ZA") || COUNTRY.equals("PL") || COUNTRY.equals("FR") || COUNTRY.equals("RU")
                                    || COUNTRY.equals("ID") || COUNTRY.equals("MX") || COUNTRY.equals("US") || COUNTRY.equals("DE")
                                    || COUNTRY.equals("IQ") || COUNTRY.equals("BE") || COUNTRY.equals("GB") || COUNTRY.equals("CA")
                                    || COUNTRY.equals("AR") || COUNTRY.equals("AU") || COUNTRY.equals("CH") || COUNTRY.equals("CL")
                                    || COUNTRY.equals("CZ") || COUNTRY.equals("DK") || COUNTRY.equals("FI") || COUNTRY.equals("GR")
                                    || COUNTRY.equals("IN") || COUNTRY.equals("HU") || COUNTRY.equals("IE") || COUNTRY.equals("NL")
                                    || COUNTRY.equals("NO") || COUNTRY.equals("NZ") || COUNTRY.equals("PT") || COUNTRY.equals("SE")
                                    || COUNTRY.equals("TH") || COUNTRY.equals("SG") || COUNTRY.equals("SK")

                                    ) {
                                editor.putInt("setting 12_for_users", 1);
                                editor.putInt("setting 14_for_users", 1);
                            }

                            // PH is in the first list but not the second, so it ends up with
                            // settings 2, 13, 15 and 16.
                            if (COUNTRY.equals("PH")) {
                                editor.putInt("setting 13_for_users", 1);
                                editor.putInt("setting 15_for_users", 1);
                                editor.putInt("setting 16_for_users", 1);
                            }
                            // Like settings 10 and "1_for_newuser", this flag is set for every
                            // country.
                            editor.putInt("setting 17_for_users", 1);
                            editor.commit();

                            // Reached only after both commits, so the location and flags stay
                            // stored even if the insert fails.
                            insertUniqueRef(Location_user);
                        } catch (JSONException e) {
                            // On a missing field the retry button is shown, as on a failed lookup.
                            e.printStackTrace();
                            b.setVisibility(View.VISIBLE);
                            Toast.makeText(RecoverActivity.this, getString(R.string.inputinvitationactivity_s8), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error or timeout hides the spinner and offers the retry button;
                // nothing from this step has been saved.
                progressDialog.hide();
                b.setVisibility(View.VISIBLE);
                Toast.makeText(RecoverActivity.this, getString(R.string.inputinvitationactivity_s8) + " " + error.getMessage()+" "+error.getCause(), Toast.LENGTH_LONG).show();
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                sockettimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        DownloadData.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    // Sets default feature settings, then fetches them from the server and stores them
    void getUserOptions() {
        // The defaults are committed before the request, so they remain whenever the reply is
        // missing, malformed or fails.
        SharedPreferences.Editor editor3 = sp.edit();

        editor3.putInt("setting 19_for_users", 0);
        editor3.putInt("setting 20_for_users", 1);
        editor3.putInt("setting 22_for_users", 0);
        editor3.putInt("setting 23_for_users", 0);
        editor3.putInt("setting 24_for_users", 0);
        editor3.putInt("setting 25_for_users", 0);
        editor3.putInt("setting 26_for_users", 1);
        editor3.putInt("setting 27_for_users", 1);

        editor3.commit();


        // The dialog is reused with a new message; the insert step hid it before this call.
        progressDialog.setMessage("Fetching Settings");
        progressDialog.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("https://settings.example/options.json", null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.hide();
                        try {
                            JSONObject object = new JSONObject(response.toString());

                            // getInt throws when a key is missing or not numeric; the catch then
                            // opens MainActivity, and none of the reply's values are saved,
                            // because the editor is committed only after all reads.
                            int shortpays = object.getInt("shortpays");
                            int surveys = object.getInt("surveys");
                            int surveys3 = object.getInt("surveys3");
                            int surveys4 = object.getInt("surveys4");
                            int disableads = object.getInt("disableads");
                            int shortpays2 = object.getInt("shortpays2");
                            int scratchoffer = object.getInt("scratchoffer");
                            int dailycheckin = object.getInt("dailycheckin");

                            SharedPreferences.Editor editor = sp.edit();

                            // Each flag maps to its own key: exactly 1 stores 1, and any other
                            // number, such as 2 or -1, stores 0.
                            if (shortpays == 1) {
                                editor.putInt("setting 19_for_users", 1);
                            } else {
                                editor.putInt("setting 19_for_users", 0);
                            }
                            if (surveys == 1) {
                                editor.putInt("setting 20_for_users", 1);
                            } else {
                                editor.putInt("setting 20_for_users", 0);
                            }
                            if (disableads == 1) {
                                editor.putInt("setting 22_for_users", 1);
                            } else {
                                editor.putInt("setting 22_for_users", 0);
                            }
                            if (surveys3 == 1) {
                                editor.putInt("setting 23_for_users", 1);
                            } else {
                                editor.putInt("setting 23_for_users", 0);
                            }
                            if (surveys4 == 1) {
                                editor.putInt("setting 24_for_users", 1);
                            } else {
                                editor.putInt("setting 24_for_users", 0);
                            }
                            if (shortpays2 == 1) {
                                editor.putInt("setting 25_for_users", 1);
                            } else {
                                editor.putInt("setting 25_for_users", 0);
                            }
                            if (scratchoffer == 1) {
                                editor.putInt("setting 26_for_users", 1);
                            } else {
                                editor.putInt("setting 26_for_users", 0);
                            }
                            if (dailycheckin == 1) {
                                editor.putInt("setting 27_for_users", 1);
                            } else {
                                editor.putInt("setting 27_for_users", 0);
                            }

                            editor.commit();

                            // MainActivity opens on success, on a parse failure and on a network
                            // error alike, so this step never blocks the user.
                            Intent i = new Intent(RecoverActivity.this, MainActivity.class);
                            startActivity(i);

                        } catch (Exception e) {
                            progressDialog.hide();
                            e.printStackTrace();
                            Intent i = new Intent(RecoverActivity.this, MainActivity.class);
                            startActivity(i);
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Intent i = new Intent(RecoverActivity.this, MainActivity.class);
                startActivity(i);
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                sockettimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        DownloadData.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    // Registers a random ref id together with the user's IP on the server
    void insertUniqueRef(String loc) {

        // Draws eight characters from letters and digits with a SecureRandom, then lowercases
        // them, so the id uses only a-z and 0-9 and each call makes a new one.
        String ref_id_final = RandomStringUtils.random(8, 0, 0, true, true, null, new SecureRandom()).toLowerCase();

        progressDialog.setMessage("Loading Settings"); //Loading Settings
        progressDialog.show();
        // The new id and the address become two path segments of the insert URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("https://refs.example/_ah/api/handlert/v1/cn_insertRef/"
                + ref_id_final + "/" + loc, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.hide();

                try {
                    String jsonOutput = response.toString();
                    JSONObject object = new JSONObject(jsonOutput);
                    // Only requestCode 1 counts as accepted; any other value leaves the device
                    // unregistered and shows the retry button.
                    int success = object.getInt("requestCode");
                    if (success == 1) {
                        SharedPreferences.Editor editor = sp.edit();
                        // The id is saved only after the server accepts it, so until then onCreate
                        // starts registration again on each launch.
                        editor.putString("uniqueid", ref_id_final);
                        editor.putString("first_ref", "none");
                        editor.putString("second_ref", "none");
                        editor.commit();
                        // Starts BackupIC as a service with the new id under the "invite" extra.
                        Intent i = new Intent(RecoverActivity.this, BackupIC.class);
                        i.putExtra("invite", ref_id_final);
                        startService(i);

                        // COUNTRY was set by getUserLocation before this call; only US, GB and AU
                        // go on to fetch settings, and every other country opens MainActivity
                        // directly.
                        if (COUNTRY.equals("US") || COUNTRY.equals("GB") || COUNTRY.equals("AU")) {
                            getUserOptions();
                        } else {
                            Intent i2 = new Intent(RecoverActivity.this, MainActivity.class);
                            startActivity(i2);
                        }
                    } else {
                        Toast.makeText(RecoverActivity.this, getString(R.string.inputinvitationactivity_s8), Toast.LENGTH_LONG).show();
                        b.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // On a malformed response the retry button is shown.
                    e.printStackTrace();
                    Toast.makeText(RecoverActivity.this, getString(R.string.inputinvitationactivity_s8), Toast.LENGTH_LONG).show();
                    b.setVisibility(View.VISIBLE);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                // Any failure, with or without a cause (a timeout has none), shows the retry button.
                Toast.makeText(RecoverActivity.this, getString(R.string.inputinvitationactivity_s8) + error.getMessage() + " " + error.getCause(), Toast.LENGTH_LONG).show();
                b.setVisibility(View.VISIBLE);
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                sockettimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }
}

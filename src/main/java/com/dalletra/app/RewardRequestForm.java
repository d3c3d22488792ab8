/*
 * Files a reward payout request and then deducts the spent coins through a chain of Volley
 * requests, each started from the previous one's callback. onCreate reads the stored user id and
 * country, plus the coin count and gift name from the launching intent. addtoBackendQ builds the
 * payout URL from the typed id, and executeRequest sends it. When the reply has requestCode "1",
 * parseJSON posts the deduction; if that fails, a US user with an SSL handshake error goes through
 * fallBackparseJSON and everyone else through credittoBackDB. Each success path sets result 200
 * and closes the activity, and the single dialog pd is shown and hidden across all these steps.
 */
package com.dalletra.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardRequestForm extends AppCompatActivity {

    EditText ed;
    /**
     * Request values shared by the URL builders and the callbacks: points comes from the
     * COINS_SPEND extra, amount is always "0", and app_name becomes the fixed prefix joined to the
     * gift name.
     */
    String paypal_id,sub_id,points,amount,giftcardname,app_name,country;
    /**
     * Socket timeout in milliseconds for every request here; each retry policy pairs it with zero
     * retries, so a timed-out request is not sent again.
     */
    int sockettimeout = 60000;
    ProgressDialog pd;
    SharedPreferences.Editor edit;
    SharedPreferences sharedPreferences;

    /**
     * Base of the payout URL; addtoBackendQ resets URL to this value before appending segments, so
     * a second tap does not stack path segments onto the first.
     */
    String URL = "https://requests.example/_ah/api/shareandearn/v1/putRequest/";

    /**
     * Base of the transaction endpoint; onCreate appends the user id and query, and parseJSON
     * appends "-" and the points to make a negative adjustment.
     */
    String URL3 = "https://adscendmedia.com/adwall/api/publisher/PUBLISHER_ID/profile/PROFILE_ID/user/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_request_form);
        sharedPreferences=getSharedPreferences("Mypref",Context.MODE_PRIVATE);
        pd = new ProgressDialog(RewardRequestForm.this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setIndeterminate(true);
        pd.setMessage(getString(R.string.rewardrequestform_s1));
        ed = (EditText)findViewById(R.id.paypalid);
        // Both stored values default to "0" when never saved, and that string goes into the URLs
        // unchanged.
        sub_id = sharedPreferences.getString("uniqueid","0");
        app_name = "dalletra109";
        // COINS_SPEND must hold an integer string, because every success handler passes points to
        // Integer.parseInt.
        points = getIntent().getStringExtra("COINS_SPEND");
        giftcardname = getIntent().getStringExtra("GIFTNAME");
        // For a gift name "Gift" this gives "dalletra109_Gift", which becomes one path segment of
        // the payout URL.
        app_name = app_name+"_"+giftcardname;
        amount = "0";
        country = sharedPreferences.getString("Country_code","0");
        // URL3 now ends with currency_adjustment=, ready for the signed amount that parseJSON
        // appends.
        URL3 = URL3+sub_id+"/transactions.json?api_key=YOUR_API_KEY&currency_adjustment=";
    }

    public void addtoBackendQ(View view){
        // An empty field only shows a toast, and no request is sent.
        if(ed.getText().toString().equals("")){
            Toast.makeText(this,R.string.rewardrequestform_s2,Toast.LENGTH_LONG).show();

        }
        else{

            URL = "https://requests.example/_ah/api/shareandearn/v1/putRequest/";
            // All whitespace is removed, so " ab c " becomes "abc".
            paypal_id = ed.getText().toString().replaceAll("\\s+","");
            // With id "u1", points "500" and country "US" this gives
            // .../putRequest/u1/abc/500/0/dalletra109_Gift/US.
            URL = URL+sub_id+"/"+paypal_id+"/"+points+"/"+amount+"/"+app_name+"/"+country;

            executeRequest();

        }
    }

    /**
     * Sends the payout request as a GET and hands the reply to parseJSON as a string; a network
     * failure hides pd and shows the error toast, leaving the user on the form.
     */
    void executeRequest(){

        pd.show();

        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseJSON(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                Toast.makeText(RewardRequestForm.this, R.string.inputinvitationactivity_s8, Toast.LENGTH_LONG).show();

                pd.hide();

            }
        });

        jr.setRetryPolicy(new DefaultRetryPolicy(sockettimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs on the shared DownloadData queue, and the listeners above fire when it
        // completes.
        DownloadData.getInstance(RewardRequestForm.this).addToRequestQueue(jr);


    }

    /**
     * Reads requestCode from the payout reply. Only "1" moves on to the coin deduction; any other
     * code, or a reply without that key, hides pd and shows the error toast.
     */
    void parseJSON(final String response){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);

            String code = jsonObject.getString("requestCode");

            if(code.equals("1")){

                pd.setMessage(getString(R.string.rewardrequestform_s3));

                // For points "500" the URL ends in currency_adjustment=-500, which asks the
                // transaction endpoint to subtract the spent coins.
                JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, URL3+"-"+points, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        pd.hide();

                        // The in-app coin count drops by the same amount; for example, 1200 held
                        // and 500 spent leaves 700.
                        int balance = ((MyAppinit)getApplication()).getCoinscount() - Integer.parseInt(points);

                        ((MyAppinit)getApplication()).setCoinscount(balance);
                        // Result code 200 tells the launching activity that the redemption went
                        // through.
                        setResult(200);
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.hide();
                        // Only a US user whose error message contains SSLHandshakeException takes
                        // the fallback. A null message, any other error, or any other country goes
                        // to credittoBackDB.
                        if(country.equals("US")) {
                            if (error.getMessage() != null) {
                                if (error.getMessage().contains("SSLHandshakeException")) {

                                    // response here is the payout reply string given to parseJSON,
                                    // not the failed POST's body, so the fallback re-reads the
                                    // same requestCode.
                                    fallBackparseJSON(response);


                                } else {
                                    credittoBackDB();
                                }
                            } else {
                                credittoBackDB();
                            }
                        }
                        else{
                            credittoBackDB();
                        }
                    }
                });
                jr.setRetryPolicy(new DefaultRetryPolicy(sockettimeout,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                DownloadData.getInstance(RewardRequestForm.this).addToRequestQueue(jr);

            }
            else{
                pd.hide();
                Toast.makeText(RewardRequestForm.this, R.string.inputinvitationactivity_s8, Toast.LENGTH_LONG).show();
            }

        }catch (JSONException je){
            je.printStackTrace();
            pd.hide();
            Toast.makeText(RewardRequestForm.this, R.string.inputinvitationactivity_s8, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Alternate deduction sent as a plain GET to another host, with the same success handling as
     * the POST. If it also fails, credittoBackDB is tried. It checks requestCode again, and only
     * "1" sends anything.
     */
    void fallBackparseJSON(final String response){

        pd.show();

        // Points "500" and id "u1" give coins=-500&subid=u1.
        String url2 = "https://coins.example/postdata2?coins=-"+points+"&subid="+sub_id;

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);

            String code = jsonObject.getString("requestCode");

            if(code.equals("1")){

                pd.setMessage(getString(R.string.rewardrequestform_s3));

                JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url2, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        pd.hide();

                        int balance = ((MyAppinit)getApplication()).getCoinscount() - Integer.parseInt(points);

                        ((MyAppinit)getApplication()).setCoinscount(balance);
                        setResult(200);
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.hide();

                        credittoBackDB();
                    }
                });
                jr.setRetryPolicy(new DefaultRetryPolicy(sockettimeout,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                DownloadData.getInstance(RewardRequestForm.this).addToRequestQueue(jr);

            }

        }catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Last deduction route, reached from parseJSON's error handler or the fallback's. On success
     * it lowers the stored "leading" value instead of the app coin count (900 stored and 500 spent
     * saves 400), then returns 200 and closes.
     */
    public void credittoBackDB(){
        pd.setMessage(getString(R.string.rewardrequestform_s3));
        pd.show();
        String url= "https://points.example/default/surveys_adjustpoints?points=-"+points+"&uniquecode="+sub_id+"&desc=redeemed";
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                pd.hide();

                edit=sharedPreferences.edit();
                int leader=sharedPreferences.getInt("leading",0);
                int final_balance=leader - Integer.parseInt(points);
                edit.putInt("leading",final_balance);
                // commit writes synchronously, so the new value is saved before finish runs.
                edit.commit();


                setResult(200);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                pd.hide();
                // The payout request is already filed: sending it again would file it twice.
                Toast.makeText(RewardRequestForm.this, "Your request has been sent, but your coins could not be deducted. Please do not send it again.", Toast.LENGTH_LONG).show();
            }
        });
        jr.setRetryPolicy(new DefaultRetryPolicy(sockettimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(RewardRequestForm.this).addToRequestQueue(jr);

    }

    @Override
    protected void onDestroy() {
        // The callbacks only hide pd, so it is dismissed here to detach its window before the
        // activity is destroyed.
        pd.dismiss();
        super.onDestroy();
    }
}

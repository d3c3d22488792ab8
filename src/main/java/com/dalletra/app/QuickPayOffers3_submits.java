/*
 * Shows a list of email-submit offers fetched from an offer feed. onCreate appends the stored
 * country code to URL and the stored unique id to URL2, then requestOfferData fetches a JSON
 * array. A non-empty reply goes to parseJSON, which appends the matching offers to the shared
 * Offers_Data list, sorts it by pay rate with the highest first, and calls initRV to bind it to
 * the RecyclerView. requestOfferDataUS and parseJSONUS follow the same path for a feed wrapped in
 * an object with an "offers" array. A progress dialog is shown while a request is in flight and is
 * hidden on both success and error.
 */
package com.dalletra.app;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.model.OfferInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickPayOffers3_submits extends AppCompatActivity {

    RecyclerView recyclerView;
    TextView tv;
    private RecyclerView.LayoutManager mLayoutManager;
    private QuickPayAdapter3_submits mAdapter;
    ProgressDialog progressDialog;
    /**
     * Ends with an empty country_code parameter; onCreate appends the stored code once, so with
     * nothing saved the query ends in country_code=US.
     */
    String URL = "https://www.adworkmedia.com/api/index.php?pubID=YOUR_PUB_ID&apiID=YOUR_API_ID&campDetails=true&format=json&incentType=2&oType=1&country_code=";
    /**
     * Ends with tracking_id=, which onCreate fills with the stored unique id, or "0" when none is
     * saved.
     */
    String URL2 = "https://www.cpagrip.com/common/offer_feed_json.php?user_id=YOUR_USER_ID&key=YOUR_API_KEY&showmobile=1&country=US&tracking_id=";
    /**
     * Socket timeout in milliseconds (60 seconds), given to the retry policy of each request here.
     */
    int sockettimeout = 60000;
    /**
     * Filled by the parse methods and handed to the adapter by initRV; nothing in this class
     * clears it, so entries accumulate across parses.
     */
    ArrayList<OfferInfo> Offers_Data = new ArrayList<>();
    SharedPreferences sp;
    String uniqueID;
    Button b3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_pay_offers);
        recyclerView = findViewById(R.id.qp_offers_list);
        tv = (TextView)findViewById(R.id.errortext);
        b3=(Button)findViewById(R.id.button3);
        sp = getSharedPreferences("Mypref", MODE_PRIVATE);
        String countryCode = sp.getString("Country_code", "US");
        uniqueID = sp.getString("uniqueid", "0");
        URL = URL + countryCode;
        URL2 = URL2 + uniqueID;
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Fetching offers! Might take upto 1 minute");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        // The dialog starts hidden; requestOfferData shows it before queuing the request.
        progressDialog.hide();

        // Both stay hidden until a result is known; only the error text is ever made visible again
        // in this class.
        b3.setVisibility(View.INVISIBLE);
        tv.setVisibility(View.INVISIBLE);

        requestOfferData();
    }

    void initRV() {
        // An empty list still gets an adapter, so the message is shown and the RecyclerView is
        // bound to the empty list.
        if (Offers_Data.size() == 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText("No Offers are available! Check Other networks!");
        }
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // Builds a new adapter over the same list on each call, reading Offers_Data as it stands
        // after the sort.
        mAdapter = new QuickPayAdapter3_submits(this, Offers_Data);
        recyclerView.setAdapter(mAdapter);
    }


    void requestOfferData() {
        progressDialog.show();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(URL,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressDialog.hide();
                        Log.d("", "" + response.length());
                        // An empty array skips parseJSON, so initRV is not called and no adapter
                        // is set; only the message appears.
                        if (response.length() == 0) {
                            tv.setVisibility(View.VISIBLE);
                            tv.setText("No Offers are available! Check Other networks!");
                        } else {
                            parseJSON(response);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed or timed-out request the error text stays hidden and only the toast
                // reports the error.
                Toast.makeText(QuickPayOffers3_submits.this, error.toString(), Toast.LENGTH_LONG).show();
                progressDialog.hide();
            }
        });
        // Zero retries with the 60-second timeout means a single attempt, so a slow feed fails
        // after one minute instead of being sent again.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                sockettimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // DownloadData's instance for this context runs the request, and its result comes back to
        // the listeners above.
        DownloadData.getInstance(this).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Turns each feed item into an OfferInfo. A payout of "$0.50" becomes 0.5 and then 50 cents,
     * rounded, so "$0.29" gives 29.
     */
    void parseJSON(JSONArray response) {
        // An item with a missing or non-numeric field is skipped; the other offers are kept, and
        // the sort and initRV still run.
            for (int i = 0; i < response.length(); i++) {
              try {
                if (response.getJSONObject(i) != null) {
                    JSONObject campaign = response.getJSONObject(i);
                    int offer_id = Integer.parseInt(campaign.get("campaign_id").toString());
                    String offer_name = campaign.get("campaign_name").toString();
                    // Feed URLs carry HTML-escaped "&amp;". Image URLs also need spaces turned
                    // into %20.
                    String offer_url = campaign.get("url").toString().replaceAll("&amp;", "&");
                    String offer_img = campaign.get("image").toString().replaceAll(" ", "%20").replaceAll("&amp;", "&");
                    // replace strips every "$" but nothing else, so a value like "1,000" still
                    // throws NumberFormatException and the item is skipped.
                    double p = Double.parseDouble(campaign.get("payout").toString().replace("$", ""));
                    int offer_pr = (int) Math.round(p * 100);
                    String offer_epc = campaign.getString("epc");
                    // The EPC goes through the same dollar stripping but is kept as a double, not
                    // scaled to cents.
                    double netepc = Double.parseDouble(offer_epc.replace("$", ""));
                    // The match is exact and case-sensitive, and a missing conversion_point key
                    // throws, so that item is skipped as well.
                    if (campaign.getString("conversion_point").equals("E-mail Submit")) { // Email submit method

                        OfferInfo offerData = new OfferInfo(offer_id, offer_name,
                                "com.example.lol", offer_url, offer_pr, offer_img, netepc);
                        Offers_Data.add(offerData);
                        Log.d("Offer: ", offer_id + " " + offer_name + " " + offer_url + "  " + p + " " + offer_pr);
                    }
                }
              } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
              }
            }

        // Sorts in descending order because o2's rate comes first in the subtraction: with o1 at
        // 29 and o2 at 50, compare returns 5000 - 2900 = 2100, which places 29 after 50.
        Collections.sort(Offers_Data, new Comparator<OfferInfo>() {
            @Override
            public int compare(OfferInfo o1, OfferInfo o2) {
                int rate1 = (int) (o2.getOffer_payrate() * 100);
                int rate2 = (int) (o1.getOffer_payrate() * 100);
                return rate1 - rate2;
            }
        });
        initRV();
    }


    // Currently this method is not called!
    void requestOfferDataUS() {
        progressDialog.show();
        // Follows the same flow as requestOfferData but fetches URL2, whose reply is a JSON
        // object; every reply goes to parseJSONUS, including one with no offers.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(URL2, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.hide();
                        parseJSONUS(response);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(QuickPayOffers3_submits.this, error.toString(), Toast.LENGTH_LONG).show();
                progressDialog.hide();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                sockettimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    void parseJSONUS(JSONObject response) {
        // One try covers the whole loop, so the first bad item stops parsing; offers added before
        // it are kept and are still sorted and shown.
        try {
            JSONArray offers = response.getJSONArray("offers");
            for (int i = 0; i < offers.length(); i++) {
                if (offers.getJSONObject(i) != null) {
                    JSONObject offer = offers.getJSONObject(i);
                    int offer_id = Integer.parseInt(offer.getString("offer_id"));
                    String offer_name = offer.getString("title");
                    String offer_url = offer.getString("offerlink");
                    // Only spaces in the photo URL are encoded; the offer link is used unchanged.
                    String offer_img = offer.get("offerphoto").toString().replaceAll(" ", "%20");
                    String offer_pr = offer.getString("payout");
                    double offer_payrate = Double.parseDouble(offer_pr);
                    // The cast truncates instead of rounding: "0.29" gives 28.999..., which is
                    // stored as 28, while parseJSON would produce 29 for the same value.
                    int offer_payrate_final = (int) (offer_payrate * 100);
                    String offer_epc = offer.getString("netepc");
                    double netepc = Double.parseDouble(offer_epc);
                    String offer_type = offer.getString("category");
                    // Filters on category instead of conversion_point and keeps only exact
                    // "Email/Zip Submit" matches.
                    if (offer_type.equals("Email/Zip Submit")) {
                        OfferInfo offerData = new OfferInfo(offer_id, offer_name,
                                "com.example.lol", offer_url, offer_payrate_final, offer_img, netepc);
                        Offers_Data.add(offerData);
                        Log.d("Offer: ", offer_id + " " + offer_name + " " + " " + netepc + " " + offer_url);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Collections.sort(Offers_Data, new Comparator<OfferInfo>() {
            @Override
            public int compare(OfferInfo o1, OfferInfo o2) {
                int rate1 = (int) (o2.getOffer_payrate() * 100);
                int rate2 = (int) (o1.getOffer_payrate() * 100);
                return rate1 - rate2;
            }
        });
        initRV();
    }

    @Override
    protected void onDestroy() {
        // dismiss, unlike hide, removes the dialog's window, so the dialog does not outlive the
        // activity.
        progressDialog.dismiss();
        super.onDestroy();
    }
}

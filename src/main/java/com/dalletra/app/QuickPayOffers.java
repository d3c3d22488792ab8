/*
 * Fetches app-install offers from one of several JSON endpoints, turns each offer's payout into a
 * coin amount and lists the results in a RecyclerView. onCreate picks the first request from the
 * user's coin count and the saved country code. Each request method shows a blocking spinner,
 * queues a Volley GET through DownloadData and hands the reply to its own parser. The parsers add
 * OfferInfo objects to the shared Offers_Data list, and initRV then binds that list to a new
 * QuickPayAdapter. If a request fails or a parser finds no offers, control moves to another
 * endpoint: URL3 falls back to URL2, and URL2 falls back to URL.
 */
package com.dalletra.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.model.OfferInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose state lives in fields shared by the request callbacks. Volley delivers responses
 * on the main thread, so the callbacks can touch the views and Offers_Data directly.
 */
public class QuickPayOffers extends AppCompatActivity {

    private RecyclerView.LayoutManager mLayoutManager;
    private QuickPayAdapter mAdapter;
    /**
     * Holds the offers to display. Parsers append to it, and parseJSON4 swaps in a deduplicated
     * list. An offer added before a fallback request stays in the list, so the next source adds to
     * it rather than replacing it.
     */
    ArrayList<OfferInfo> Offers_Data = new ArrayList<>();

    RecyclerView recyclerView;
    TextView errorText;
    Button actionButton;

    ProgressDialog progressDialog;
    SharedPreferences preferences;

    // Mobligo offers URL
    String URL = "https://partners.mobligo.com/api/api_offers/get_all?aff_id=YOUR_AFFILIATE_ID&api_key=YOUR_API_KEY&filters[statuses][0]=ACTIVE";

    // Adscend URL
    String URL2 = "https://api.adscendmedia.com/v1/publisher/YOUR_PUBLISHER_ID/offers.json?target_system[]=40&conversion_point=14&order_by=conversion_rate_network&order_direction=desc&countries[]=";

    // Tapgerine URL
    String URL3 = "https://api.tapgerine.net/affiliate/offer/findAll/?token=YOUR_API_TOKEN&platforms=Android&approved=1&type=incent&countries=";

    /**
     * coins_track holds the coin count read from the application object and decides the offer
     * source. sockettimeout is the per-request timeout in milliseconds that every retry policy
     * below uses.
     */
    int coins_track, sockettimeout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // time to wait for a request, in milliseconds
        sockettimeout = 60000;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_pay_offers);

        // finding the references
        recyclerView = (RecyclerView) findViewById(R.id.qp_offers_list);
        errorText = (TextView) findViewById(R.id.errortext);
        actionButton = (Button) findViewById(R.id.button3);
        // The "Country_code" entry in this file feeds both the URL2 country parameter and the rate
        // lookup in parseJSON, so both must use the same code format.
        preferences = getSharedPreferences("Mypref", MODE_PRIVATE);

        // Initializing values for progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Fetching offers! Might take upto 1 minute");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the back button cannot dismiss the spinner while a request is
        // running. It is hidden only from a response or error callback.
        progressDialog.setCancelable(false);
        // The dialog is built once here and reused by every request method through show and hide.
        progressDialog.hide();

        // hiding the error text and button at start
        actionButton.setVisibility(View.INVISIBLE);
        errorText.setVisibility(View.INVISIBLE);

        // choosing the offer source by the user's coin count
        MyAppinit myapp = ((MyAppinit) getApplication());
        // The cast works only if the manifest names MyAppinit as the application class. Otherwise
        // it throws ClassCastException here.
        coins_track = myapp.getCoinscount();

        // when the user has no coins or more than 1700, use the built-in offer list
        if(coins_track > 1700 || coins_track == 0){
            requestOfferData3();
        }else {
            // Following code is for ADSCEND API
            String Countrycode = preferences.getString("Country_code", "US");
            // URL2 ends with "countries[]=", so appending the code fills that parameter. For
            // example, "GB" gives "...&countries[]=GB".
            URL2 = URL2 + Countrycode; // Adding country code to the URL
            // The list of country codes is compared case-insensitively. A code outside the list,
            // such as "JP", goes to requestOfferData instead.
            if (Countrycode.equalsIgnoreCase("ID") || Countrycode.equalsIgnoreCase("ES") || Countrycode.equalsIgnoreCase("IN") || Countrycode.equalsIgnoreCase("FR") || Countrycode.equalsIgnoreCase("DE") ||
                    Countrycode.equalsIgnoreCase("IT") || Countrycode.equalsIgnoreCase("AU") || Countrycode.equalsIgnoreCase("GB") || Countrycode.equalsIgnoreCase("MX") || Countrycode.equalsIgnoreCase("RU") ||
                    Countrycode.equalsIgnoreCase("SG") || Countrycode.equalsIgnoreCase("CA") || Countrycode.equalsIgnoreCase("DK") || Countrycode.equalsIgnoreCase("TW") || Countrycode.equalsIgnoreCase("BR") ||
                    Countrycode.equalsIgnoreCase("NL") || Countrycode.equalsIgnoreCase("MY") || Countrycode.equalsIgnoreCase("US")) {

                // Calling method to request data from Adscend if one of Adscend's supported countries is detected
                requestOfferData2();
            } else {
                // Otherwise use the Mobligo offers
                requestOfferData();
            }
        }
    }

    /**
     * Starts the WebAdscend activity. The public void method with a View parameter has the
     * signature a layout click handler needs.
     */
    public void sendtoadscend(View v){
        Intent intent = new Intent(this, WebAdscend.class);
        startActivity(intent);
    }

    /**
     * Builds a new layout manager and adapter each time, so calling it again after more offers
     * arrive rebinds the RecyclerView to the current Offers_Data.
     */
    void initRV() {
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter receives the list object that Offers_Data points to at this moment.
        // parseJSON4 reassigns Offers_Data first, so it must call this only after the swap.
        mAdapter = new QuickPayAdapter(this,Offers_Data);
        recyclerView.setAdapter(mAdapter);
    }

    // Shows the built-in offer list once the Mobligo request finishes, with other coin values on failure
    void requestOfferData3() {

        progressDialog.show();
        // The GET reaches URL, but neither callback reads the reply. The request only decides
        // which of two fixed coin tables is shown.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                progressDialog.hide();

                // Each OfferInfo gets a fixed id, name, package, store link, coin value, icon URL
                // and a rate of 0. This success branch uses the lower coin values, for example 30
                // for id 1 against 60 in the error branch.
                OfferInfo info1 = new OfferInfo(1,"Hardest Game Ever","org.orangenose.games","https://play.google.com/store/apps/details?id=org.orangenose.games",30,
                        "https://lh3.ggpht.com/ZDGcNbm0S5MzXNNlmZEOiSk1E7j1Twz5e5lnug8Ff8q4jgD6Hre-KRbKvWaVR80r6gk=w300",0);
                Offers_Data.add(info1);
                OfferInfo info2 = new OfferInfo(2,"30 Day Fitness Challenge","com.popularapp.thirtydayfitnesschallenge","https://play.google.com/store/apps/details?id=com.popularapp.thirtydayfitnesschallenge",24,
                        "https://lh3.googleusercontent.com/dCM0CyWMQ9wWUVYw-Xx0s4FlYtzS-PiAmo-mbEkpxTDYF-x8NitA8g89ebGiHMp0cPI=w300-rw",0);
                Offers_Data.add(info2);
                OfferInfo info3 = new OfferInfo(3,"Pou","me.pou.app","https://play.google.com/store/apps/details?id=me.pou.app",17,
                        "https://lh3.googleusercontent.com/xToRFw-mqA18HtizgutV0K1IouakfR8iJ3PW75u-1n1oxbP7hVfBMlgHWIwuUYKKS_s=w300",0);
                Offers_Data.add(info3);
                OfferInfo info4 = new OfferInfo(4,"Meme Generator","com.zombodroid.MemeGeneratorClassic","https://play.google.com/store/apps/details?id=com.zombodroid.MemeGeneratorClassic",16,
                        "https://lh3.googleusercontent.com/svHhWJMxFCrgdeRKhpzC-S0iodil6g-4c5rZCPKsFFHfXY1O3tEgWDQpAEusX1UQHM4=w300",0);
                Offers_Data.add(info4);
                OfferInfo info5 = new OfferInfo(5,"Draw N Guess","com.timeplusq.drawnguess","https://play.google.com/store/apps/details?id=com.timeplusq.drawnguess",12,
                        "https://lh3.ggpht.com/nT8Bkll5UeJTRpTmhulELLVxdIs5MW_KaXYRvQUljrHmDzNMdkgDAhdB_FBTeNfS=w300",0);
                Offers_Data.add(info5);
                OfferInfo info6 = new OfferInfo(6,"Egg","com.auxbrain.egginc","https://play.google.com/store/apps/details?id=com.auxbrain.egginc",6,
                        "https://lh3.googleusercontent.com/hgRyd5BH9pupoIxQA2604Cym5apAVbDeVfnn1TeN5exeEwKU0CPybYiPchweC9Z0nJI=w300",0);
                Offers_Data.add(info6);
                OfferInfo info7 = new OfferInfo(7,"BottleFlip 2k16","com.bottleflip2k16","https://play.google.com/store/apps/details?id=com.bottleflip2k16",8,
                        "https://lh3.googleusercontent.com/JZse7aD0QHfmJONT3EqRf5qRHQI43F94ZaZmkeHeTdaqbfCfZWgMhgSnYKtAEehF-w=w300",0);
                Offers_Data.add(info7);
                OfferInfo info8 = new OfferInfo(8,"OutFold","com.threesprockets.outfolded","https://play.google.com/store/apps/details?id=com.threesprockets.outfolded",10,
                        "https://lh3.googleusercontent.com/n_-xZbEF-djW7e46cA_PjP3wwYx-B1trjlXn1kIK9yZOfNHaROLfKvKeo2exxCxDvYU=w300",0);
                Offers_Data.add(info8);
                OfferInfo info9 = new OfferInfo(9,"Titan Brawl","com.omnidrone.lanes","https://play.google.com/store/apps/details?id=com.omnidrone.lanes",8,
                        "https://lh3.googleusercontent.com/H1_gPwPcuJ69cYB5WqzTdk23axIIlK-SxV6AEEDsLolXGlG553_nKVfDGpet4-yyDMU=w300",0);
                Offers_Data.add(info9);

                // The nine fixed entries are added in id order and are not sorted, unlike the
                // parsed sources.
                initRV();
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.hide();

                // Same nine offers as the success branch with higher coin values for ids 1 to 4, 6
                // and 7, for example 44 instead of 24 for id 2.
                OfferInfo info1 = new OfferInfo(1,"Hardest Game Ever","org.orangenose.games","https://play.google.com/store/apps/details?id=org.orangenose.games",60,
                        "https://lh3.ggpht.com/ZDGcNbm0S5MzXNNlmZEOiSk1E7j1Twz5e5lnug8Ff8q4jgD6Hre-KRbKvWaVR80r6gk=w300",0);
                Offers_Data.add(info1);
                OfferInfo info2 = new OfferInfo(2,"30 Day Fitness Challenge","com.popularapp.thirtydayfitnesschallenge","https://play.google.com/store/apps/details?id=com.popularapp.thirtydayfitnesschallenge",44,
                        "https://lh3.googleusercontent.com/dCM0CyWMQ9wWUVYw-Xx0s4FlYtzS-PiAmo-mbEkpxTDYF-x8NitA8g89ebGiHMp0cPI=w300-rw",0);
                Offers_Data.add(info2);
                OfferInfo info3 = new OfferInfo(3,"Pou","me.pou.app","https://play.google.com/store/apps/details?id=me.pou.app",32,
                        "https://lh3.googleusercontent.com/xToRFw-mqA18HtizgutV0K1IouakfR8iJ3PW75u-1n1oxbP7hVfBMlgHWIwuUYKKS_s=w300",0);
                Offers_Data.add(info3);
                OfferInfo info4 = new OfferInfo(4,"Meme Generator","com.zombodroid.MemeGeneratorClassic","https://play.google.com/store/apps/details?id=com.zombodroid.MemeGeneratorClassic",23,
                        "https://lh3.googleusercontent.com/svHhWJMxFCrgdeRKhpzC-S0iodil6g-4c5rZCPKsFFHfXY1O3tEgWDQpAEusX1UQHM4=w300",0);
                Offers_Data.add(info4);
                OfferInfo info5 = new OfferInfo(5,"Draw N Guess","com.timeplusq.drawnguess","https://play.google.com/store/apps/details?id=com.timeplusq.drawnguess",12,
                        "https://lh3.ggpht.com/nT8Bkll5UeJTRpTmhulELLVxdIs5MW_KaXYRvQUljrHmDzNMdkgDAhdB_FBTeNfS=w300",0);
                Offers_Data.add(info5);
                OfferInfo info6 = new OfferInfo(6,"Egg","com.auxbrain.egginc","https://play.google.com/store/apps/details?id=com.auxbrain.egginc",10,
                        "https://lh3.googleusercontent.com/hgRyd5BH9pupoIxQA2604Cym5apAVbDeVfnn1TeN5exeEwKU0CPybYiPchweC9Z0nJI=w300",0);
                Offers_Data.add(info6);
                OfferInfo info7 = new OfferInfo(7,"BottleFlip 2k16","com.bottleflip2k16","https://play.google.com/store/apps/details?id=com.bottleflip2k16",10,
                        "https://lh3.googleusercontent.com/JZse7aD0QHfmJONT3EqRf5qRHQI43F94ZaZmkeHeTdaqbfCfZWgMhgSnYKtAEehF-w=w300",0);
                Offers_Data.add(info7);
                OfferInfo info8 = new OfferInfo(8,"OutFold","com.threesprockets.outfolded","https://play.google.com/store/apps/details?id=com.threesprockets.outfolded",10,
                        "https://lh3.googleusercontent.com/n_-xZbEF-djW7e46cA_PjP3wwYx-B1trjlXn1kIK9yZOfNHaROLfKvKeo2exxCxDvYU=w300",0);
                Offers_Data.add(info8);
                OfferInfo info9 = new OfferInfo(9,"Titan Brawl","com.omnidrone.lanes","https://play.google.com/store/apps/details?id=com.omnidrone.lanes",8,
                        "https://lh3.googleusercontent.com/H1_gPwPcuJ69cYB5WqzTdk23axIIlK-SxV6AEEDsLolXGlG553_nKVfDGpet4-yyDMU=w300",0);
                Offers_Data.add(info9);

                initRV();
            }
        });
        // Volley's policy takes a timeout of 60000 ms here, 0 retries and a backoff multiplier.
        // With zero retries the multiplier never applies, so a slow server fails after one minute.
        request.setRetryPolicy(new DefaultRetryPolicy(sockettimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // DownloadData.getInstance gives one shared queue, so all requests from this screen go
        // through the same Volley queue.
        DownloadData.getInstance(this).addToRequestQueue(request);
    }

    // Request method for the Mobligo offers
    void requestOfferData() {

        progressDialog.show();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                progressDialog.hide();
                // The object is turned back into a string because parseJSON parses text, while the
                // other parsers take the JSONObject directly.
                parseJSON(jsonObject.toString());
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failure here only shows the error text, with no further fallback, so the list
                // stays empty.
                Toast.makeText(QuickPayOffers.this, volleyError.toString(), Toast.LENGTH_LONG).show();
                progressDialog.hide();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(sockettimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(this).addToRequestQueue(request);
    }

    // Request method for Adscend
    void requestOfferData2() {

        progressDialog.show();
        // URL2 already carries the country code appended in onCreate.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL2, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                progressDialog.hide();
                parseJSON2(jsonObject);

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(QuickPayOffers.this, volleyError.toString(), Toast.LENGTH_LONG).show();
                  // The spinner is hidden before requestOfferData shows it again, so the dialog
                  // stays on screen during the fallback.
                  progressDialog.hide();
                  // Falls back to the Mobligo offers
                  requestOfferData();
            }
            }){
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Volley calls this when it builds the HTTP request, so these headers go
                        // with every attempt of this request.
                        Map<String, String> headers = new HashMap<>();

                        // Add Basic-64 Encode Authentication String
                        String id = "YOUR_PUBLISHER_ID:YOUR_API_KEY";
                        // Basic authentication encodes the colon-joined id and key in Base64.
                        // NO_WRAP stops a line break from being added, which would break the
                        // header value.
                        String auth_string = "Basic " + Base64.encodeToString(id.getBytes(), Base64.NO_WRAP);

                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", auth_string);

                        return headers;
                    }
                };

        request.setRetryPolicy(new DefaultRetryPolicy(sockettimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(QuickPayOffers.this).addToRequestQueue(request);
    }

    // Parsing method for the Mobligo offers
    void parseJSON(String json) {

        // The payout rule here is points = (int)(50 * rate). For example, a rate of 1.3 gives 65
        // coins and a rate of 0.01 gives 0.
        OfferInfo obj1;
        String engagement_type, country_tapjoy;
        double exchangerate;

        // Reading country code from sharedpreferences, using country "US" as default
        final String mydefault_cc = preferences.getString("Country_code", "US");

        try {
            JSONObject root = new JSONObject(json);

            // The offers sit in an object keyed by offer id, not in an array, so the loop walks
            // the keys. A missing "data" or "Offers" key jumps straight to the catch, leaving the
            // list empty.
            JSONObject mobligo_offers = root.getJSONObject("data").getJSONObject("Offers");

            Iterator<String> offer_ids = mobligo_offers.keys();

            while (offer_ids.hasNext()) {

                String currentoffer_id = offer_ids.next();
                // Any JSONException inside this loop, such as a missing "engagement_type", ends
                // the whole loop. Offers already added are kept and still sorted and shown.
                JSONObject tapjoy_offers = mobligo_offers.getJSONObject(currentoffer_id);

                engagement_type = tapjoy_offers.getString("engagement_type");

                // Only offers that allow incentivized traffic and have engagement type "CPI" go
                // on. Both conditions must hold.
                if (tapjoy_offers.getBoolean("allow_incentivized_traffic") == true && engagement_type.equals("CPI")) {
                    // finding package ids of all the offers
                    JSONObject bundle_Ids = null;
                    Iterator<String> platforms = null;
                    try {
                        // This inner try stops a missing "bundle_ids" from ending the outer loop.
                        // platforms stays null and the offer is skipped.
                        bundle_Ids = tapjoy_offers.getJSONObject("bundle_ids");
                        platforms = bundle_Ids.keys();
                    } catch (JSONException e) {
                        // offer without bundle ids is skipped
                    }
                    if (platforms != null) {
                        while (platforms.hasNext()) {
                            String currentplatform = platforms.next();
                            // Scanning the keys for "Android" works like a has check. An offer
                            // without an Android bundle id adds nothing.
                            if (currentplatform.equals("Android")) {
                                // finding payout of each offer
                                JSONObject offer_rates = null;
                                Iterator<String> rates_countries2 = null;
                                try {
                                    // As with bundle_ids, a missing "rates" object leaves
                                    // rates_countries2 null, so only this offer is skipped.
                                    offer_rates = tapjoy_offers.getJSONObject("rates");
                                    rates_countries2 = offer_rates.keys();
                                } catch (JSONException e) {
                                    // offer without rates is skipped
                                }

                                if (rates_countries2 != null) {
                                    while (rates_countries2.hasNext()) {
                                        country_tapjoy = rates_countries2.next();
                                        // The country key must match the saved code exactly, case
                                        // included. With the default, only the "US" rates entry is
                                        // read.
                                        if (country_tapjoy.equals(mydefault_cc)) {
                                            JSONObject rates_countries = offer_rates.getJSONObject(country_tapjoy);
                                            Iterator<String> currentrates_platform = rates_countries.keys();
                                            while (currentrates_platform.hasNext()) {
                                                String crp = currentrates_platform.next();
                                                // The Android key must be present inside the
                                                // country's rates object, and its value is the rate
                                                // used for the coin amount.
                                                if (crp.equals("Android")) {

                                                    int offer_Id = tapjoy_offers.getInt("offer_id");
                                                    String offer_name = tapjoy_offers.getString("name");
                                                    // bundle_Ids is not null here because the platforms
                                                    // loop runs only after it was read.
                                                    String pkg_id = bundle_Ids.getString("Android");
                                                    String postbackurl1 = tapjoy_offers.getString("tracking_code");
                                                    String imgurl = tapjoy_offers.getString("image");
                                                    exchangerate = rates_countries.getDouble("Android");
                                                    int offer_points = (int)(50 * exchangerate);

                                                    // Offer ids in this list are left out even when they
                                                    // pass every other check.
                                                    if (offer_Id != 8302 && offer_Id != 9432 && offer_Id != 571 && offer_Id != 7587 && offer_Id != 1920 && offer_Id != 8705 && offer_Id != 4346) {
                                                        obj1 = new OfferInfo(offer_Id, offer_name, pkg_id, postbackurl1, offer_points, imgurl,exchangerate);
                                                        Offers_Data.add(obj1);
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (JSONException e) {
            // After a parse error the method keeps going, so whatever was collected is still
            // sorted and shown, possibly as an empty list.
            e.printStackTrace();
        }

        //sort the offers by points, from most to least
        Collections.sort(Offers_Data, new Comparator<OfferInfo>() {
            @Override
            public int compare(OfferInfo offerInfo, OfferInfo t1) {
                // Subtracting the first value from the second gives descending order. For example,
                // 65 and 40 compare as 40 - 65 < 0, so 65 comes first.
                return (t1.getOffer_coins() - offerInfo.getOffer_coins());
            }
        });

        // Unlike parseJSON2 and parseJSON4, this parser shows the list even when it is empty,
        // because it is the last step in the fallback chain.
        initRV();

    }

    // Request method for tapgerine
    void requestOfferData4() {

        progressDialog.show();
        // Queries URL3. Its countries parameter is left empty, because onCreate appends a code
        // only to URL2.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL3, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                progressDialog.hide();
                parseJSON4(jsonObject);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(QuickPayOffers.this, volleyError.toString(), Toast.LENGTH_LONG).show();
                // The fallback request starts before the spinner is hidden. requestOfferData2
                // calls show again, and this hide then clears it, so the spinner may not stay
                // visible while the fallback runs.
                requestOfferData2();
                progressDialog.hide();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(sockettimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(QuickPayOffers.this).addToRequestQueue(request);
    }

    /**
     * Offers are kept only if their preview URL points to Google Play and their type is "incent".
     * The list is then sorted by coins, each package is kept once, and an empty result falls back
     * to requestOfferData2.
     */
    void parseJSON4(JSONObject data) {

        OfferInfo obj1;
        int i, total_offers = 0;

        try {

            // "offers" is an object keyed by offer id, walked by its keys as in parseJSON.
            JSONObject tap_offers = data.getJSONObject("offers");
            Iterator<String> offer_ids = tap_offers.keys();

            while (offer_ids.hasNext()) {

                String currentoffer_id = offer_ids.next();
                JSONObject tap_offer = tap_offers.getJSONObject(currentoffer_id);

                // Fields are read with get().toString() and then parsed, so numbers sent as JSON
                // strings work too. A non-numeric value throws NumberFormatException, which the
                // JSONException catch does not handle.
                int offer_ide = Integer.parseInt(tap_offer.get("ID").toString());
                String offer_name = tap_offer.get("Original_name").toString();
                double payout = Double.parseDouble(tap_offer.get("Payout").toString());
                // The payout is in hundredths, then scaled by band. 0.5 gives 50 and stays 50,
                // 1.25 gives 125 and is halved to 62, 2.0 gives 200 and is cut to 66, 3.0 gives
                // 300 and is cut to 75.
                int offer_points = (int)(payout * 100);

                // Converting the payout to coins
                if (offer_points >= 100 && offer_points <= 150) {
                    offer_points /= 2;
                } else if (offer_points > 150 && offer_points < 250) {
                    offer_points /= 3;
                } else if (offer_points >= 250) {
                    offer_points /= 4;
                }

                String incentorno = tap_offer.get("Type").toString();
                String prevurl = tap_offer.get("Preview_url").toString();
                String goog_url = "https://play.google.com";
                // Only Play Store preview links pass, because the package id is taken from their
                // query string.
                if (prevurl.contains(goog_url)) {
                    String temp_postbackurl = tap_offer.get("Tracking_url").toString();
                    // getQueryMap reads only the first query parameter, so pkg_id is found only
                    // when "id" comes right after "?". Otherwise it is null.
                    String pkg_id = getQueryMap(prevurl).get("id");
                    String iconURl = tap_offer.get("Icon_url").toString();

                    if (incentorno.equalsIgnoreCase("incent")) {
                        // Offer 95198 is left out even when it passes the other checks.
                        if (offer_ide != 95198) {
                            obj1 = new OfferInfo(offer_ide, offer_name, pkg_id, temp_postbackurl, offer_points, iconURl,payout);
                            Offers_Data.add(obj1);
                        }
                    }

                }

                // Counts every offer read, including those filtered out, so the logged total is
                // larger than the number added.
                total_offers++;
            }

            Log.d("No of Offers: ", "" + total_offers);

        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        //sort the offers by points, from most to least
        Collections.sort(Offers_Data, new Comparator<OfferInfo>() {
            @Override
            public int compare(OfferInfo offerInfo, OfferInfo t1) {
                return (t1.getOffer_coins() - offerInfo.getOffer_coins());
            }
        });


        // removing offers whose package is already in the list
        final ArrayList<OfferInfo> newlist = new ArrayList<>();
        // Because the list is already sorted in descending order, the first offer seen for a
        // package has the most coins, and that is the one kept. For example, offers for the same
        // package worth 75 and 50 keep only the 75.
        for (i = 0; i < Offers_Data.size(); i++) {
            String temp_pkg = Offers_Data.get(i).getOffer_package();
            if(newlist.size() == 0){
                newlist.add(Offers_Data.get(i));
            }else {
                // Each offer is checked against every kept entry, so the work grows with the
                // square of the list size.
                boolean found = false;
                for(int j = 0; j < newlist.size(); j++){
                    // equals is called on the kept entry's package, so a null package in newlist
                    // would throw NullPointerException here.
                    if(newlist.get(j).getOffer_package().equals(temp_pkg)){
                        found = true;
                    }
                }
                if(!found){
                    newlist.add(Offers_Data.get(i));
                }
            }
        }
        // Offers_Data now points to a new list, so initRV must run after this line to bind the
        // deduplicated offers.
        Offers_Data = newlist;

        // An empty result after filtering falls back to requestOfferData2 instead of showing an
        // empty screen.
        if (Offers_Data.size()==0){
            requestOfferData2();
        }else {
            initRV();
        }
    }

    // Parsing method for Adscend
    void parseJSON2(JSONObject jsonOffers) {

        // Adds offers that point to Google Play, have conversion point 14 and allowed_traffic 1, 2
        // or 3, and whose id is not excluded. If none are added, it falls back to
        // requestOfferData.
        OfferInfo obj1;
        int i = 0, total_offers = 0;

        try {
            // Unlike the other sources, this reply holds its offers in a JSON array, walked by
            // index.
            JSONArray jarr = jsonOffers.getJSONArray("offers");
            // following method add data to Offers_Data
            while (i < jarr.length()) {

                if (jarr.getJSONObject(i)!=null) {

                    JSONObject temp_dt_info = jarr.getJSONObject(i);
                    int offerid = Integer.parseInt(temp_dt_info.get("offer_id").toString());
                    String offername = temp_dt_info.get("adwall_name").toString();
                    double payout = Double.parseDouble(temp_dt_info.get("payout").toString());
                    // The payout is scaled to hundredths and then banded. 0.5 gives 50 and is
                    // halved to 25, 1.5 gives 150 and becomes 32, 3.0 gives 300 and becomes 25,
                    // 0.05 gives 5 and is raised to 10. Values from 10 to 39, such as 0.25 giving
                    // 25, stay as they are.
                    int offer_gold = (int) (100 * payout);

                    if (offer_gold >= 40 && offer_gold <= 100) {
                        offer_gold = offer_gold / 2;
                    } else if (offer_gold > 100 && offer_gold < 250) {
                        offer_gold = 32;
                    } else if (offer_gold >= 250) {
                        offer_gold = 25;
                    } else if (offer_gold < 10) {
                        offer_gold = 10;
                    }

                    int conv_point = temp_dt_info.getInt("conversion_point");
                    int allowed_traffic = temp_dt_info.getInt("allowed_traffic");

                    String prevurl = temp_dt_info.get("preview_url").toString();
                    String postbackurl = temp_dt_info.get("click_url").toString();

                    // The default is the literal text "null", not a Java null, so the adapter gets
                    // a string when no creative is present.
                    String img_url = "null";
                    // This read is outside the inner try, so a missing "creatives" key ends the
                    // whole offer loop through the outer catch. An empty array only leaves the
                    // default image.
                    JSONArray arrofcreative = temp_dt_info.getJSONArray("creatives");
                    try {
                        JSONObject creative = arrofcreative.getJSONObject(0);
                        img_url = creative.get("url").toString();
                    } catch (Exception e) {
                        // no creative: image url stays "null"
                    }

                    String goog_url = "https://play.google.com";
                    if (prevurl.contains(goog_url)) {

                        String pkg_id = getQueryMap(prevurl).get("id");
                        // Because allowed_traffic is only compared with 1, 2 and 3, the test is
                        // the same as conversion point 14 with allowed_traffic between 1 and 3.
                        if ((conv_point == 14 && allowed_traffic == 1) || (conv_point == 14 && allowed_traffic == 2) || (conv_point == 14 && allowed_traffic == 3)) {
                            // Offer ids in this list are left out even when they pass the other
                            // checks.
                            if (offerid != 184765 && offerid != 213785 && offerid != 184759 && offerid != 213783 && offerid != 213787 && offerid != 187477 && offerid != 184761 && offerid != 414051) {
                                total_offers++;
                                Log.d("OFFER: ", offerid + "  " + offername + " " + payout + " " + pkg_id + " " + offer_gold + " " + postbackurl);
                                obj1 = new OfferInfo(offerid, offername, pkg_id, postbackurl, offer_gold, img_url, payout);
                                Offers_Data.add(obj1);
                            }
                        }
                    }
                }
                i++;
            }
            Log.d("No of Offers: ", "" + total_offers);

        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        // Offers_Data can be empty after a parse error or when nothing passed the filters. Both
        // cases trigger requestOfferData, which adds to the same list.
        if (Offers_Data.size()==0){
            requestOfferData();
        }else {
            initRV();
        }

    }

    // Method to break the URL string to obtain its first query parameter
    public Map<String, String> getQueryMap(String query) {
        // For example, ".../details?id=com.example.app&hl=en" splits into
        // "id=com.example.app&hl=en". Its first "&" piece, "id=com.example.app", maps "id" to
        // "com.example.app".
        String[] params = query.split("\\?");
        Map<String, String> map = new HashMap<>();
        // A URL without "?" gives one piece, so an empty map comes back and get("id") returns
        // null.
        if (params.length > 1) {
            String[] qp = params[1].split("&");
            if (qp.length > 0) {
                // A first parameter with no "=" gives a one-element array, and pair[1] then throws
                // ArrayIndexOutOfBoundsException.
                String[] pair = qp[0].split("=");
                map.put(pair[0], pair[1]);
            }
        }
        return map;
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before the activity is destroyed keeps Android from reporting a
        // leaked window, which hide alone does not do.
        progressDialog.dismiss();
        super.onDestroy();
    }
}

/*
 * Builds a list of reward offers by chaining two network requests and then filtering, sorting and
 * showing the result. server_taskoffers first loads a per-country array of campaign ids into
 * adgem_apps. parseJSON2 then calls requestOfferData2, which fetches the campaign feed. parseJSON3
 * keeps each campaign whose id is in that set, whose type passes and whose Android version fits,
 * adds it to Offers_Data, sorts and calls initRV. Either request failing jumps straight to initRV,
 * so the screen always ends up with a list, possibly empty.
 */
package com.dalletra.app;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.model.OfferInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferToroOfferWall extends AppCompatActivity {
    private RecyclerView.LayoutManager mLayoutManager;
    private OfferToroAdapter mAdapter;
    RecyclerView recyclerView;
    String uniqueID;
    SharedPreferences sp;
    String COUNTRY;
    /**
     * Timeout in milliseconds for both Volley requests; each is built with zero retries, so a
     * response slower than 60 seconds goes straight to its error listener.
     */
    int sockettimeout = 60000;
    ProgressDialog progressDialog;
    /**
     * Used as a set of campaign ids from the per-country file: key and value are the same id as
     * text, and parseJSON3 only checks that a key is present.
     */
    HashMap<String,String> adgem_apps = new HashMap<String, String>();
    /**
     * Offers that pass every filter in parseJSON3; sorted there and then handed to the adapter by
     * initRV.
     */
    ArrayList <OfferInfo> Offers_Data = new ArrayList<OfferInfo>();
    /**
     * Passed unchanged to OfferToroAdapter; nothing in this class changes it from 0.
     */
    int show = 0;
    TextView tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offertoro);
        recyclerView = (RecyclerView) findViewById(R.id.qp_offers_list);
        sp = getSharedPreferences("Mypref", MODE_PRIVATE);
        // Missing preferences fall back to "0" for the user id and "US" for the country, and both
        // values feed the request URLs.
        uniqueID = sp.getString("uniqueid","0");
        COUNTRY = sp.getString("Country_code", "US");
        tv = (TextView) findViewById(R.id.errortext2);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Fetching offers! Might take upto 1 minute");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user cannot dismiss the spinner while a request is running; each
        // request shows it and both of its listeners hide it.
        progressDialog.setCancelable(false);
        progressDialog.hide();
        // The error text stays hidden until initRV finds no offers.
        tv.setVisibility(View.GONE);
        server_taskoffers();
    }

    /**
     * Final step of every path, whether a request succeeded or failed: shows the error text when
     * Offers_Data is empty, then builds a new layout manager and adapter over the list.
     */
    void initRV(){
        if (Offers_Data.size() == 0){
            tv.setVisibility(View.VISIBLE);
        }
        mLayoutManager = new LinearLayoutManager(OfferToroOfferWall.this);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new OfferToroAdapter(OfferToroOfferWall.this,Offers_Data,show,uniqueID);
        recyclerView.setAdapter(mAdapter);
    }

    void server_taskoffers() {
        progressDialog.show();
        // Fetches a JSON array of objects with an "id" field for the user's country, for example
        // COUNTRY "DE" requests the file DE.json.
        JsonArrayRequest strReq = new JsonArrayRequest(Request.Method.GET,"https://rewards-db.example/adgem_cpe/" + COUNTRY+".json",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressDialog.hide();
                        parseJSON2(response);
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                // On this failure the campaign feed is never requested and Offers_Data stays
                // empty, so initRV shows the error text.
                initRV();

            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(sockettimeout,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(OfferToroOfferWall.this).addToRequestQueue(strReq);

    }

    void parseJSON2(JSONArray response){
        try{
            for (int i=0; i<response.length();i++){
                if (response.getJSONObject(i) != null){
                    // Stored as text, for example 42 becomes key "42", so that parseJSON3 can look
                    // it up with the same form of the campaign id.
                    int id = response.getJSONObject(i).getInt("id");
                    adgem_apps.put(""+id,""+id);
                }

            }
        }catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        // The second list is fetched even when an entry of the first could not be read.
        requestOfferData2();
    }

    void requestOfferData2() {

        String URL;
        // US requests add categories=app to the query; all other countries get every category.
        if(COUNTRY.equals("US")){
            URL = "https://api.adgem.com/v1/all/campaigns?&appid=YOUR_APP_ID&token=YOUR_ADGEM_TOKEN&platform=android&"
                    + "categories=app&country_codes=" +COUNTRY ;
        }else {
            URL = "https://api.adgem.com/v1/all/campaigns?&appid=YOUR_APP_ID&token=YOUR_ADGEM_TOKEN&platform=android&"
                    + "country_codes=" +COUNTRY ;
        }
        progressDialog.show();
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.GET,
                URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.hide();
                // The object is turned back into text and parsed again in parseJSON3.
                parseJSON3(response.toString());

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the first request, this failure also shows the Volley error in a toast
                // before initRV builds the still empty list.
                Toast.makeText(OfferToroOfferWall.this,error.toString(),Toast.LENGTH_LONG).show();
                progressDialog.hide();
                initRV();

            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(sockettimeout,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(OfferToroOfferWall.this).addToRequestQueue(strReq);

    }

    /**
     * Walks every key of the "data" object; each value must hold an "Offer" and an "OS" object,
     * and a missing one throws and skips only that campaign.
     */
    void parseJSON3(String response){
        // Reads the user id again from preferences; this local shadows the field of the same name.
        String uniqueID = sp.getString("uniqueid","0");
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()){
              // A campaign with a missing field is skipped; the others are still listed.
              try {
                JSONObject Offer_Data = jsonObject.getJSONObject(keys.next());

                JSONObject Offer = Offer_Data.getJSONObject("Offer");
                JSONObject OS = Offer_Data.getJSONObject("OS");

                int offerid = Offer.getInt("campaign_id");
                String offer_name = Offer.get("name").toString() + " - Adgem";

                String offer_des = Offer.get("instructions").toString().replace(",Redeem your points!","");


                // The tracking URL's {playerid} placeholder is replaced by the user's unique id.
                String offerURL = Offer.get("tracking_url").toString().replace("{playerid}",uniqueID);

                String refCode1 = sp.getString("first_ref", "null1");

                String refCode2 = sp.getString("second_ref", "null2");
                // When the user's own id equals the stored second referrer, c2 is sent as "none";
                // when the keys are missing, the defaults null1 and null2 are sent.
                if (uniqueID.equals(refCode2)) refCode2 = "none";

                offerURL += "&c1="+refCode1+"&c2="+refCode2;


                // Campaign 3131 gets a fixed description in place of its instructions.
                if(offerid == 3131){
                    offer_des = "Unlock High Paying Surveys. \n" +
                            "Disqualified users phased out from specific survey may receive partial credit depending on survey completion percentage";

                }

                String min_android = OS.get("min_android").toString();
                // Spaces in the icon URL are encoded as %20.
                String image = Offer.get("icon").toString().replaceAll(" ", "%20");

                double payout = Double.parseDouble(Offer.get("payout_usd").toString());
                // Converts the USD payout to whole cents, truncating: 0.457 gives 45.7 and then
                // 45. This value is what the list shows and sorts on.
                int payout_int = (int) (payout*100);

                // When the setting is 1, payouts of 3000 or more are capped. For example 42.50 USD
                // gives 4250, which becomes 3000, and &c5=y is added to the URL.
                if(sp.getInt("setting 10_for_users",0) == 1 && payout_int >= 3000) {
                    payout_int = 3000;
                    offerURL += "&c5=y";
                }

                String category = Offer.get("tracking_type").toString();

                boolean c1 = category.equals("CPE");
                boolean c2 = category.equals("CPA");




                String b;
                b = adgem_apps.get(""+offerid);
                // Kept only if the tracking type is CPE or CPA and the campaign id appeared in the
                // per-country file.
                if ((c1||c2) && b!=null){

                    // A JSON null reads back as JSONObject.NULL, whose text is "null", so a
                    // campaign with no minimum version is kept without any version check.
                    if (min_android.equals(null) || min_android.equals("null")){
                        OfferInfo newOffer = new OfferInfo(offerid, offer_name, offer_des,offerURL,payout_int, image, payout);
                        Offers_Data.add(newOffer);
                        Log.d("Offer: ", offerid + " " + offer_des + " " + offer_name+ " " + offerURL + " " + offerURL+ " " + payout + " "+ payout_int + " " + image);
                    }else {

                        // Compare the first two characters of the device and the required Android versions
                        String myversion = Build.VERSION.RELEASE;
                        // A one-character release such as "9" becomes "9.0", so that it has the
                        // two characters compared below.
                        if (myversion.length() == 1)myversion += ".0";
                        if(myversion.length() >= 2 && min_android.length() >= 2) {
                            // Only the first two characters are compared. Device "9.0" becomes
                            // "9." (9.0) and minimum "4.4" becomes "4." (4.0), so the campaign is
                            // kept. Device "11" against minimum "5.0" compares 11 with 5. A
                            // minimum shorter than two characters drops the campaign.
                            min_android = min_android.substring(0, 2);
                            myversion = myversion.substring(0, 2);

                            float offer_and_version = Float.parseFloat(min_android);
                            float myversionflaot = Float.parseFloat(myversion);
                            if (myversionflaot >= offer_and_version) {
                                OfferInfo newOffer = new OfferInfo(offerid, offer_name, offer_des,offerURL,payout_int, image, payout);
                                Offers_Data.add(newOffer);
                                Log.d("Offer: ", offerid + " " + offer_des + " " + offer_name+ " " + offerURL + " " + offerURL+ " " + payout + " "+ payout_int + " " + image);
                            }


                        }
                    }

                }

              } catch (Exception e) {
                e.printStackTrace();
              }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sorts by coins, highest first. With 300 and 45, compare returns 45 − 300, which is
        // negative, so 300 comes first.
        java.util.Collections.sort(Offers_Data, new Comparator<OfferInfo>() {
            @Override
            public int compare(final OfferInfo object1, final OfferInfo object2) {
                return object2.getOffer_coins() - object1.getOffer_coins();
            }
        });

        // Runs even when the outer parse failed, showing whatever was added before the failure.
        initRV();

    }

}

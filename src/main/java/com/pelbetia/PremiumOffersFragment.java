/*
 * Fetches and shows the premium offer list. For a fixed set of country codes it first reads promo
 * ranks, per-offer multipliers, a global multiplier and an API version from a realtime database
 * JSON, then loads campaigns with that version. For other countries, or when that read fails, it
 * loads campaigns with version "v1.5" at once. The two request callbacks share offersdata,
 * offerspromodata and default_multiplier, so the promo read must finish before campaigns are
 * parsed; the code keeps that order by starting the campaign request only from the promo
 * callbacks. Campaign parsing drops low-value offers, merges in promo rank and multiplier, sorts
 * by rank and hands the list to a new PremiumOfferAdapter.
 */
package com.pelbetia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalletra.app.DownloadData;
import com.dalletra.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PremiumOffersFragment extends Fragment {

    String uniquecode;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    RecyclerView.LayoutManager mLayoutManager;
    SharedPreferences pref;
    TextView tv1;
    SwipeRefreshLayout swipeRefreshLayout;
    PremiumOfferAdapter premiumOfferAdapter;
    /**
     * The list handed to the adapter; downloadCampaigns clears and refills it on each load.
     */
    ArrayList<OfferSubEventsModel> offersdata = new ArrayList<>();
    /**
     * Filled by downloadRankAndPromo and read while parsing campaigns; it stays empty for
     * countries outside the promo set.
     */
    ArrayList<OfferPromosModel> offerspromodata = new ArrayList<>();
    String country;
    /**
     * Zero until a promo read succeeds, then kept across refreshes; campaigns use it when they
     * have no promo entry or their entry's multiplier is zero.
     */
    int default_multiplier = 0;
    /**
     * The campaign API version read from the promo JSON and passed to downloadCampaigns.
     */
    String mychips_api_version;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds views here; loading starts in onActivityCreated, where preferences and the
        // dialog are set up.
        View v = inflater.inflate(R.layout.offers_inprogresstab, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recylerview_winners_list);
        tv1 = (TextView) v.findViewById(R.id.winners_text1);
        swipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.pullToRefresh);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The empty-state text stays hidden unless campaign parsing fails.
        tv1.setVisibility(View.GONE);

        // With missing preferences, "noexist" matches none of the promo countries, so the campaign
        // request with "v1.5" runs directly, and uniquecode goes into the campaign URL path as is.
        pref = getContext().getSharedPreferences("Mypref", Context.MODE_PRIVATE);
        uniquecode = pref.getString("uniqueid", "noexist");
        country = pref.getString("Country_code", "noexist");

        // One non-cancelable dialog is shared by both requests: each request shows it and each
        // callback hides it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.offerwallcustom_s3));
        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        // Promo ranking is only fetched for these countries
        if(country.equals("US") || country.equals("IT") || country.equals("FR") || country.equals("DE") || country.equals("ES") || country.equals("NL")|| country.equals("AU") || country.equals("GB")){
            downloadRankAndPromo();
        }else{
            downloadCampaigns("v1.5");
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(country.equals("US") || country.equals("IT") || country.equals("FR") || country.equals("DE") || country.equals("ES") || country.equals("NL")|| country.equals("AU") || country.equals("GB")){
                    downloadRankAndPromo();
                }else{
                    downloadCampaigns("v1.5");
                }
                // Requests run asynchronously, so the swipe spinner is stopped right away and the
                // progress dialog shows loading instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Expects a JSON object with "globalpromo.multiplier", "mychips_version" and an array keyed by
     * the country code whose entries hold "id", "rank" and "multiplier".
     */
    void downloadRankAndPromo() {

        // Cleared first so stale promos never carry over. Every failure path below still reaches
        // downloadCampaigns.
        offerspromodata.clear();

        progressDialog.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://YOUR_FIREBASE_PROJECT-default-rtdb.firebaseio.com/offerpromo.json", (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Hidden before parsing because downloadCampaigns shows the same dialog again.
                progressDialog.hide();
                try {
                    JSONObject globalpromo = response.getJSONObject("globalpromo");
                    default_multiplier = globalpromo.getInt("multiplier");

                    mychips_api_version = response.getString("mychips_version");

                    // A country key missing from the JSON throws here. The global multiplier and
                    // version are already stored by then, and any entries added before a failure
                    // stay in offerspromodata when the fallback runs.
                    JSONArray promodata = response.getJSONArray(country);
                    for (int q = 0; q < promodata.length(); q++) {
                        JSONObject jsonObject = promodata.getJSONObject(q);
                        int offer_id = jsonObject.getInt("id");
                        int rank = jsonObject.getInt("rank");
                        int multiplier = jsonObject.getInt("multiplier");

                        OfferPromosModel offerPromosModel = new OfferPromosModel(offer_id,multiplier,rank);
                        offerspromodata.add(offerPromosModel);
                    }

                    // The campaign download starts only after the promo list is complete, so
                    // parsing can match against it.
                    downloadCampaigns(mychips_api_version);

                } catch (Exception e) {
                    downloadCampaigns("v1.5");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                downloadCampaigns("v1.5");
            }
        });

        // 60-second timeout with no retries, so a failed promo read falls back to the "v1.5"
        // campaigns after one attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(getContext()).addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Requests up to 350 campaigns from offset 0 for this user id, using the API version in the
     * URL path.
     */
    void downloadCampaigns(String apiver) {

        offersdata.clear();

        String url = "https://api.mychips.io/"+apiver+"/campaigns/" + uniquecode + "?AdUnit=YOUR_MYCHIPS_AD_UNIT_ID&Language=en&Offset=0&Limit=350";
        progressDialog.show();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.hide();
                // Counts every campaign in response order, 1-based and including those skipped
                // below, so fallback ranks follow response order with gaps.
                int rank = 0;
                try {
                    for (int i = 0; i < response.length(); i++) {
                        rank++;
                        JSONObject campaign = response.getJSONObject(i);
                        String promo_offerId = campaign.getString("id");
                        String promo_title = campaign.getString("title");

                        // Removes "install" and "download" in any case, so "Download Game" becomes
                        // " Game" with the leading space kept.
                        if (promo_title.toLowerCase().contains("install") || promo_title.toLowerCase().contains("download")) {
                            promo_title = promo_title.replaceAll("(?i)install", "").replaceAll("(?i)download", "").replaceAll("(?i)bitcoin", "BT");
                        }

                        String image_url = campaign.getString("creativeUrl");
                        int expiresAt= campaign.getInt("attributionWindow");
                        int promoCoins = campaign.getInt("totalConvertedPromoValue");
                        String trackingurl = campaign.getString("trackingUrl");
                        // Optional field: if it is missing or not an int, the catch leaves
                        // totalEarned at 0.
                        int totalEarned = 0;
                        try {
                            totalEarned = campaign.getInt("totalEarned");
                        } catch (Exception e) {
                        }
                        JSONArray events = campaign.getJSONArray("events");
                        ArrayList<SubTasksModel> eventdata = new ArrayList<>();
                        for (int e = 0; e < events.length(); e++) {
                            JSONObject eventsjson = events.getJSONObject(e);
                            String status = eventsjson.getString("status");
                            String userflow = eventsjson.getString("userFlow");
                            // Rewrites install/download flows into "Start playing" and Spanish
                            // "instala" flows into "Empezar a Jugar". For example, "Install and
                            // open" becomes "Start playing and open"; "descargar" is replaced only
                            // when one of the three checked words is also present.
                            if (userflow.toLowerCase().contains("install") || userflow.toLowerCase().contains("download") || userflow.toLowerCase().contains("instala")) {
                                userflow = userflow.replaceAll("(?i)install", "Start playing").replaceAll("(?i)download", "Start playing").replaceAll("(?i)instala", "Empezar a Jugar").replaceAll("(?i)descargar", "Empezar a Jugar");
                            }
                            userflow.toLowerCase().contains("deposit");
                            int coins = eventsjson.getInt("convertedBidPromo");
                            SubTasksModel subTasksModel = new SubTasksModel(status, userflow, coins);
                            eventdata.add(subTasksModel);
                        }

                        // Bonus events keep their userFlow text unchanged.
                        JSONArray bonusEvents = campaign.getJSONArray("bonusEvents");
                        ArrayList<SubTasksModel> bonusdata = new ArrayList<>();
                        for (int f = 0; f < bonusEvents.length(); f++) {
                            JSONObject bonusjson = bonusEvents.getJSONObject(f);
                            String status = bonusjson.getString("status");
                            String userflow = bonusjson.getString("userFlow");
                            int bcoins = bonusjson.getInt("convertedBidPromo");
                            SubTasksModel subTasksModel1 = new SubTasksModel(status, userflow, bcoins);
                            bonusdata.add(subTasksModel1);
                        }
                        boolean present = false;
                        // Only campaigns worth more than 100 coins are listed: 101 is kept, 100 is
                        // skipped.
                        if(promoCoins > 100) {

                            if(offerspromodata != null && offerspromodata.size() > 0){

                                // Each promo entry with this campaign's id adds its own row, so
                                // duplicate ids in the promo data give duplicate rows; present
                                // stops the fallback row from being added as well.
                                Iterator<OfferPromosModel> iterator = offerspromodata.iterator();
                                while (iterator.hasNext()){
                                    OfferPromosModel promo = iterator.next();
                                    // When promo data is present, a non-numeric campaign id makes
                                    // parseInt throw, and the outer catch shows the empty-state
                                    // text instead of the list.
                                    if(promo.getOffer_id() == Integer.parseInt(promo_offerId)){
                                        // A promo multiplier of zero falls back to the global
                                        // default multiplier, but the promo rank is still used.
                                        if(promo.getMultiplier() == 0){
                                            OfferSubEventsModel offerSubEventsModel = new OfferSubEventsModel(promo_offerId, promo_title, image_url,expiresAt, promoCoins, trackingurl, eventdata, bonusdata, totalEarned, promo.getRank(),default_multiplier);
                                            offersdata.add(offerSubEventsModel);
                                        }else{
                                            OfferSubEventsModel offerSubEventsModel = new OfferSubEventsModel(promo_offerId, promo_title, image_url,expiresAt, promoCoins, trackingurl, eventdata, bonusdata, totalEarned, promo.getRank(),promo.getMultiplier());
                                            offersdata.add(offerSubEventsModel);
                                        }
                                        present = true;
                                    }
                                }
                                if(present == false){
                                    // A campaign with no promo entry gets its response position as
                                    // rank and the global multiplier.
                                    OfferSubEventsModel offerSubEventsModel = new OfferSubEventsModel(promo_offerId, promo_title, image_url,expiresAt, promoCoins, trackingurl, eventdata, bonusdata, totalEarned, rank,default_multiplier);
                                    offersdata.add(offerSubEventsModel);
                                }

                            }else{
                                OfferSubEventsModel offerSubEventsModel = new OfferSubEventsModel(promo_offerId, promo_title, image_url,expiresAt, promoCoins, trackingurl, eventdata, bonusdata, totalEarned, rank,default_multiplier);
                                offersdata.add(offerSubEventsModel);
                            }
                        } else {
                            continue;
                        }
                    }

                    // Ascending rank, so promo ranks and response positions are ordered on one
                    // scale; Collections.sort is stable, so equal ranks keep the order they were
                    // added in.
                    Collections.sort(offersdata, new Comparator<OfferSubEventsModel>() {
                        @Override
                        public int compare(OfferSubEventsModel t1, OfferSubEventsModel t2) {
                            return t1.getRank() - t2.getRank();
                        }
                    });

                    // A new layout manager and adapter are set after each successful parse, which
                    // rebinds every row from the refilled offersdata.
                    mLayoutManager = new LinearLayoutManager(getContext());
                    recyclerView.setLayoutManager(mLayoutManager);

                    premiumOfferAdapter = new PremiumOfferAdapter(getContext(), offersdata);
                    recyclerView.setAdapter(premiumOfferAdapter);
                    tv1.setVisibility(View.GONE);
                } catch (Exception e) {
                    // Any JSON error inside the loop lands here and shows the empty-state text.
                    e.printStackTrace();
                    tv1.setVisibility(View.VISIBLE);
                    tv1.setText("No Offers Available");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                // The user may have left the tab before the request failed.
                if (isAdded()) {
                    Toast.makeText(getContext(), getString(R.string.offerwallcustom_s4), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Same 60-second timeout with no retries as the promo request.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(getContext()).addToRequestQueue(jsonArrayRequest);
    }

    @Override
    public void onDestroyView() {
        // The callbacks only hide the dialog; dismissing it here releases it together with the
        // fragment's view.
        progressDialog.dismiss();
        super.onDestroyView();
    }
}

/*
 * Builds the tab that lists a user's in-progress offers. It reads the user's id and country code
 * from shared preferences, may fetch a promo feed of per-offer multipliers and ranks, then fetches
 * the user's campaigns and turns each qualifying one into an OfferSubEventsModel for
 * InProgressOfferAdapter. downloadRankAndPromo must run first for promo data to apply, and it
 * calls downloadCampaigns itself from every outcome; other countries skip it and use version
 * "v1.5". The promo list, default multiplier and offer list are fields shared by both callbacks,
 * and each download clears its own list first.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class InProgressOfferFragment extends Fragment {
    RecyclerView recyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    InProgressOfferAdapter inProgressOfferAdapter;
    /**
     * Rows handed to the adapter; cleared and rebuilt on each campaigns request.
     */
    ArrayList<OfferSubEventsModel> offersdata = new ArrayList<>();
    /**
     * Promo entries from the feed. It is empty when the promo step was skipped or failed before
     * any entry was parsed, and every offer then gets rank 0 and default_multiplier.
     */
    ArrayList<OfferPromosModel> offerspromodata = new ArrayList<>();
    /**
     * Stays 0 until a promo response parses, so offers without a promo entry carry 0, which the
     * details screen treats as no multiplier.
     */
    int default_multiplier = 0;
    /**
     * uniquecode is the path segment of the campaigns URL; mychips_api_version is the version
     * segment read from the promo feed.
     */
    String uniquecode,country,mychips_api_version;
    TextView tv1;
    ProgressDialog progressDialog;
    SharedPreferences pref;
    SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.offers_inprogresstab, container, false);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recylerview_winners_list);
        tv1 = (TextView)rootView.findViewById(R.id.winners_text1);
        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.pullToRefresh);
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tv1.setVisibility(View.GONE);
        pref = getContext().getSharedPreferences("Mypref", Context.MODE_PRIVATE);
        uniquecode = pref.getString("uniqueid", "noexist");
        country = pref.getString("Country_code","noexist");
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.offerwallcustom_s3));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user waits until a response or the 60-second timeout hides it.
        progressDialog.setCancelable(false);
        // Only these eight country codes load the promo feed first; any other code requests
        // campaigns directly with version "v1.5".
        if(country.equals("US") || country.equals("IT") || country.equals("FR") || country.equals("DE") || country.equals("ES") || country.equals("NL") || country.equals("AU") ||country.equals("GB") ){
            downloadRankAndPromo();
        }else{
            downloadCampaigns("v1.5");
        }
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if(country.equals("US") || country.equals("IT") || country.equals("FR") || country.equals("DE") || country.equals("ES") || country.equals("NL") || country.equals("AU") ||country.equals("GB") ){
                            downloadRankAndPromo();
                        }else{
                            downloadCampaigns("v1.5");
                        }
                        // The swipe spinner stops at once; the progress dialog shown by the
                        // download serves as the loading indicator.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }

    /**
     * Loads the global default multiplier, the API version and this country's promo list. It
     * always goes on to downloadCampaigns, whether parsing succeeds, parsing fails or the
     * request fails.
     */
    void downloadRankAndPromo(){
        // Cleared before the request so entries from an earlier refresh cannot mix with the new
        // ones.
        offerspromodata.clear();
        progressDialog.show();
        JsonObjectRequest promoRequest = new JsonObjectRequest(Request.Method.GET,"https://offers-db.example/offerpromo.json", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.hide();
                try{
                    // Fields are read in this order, so a missing country key leaves
                    // default_multiplier and the version already set while the list stays empty,
                    // and the catch then uses "v1.5".
                    JSONObject globalpromo = response.getJSONObject("globalpromo");
                    default_multiplier = globalpromo.getInt("multiplier");
                    mychips_api_version = response.getString("mychips_version");
                    JSONArray promodata = response.getJSONArray(country);
                    for (int i = 0; i < promodata.length(); i++) {
                        JSONObject jsonObject = promodata.getJSONObject(i);
                        int offer_id = jsonObject.getInt("id");
                        int rank = jsonObject.getInt("rank");
                        int multiplier = jsonObject.getInt("multiplier");
                        OfferPromosModel offerPromosModel = new OfferPromosModel(offer_id,multiplier,rank);
                        offerspromodata.add(offerPromosModel);
                    }
                    // Only a fully parsed feed passes its own version on; a failure part-way
                    // through the loop keeps the entries parsed so far.
                    downloadCampaigns(mychips_api_version);
                }catch(Exception e){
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

        // 60-second timeout and no retries.
        promoRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(getContext()).addToRequestQueue(promoRequest);

    }

    /**
     * Requests up to 250 of the user's own campaigns for the given version and, on success,
     * rebuilds offersdata and installs a new adapter. Any exception while parsing, such as a
     * missing field or a non-numeric id, shows the no-offers text instead; the new adapter is set
     * only after the whole loop completes.
     */
    void downloadCampaigns(String api_version) {
        offersdata.clear();
        String final_url = "https://api.mychips.io/"+api_version+"/campaigns/"+uniquecode+"?AdUnit=YOUR_AD_UNIT_ID&Language=en&Offset=0&Limit=250&OnlyUserCampaigns=true";
        progressDialog.show();
        JsonArrayRequest campaignsRequest = new JsonArrayRequest(Request.Method.GET, final_url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.hide();
                try {
                    // The empty-state text depends on the raw array length before filtering, so a
                    // response whose offers are all filtered out still hides it.
                    if(response.length()==0){
                        tv1.setVisibility(View.VISIBLE);
                        tv1.setText("No Active Offers Yet");
                    }else{
                        tv1.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String offer_id = jsonObject.getString("id");
                        String offer_title = jsonObject.getString("title");
                        // Bitcoin is shortened only in titles that also contain install or
                        // download, as all three replacements sit inside this check. Example:
                        // "Install Bitcoin Wallet" becomes " BT Wallet".
                        if(offer_title.toLowerCase().contains("install") || offer_title.toLowerCase().contains("download")){
                            offer_title = offer_title.replaceAll("(?i)install","").replaceAll("(?i)download","").replaceAll("(?i)bitcoin","BT");
                        }
                        String image_url = jsonObject.getString("creativeUrl");
                        int days_left = jsonObject.getInt("attributionTimeLeftInHours");
                        // Integer division truncates: 47 hours gives 1 day, 23 hours gives 0.
                        days_left = days_left/24;
                        int base_points = jsonObject.getInt("totalConvertedPromoValue");
                        String tracking_url = jsonObject.getString("trackingUrl");
                        int pointsearned = 0;
                        // totalEarned may be absent; it then counts as 0 instead of failing the
                        // whole response.
                        try{
                            pointsearned = jsonObject.getInt("totalEarned");
                        }catch(Exception e){
                            pointsearned = 0;
                        }
                        JSONArray allevents = jsonObject.getJSONArray("events");
                        ArrayList<SubTasksModel> baseevents = new ArrayList<>();
                        for(int j=0;j<allevents.length();j++){
                            JSONObject subeventobject = allevents.getJSONObject(j);
                            String eventstatus = subeventobject.getString("status");
                            String event_user_flow = subeventobject.getString("userFlow");
                            if(event_user_flow.toLowerCase().contains("install") || event_user_flow.toLowerCase().contains("download")){
                                // Case-insensitive replace, e.g. "Download and open" becomes
                                // "Start playing and open".
                                event_user_flow = event_user_flow.replaceAll("(?i)install","Start playing").replaceAll("(?i)download","Start playing");
                            }
                            if(event_user_flow.toLowerCase().contains("deposit")){
                            }
                            int eventcoins = subeventobject.getInt("convertedBidPromo");

                            SubTasksModel sb = new SubTasksModel(eventstatus,event_user_flow,eventcoins);
                            baseevents.add(sb);
                        }
                        // bonusEvents is required as well; unlike base events, their text is kept
                        // as sent.
                        JSONArray bonuseventlist = jsonObject.getJSONArray("bonusEvents");
                        ArrayList<SubTasksModel> bonuseventsarray = new ArrayList<>();
                        for(int j=0;j<bonuseventlist.length();j++){
                            JSONObject subeventobject = bonuseventlist.getJSONObject(j);
                            String eventstatus = subeventobject.getString("status");
                            String event_user_flow = subeventobject.getString("userFlow");
                            int eventcoins = subeventobject.getInt("convertedBidPromo");
                            SubTasksModel sb = new SubTasksModel(eventstatus,event_user_flow,eventcoins);
                            bonuseventsarray.add(sb);
                        }
                        //only if base_points >100 then show the data
                        if(base_points>100) {
                          if(offerspromodata!=null && offerspromodata.size()>0){
                              //if offer id has multiplier in offerpromomodel then use it
                              boolean is_offer_id_present = false;
                              for(OfferPromosModel offerPromosModel : offerspromodata){
                                  // Each promo entry with a matching id adds its own row, so an id
                                  // listed twice in the feed yields two rows.
                                  if( offerPromosModel.getOffer_id()==Integer.parseInt(offer_id)){
                                      is_offer_id_present = true;
                                      // A promo multiplier of 0 still keeps the entry's rank but
                                      // takes the global multiplier.
                                      if(offerPromosModel.getMultiplier()==0){
                                          //then use default multiplier
                                          OfferSubEventsModel offerSubEventsModel = new OfferSubEventsModel(offer_id,offer_title, image_url, days_left, base_points,tracking_url, baseevents,bonuseventsarray,pointsearned,offerPromosModel.getRank(),default_multiplier);
                                          offersdata.add(offerSubEventsModel);
                                      }else{
                                          //then use offerpromos multiplier
                                          OfferSubEventsModel offerSubEventsModel = new OfferSubEventsModel(offer_id,offer_title, image_url, days_left, base_points,tracking_url, baseevents,bonuseventsarray,pointsearned,offerPromosModel.getRank(),offerPromosModel.getMultiplier());
                                          offersdata.add(offerSubEventsModel);
                                      }

                                  }
                              }
                              //Need to check if offer_id in not present in offerpromo then use default multiplier
                              if(!is_offer_id_present){
                                  OfferSubEventsModel offerSubEventsModel = new OfferSubEventsModel(offer_id,offer_title, image_url, days_left, base_points,tracking_url, baseevents,bonuseventsarray,pointsearned,0,default_multiplier);
                                  offersdata.add(offerSubEventsModel);
                              }

                          }else{
                              // Without promo data every offer gets rank 0 and default_multiplier,
                              // which is 0 unless an earlier promo response set it.
                              OfferSubEventsModel offerSubEventsModel = new OfferSubEventsModel(offer_id,offer_title, image_url, days_left, base_points,tracking_url, baseevents,bonuseventsarray,pointsearned,0,default_multiplier);
                              offersdata.add(offerSubEventsModel);
                          }
                        }
                    }
                    // A new layout manager and adapter are set on every successful parse instead
                    // of notifying the old adapter.
                    mLayoutManager = new LinearLayoutManager(getContext());
                    recyclerView.setLayoutManager(mLayoutManager);
                    inProgressOfferAdapter = new InProgressOfferAdapter(getContext(),offersdata);
                    recyclerView.setAdapter(inProgressOfferAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                    tv1.setVisibility(View.VISIBLE);
                    tv1.setText("No Active Offers");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                // On a network failure only a toast is shown; the list and the empty-state text
                // are left unchanged.
                // The user may have left the tab before the request failed.
                if (isAdded()) {
                    Toast.makeText(getContext(), getString(R.string.offerwallcustom_s4), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Same policy as the promo request: 60-second timeout, no retries.
        campaignsRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(getContext()).addToRequestQueue(campaignsRequest);
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view is torn down so the dialog does not outlive the view it was
        // shown over.
        progressDialog.dismiss();
        super.onDestroyView();
    }
}

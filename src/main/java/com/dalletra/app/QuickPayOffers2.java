/*
 * Builds a list of app-install offers for the user's country and shows it in a RecyclerView. It
 * does this by chaining up to four JSON requests through a shared Volley queue. In the US a config
 * request first fills the whitelist maps and visible, and then the first feed, the campaign feed
 * and the last feed run in turn. Elsewhere the chain starts at the first feed and moves to the
 * later feeds only if that feed fails or yields nothing. Each parser appends to Offers_Data and
 * sorts it by coins, highest first. Each chain ends in initRV, and a failed request hides the
 * dialog and moves on to a later step instead of stopping.
 */
package com.dalletra.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickPayOffers2 extends AppCompatActivity {



    private RecyclerView.LayoutManager mLayoutManager;
    private QuickPayAdapter2 mAdapter;
    /**
     * Error text, shown with b3 only when the coin count is over the limit.
     */
    TextView tv;
    RecyclerView recyclerView;
    Button b3;
    SharedPreferences sp;
    ProgressDialog progressDialog;
    /**
     * Country code from preferences, "US" by default. It picks the whitelist path in every parser
     * and is appended to the second and third feed URLs.
     */
    String COUNTRY;
    /**
     * Coin count read from the application object and compared with the per-country limit in
     * onCreate.
     */
    int coins_track;
    /**
     * Base of the first feed URL. onCreate appends the country and the device parameters once, so
     * onCreate must run before requestOfferData.
     */
    String URL = "https://mobverify.com/api/v1/?affiliateid=YOUR_AFFILIATE_ID&country=";
    /**
     * Preference "laz". When it equals 323, campaigns for PH are kept only if the preference "og"
     * plus the campaign id is 1.
     */
    int laz_ph;
    /**
     * Timeout in milliseconds used for all four requests, together with zero retries.
     */
    int sockettimeout = 60000;
    String solitaire = "com.exampledev.solitaireGooglePlay";
    /**
     * Offer id as a string mapped to a package name, filled by parseJSON2. In the US, first-feed
     * offers outside the hard-coded list are kept only if their id is here.
     */
    HashMap<String,String> d_apps = new HashMap<>();
    /**
     * Campaign id mapped to itself. It is used as a membership set: in the US, feeds three and
     * four keep only ids found here.
     */
    HashMap<String,String> adgem_apps = new HashMap<>();
    /**
     * Campaign id mapped to a display title. The title "no" means the feed's own name is used
     * instead.
     */
    HashMap<String,String> adgem_apps_title = new HashMap<>();
    /**
     * Set from the config response, so it stays 0 outside the US path. A value of 1 makes initRV
     * append a third fallback offer.
     */
    int visible = 0;
    /**
     * Parallel to offer_pn_hc: the index that searcharray finds here selects the package name
     * there, so both arrays must keep the same length.
     */
    int[] offer_id_hc = {10686,2703};
    String[] offer_pn_hc = {solitaire,solitaire};

    /**
     * Shared result list. Every parser appends to it and sorts it, and initRV hands it to the
     * adapter.
     */
    ArrayList<OfferInfo> Offers_Data = new ArrayList<OfferInfo>();


    /**
     * Sets up the views, preferences, dialog and URL, then starts the request chain or shows the
     * error view depending on country and coin count.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs both hard-coded array lengths so a mismatch between them can be seen.
        Log.d("length",offer_id_hc.length+" "+offer_pn_hc.length);
        setContentView(R.layout.activity_quick_pay_offers);

        recyclerView = (RecyclerView) findViewById(R.id.qp_offers_list);
        tv = (TextView)findViewById(R.id.errortext);
        b3 = (Button)findViewById(R.id.button3);
        sp = getSharedPreferences("Mypref", Context.MODE_PRIVATE);
        COUNTRY = sp.getString("Country_code","US");
        laz_ph = sp.getInt("laz",0);
        // The URL is built before "ZZ" is lowercased below, so the first feed receives "ZZ" while
        // the second and third feed URLs receive "zz".
        URL = URL+COUNTRY+"&device=android&ctype=1";
        if(COUNTRY.equals("ZZ")) {
            COUNTRY = "zz";
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Fetching offers! Might take upto 1 minute");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.hide();


        b3.setVisibility(View.INVISIBLE);
        tv.setVisibility(View.INVISIBLE);


        // The cast requires the application class to be MyAppinit; any other type throws
        // ClassCastException here.
        coins_track = ((MyAppinit) this.getApplication()).getCoinscount();

        // Above the coin limit only the error text and the button are shown
        if(COUNTRY.equals("US")){
            if(coins_track>2100){
                b3.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);
            }
            else {
                server_taskoffers();
            }
        }
        else {
            // Outside the US the limit is lower: 2000 coins loads offers in the US but shows the
            // error view elsewhere.
            if(coins_track>1800){
                b3.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);
            }
            else {
                requestOfferData();
            }
        }
    }

    public void sendtoadscend(View v){
        startActivity(new Intent(this,WebAdscend.class));
    }

    /**
     * Final step of every chain. It inserts fallback offers if needed and attaches a fresh layout
     * manager and adapter over Offers_Data.
     */
    void initRV()
    {

        // Reached with an empty list when every feed failed or yielded nothing, so the screen
        // still shows two offers.
        if(Offers_Data.size()==0){
            OfferInfo myOffer1 = new OfferInfo(122323,"Plants Vs Zombies","com.ea.game.pvzfree_row","https://play.google.com/store/apps/details?id=com.ea.game.pvzfree_row",35,"https://i.imgsafe.org/77b8c9acec.png",0.00);
            Offers_Data.add(myOffer1);
            OfferInfo myOffer2 = new OfferInfo(122224,"Puppet Soccer","air.com.noxgames.PuppetSoccer2014","https://play.google.com/store/apps/details?id=air.com.noxgames.PuppetSoccer2014",30,"https://i.imgsafe.org/77b4b95f52.jpg",0.00);
            Offers_Data.add(myOffer2);
        }


        // This offer is appended after the last sort, so it lands at the end of the list whatever
        // its coin value.
        if(visible==1){
            OfferInfo myOffer3 = new OfferInfo(122333,"BlackJack 21","eu.mvns.games","https://play.google.com/store/apps/details?id=eu.mvns.games",35,"https://lh3.googleusercontent.com/o_3MZKjOP5_y79ohK4kVl9FVHhn_5U-_Uo0cuiY6_XDbXt1IOTrAdHp4iA3y27fdOqI=w200-rw",0.00);
            Offers_Data.add(myOffer3);
        }

        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new QuickPayAdapter2(this, Offers_Data);
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Requests the first offer feed. Success goes to parseJSON; failure jumps straight to the
     * campaign feed, so parseJSON's country check is skipped.
     */
    void requestOfferData(){
        progressDialog.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, URL, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.hide();
                        parseJSON(response.toString());
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        requestOfferData3();
                    }
                });

        // One attempt with a 60 s timeout and no retries, so a dead server reports its error once,
        // after at most about a minute.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                sockettimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Turns the first feed's "offers" array into OfferInfo entries, sorts the list, and decides
     * whether the chain goes on or ends.
     */
    void parseJSON(String response){

        // A missing field or a non-numeric id or payout on any entry stops the loop but keeps the
        // offers already added. Sorting and the next request still happen.
        try{
            JSONObject obj = new JSONObject(response);

            JSONArray dataArray = obj.getJSONArray("offers");
            for(int i=0;i<dataArray.length();i++){

                if(dataArray.getJSONObject(i) == null)
                    continue;

                JSONObject dataobj = dataArray.getJSONObject(i);
                // The id is parsed from its string form, so both numeric and quoted ids are
                // accepted.
                int  o_id = Integer.parseInt(dataobj.get("offerid").toString());
                String o_title = dataobj.get("name_short").toString();
                String o_link_ref = dataobj.get("link").toString();
                // Referral values from preferences are appended. When they are absent, the literal
                // defaults "null1" and "null2" are sent.
                o_link_ref = o_link_ref+"&aff_sub3="+sp.getString("first_ref","null1")+"&aff_sub4="+sp.getString("second_ref","null2");

                // Spaces in the picture URL are encoded as %20 so the image URL stays valid.
                String o_picture = dataobj.get("picture").toString().replaceAll(" ","%20");
                double o_pay = Double.parseDouble(dataobj.get("payout").toString());
                // Coins are the payout times 130, truncated: a payout of 0.50 gives 65 coins.
                int o_coin = (int) (o_pay*130);

                // Fixed coin values for these ids replace the payout formula.
                if(o_id==2903 || o_id==9524)
                    o_coin = 40;
                else if(o_id==13656)
                    o_coin = 28;
                else if(o_id == 12140)
                    o_coin = 26;
                else if(o_id == 2993)
                    o_coin = 35;
                else if(o_id == 16454)
                    o_coin = 49;
                else if(o_id == 17712)
                    o_coin = 45;
                else if(o_id == 18386 || o_id == 18732 || o_id == 18380)
                    o_coin = 31;


                int hc_index = searcharray(o_id);

                // Ids outside the hard-coded list are kept only in the US, and only when
                // parseJSON2 put their id into d_apps. Elsewhere, just ids 10686 and 2703 survive
                // from this feed.
                if(hc_index==9999) {

                    if(COUNTRY.equals("US")) {

                        String adgem_task_response = d_apps.get(""+o_id);
                        if (adgem_task_response != null) {
                            OfferInfo myOffer = new OfferInfo(o_id, o_title, adgem_task_response, o_link_ref, o_coin, o_picture, o_pay);
                            Offers_Data.add(myOffer);
                            Log.d("Offer: ", o_id + " " + adgem_task_response + " " + o_title + " " + o_link_ref + " " + o_link_ref + " " + o_pay + " " + o_coin + " " + o_picture);

                        }
                    }
                }
                else {
                    // Hard-coded ids are kept in any country, with the package name taken from
                    // offer_pn_hc.
                    OfferInfo myOffer = new OfferInfo(o_id,o_title,offer_pn_hc[hc_index],o_link_ref,o_coin,o_picture,o_pay);
                    Offers_Data.add(myOffer);
                    Log.d("Offer: ",o_id+" "+offer_pn_hc[hc_index]+" "+o_title+" "+o_link_ref+" "+o_link_ref+" "+o_pay+" "+o_coin+" "+o_picture);

                }

            }



        }

        catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        // Sorts by coins in descending order: coin values 40, 65 and 58 end up as 65, 58, 40.
        Collections.sort(Offers_Data, new Comparator<OfferInfo>() {
            @Override
            public int compare(OfferInfo u1, OfferInfo u2) {
                return u2.getOffer_coins() - u1.getOffer_coins();
            }
        });

        // The US always goes on to the campaign feed. Other countries go on only when nothing was
        // added, and otherwise show the list now.
        if(COUNTRY.equals("US")){
            requestOfferData3();
        }
        else if(Offers_Data.size()==0){
            requestOfferData3();
        }
        else
            initRV();

    }

    // Index of the offer id in offer_id_hc, or 9999 if it is not there
    int searcharray(int key){
        // A linear scan that returns the first matching index.
        int no = 9999;
        for(int i=0;i<offer_id_hc.length;i++){
            if(key==offer_id_hc[i]){
                no = i;
                return no;
            }
        }
        return no;
    }

    /**
     * Fetches the app config that fills the whitelist maps. It runs only in the US path, and a
     * failure still continues with the first feed, leaving the maps empty.
     */
    void server_taskoffers(){

        progressDialog.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, "https://rewards-db.example/apps_2.json", new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.hide();
                        parseJSON2(response);

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                       progressDialog.hide();
                       requestOfferData();
                    }
                });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                sockettimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Access the RequestQueue through your singleton class.
        DownloadData.getInstance(this).addToRequestQueue(jsonObjectRequest);

    }


    /**
     * Fills visible, d_apps, adgem_apps and adgem_apps_title from the config, then starts the
     * first feed. Every exit path, including both catches, calls requestOfferData.
     */
    void parseJSON2(JSONObject obj){

        try{

            // A missing "visible" field throws before either array is read, so both maps stay
            // empty and the catch below still starts the first feed.
            visible = obj.getInt("visible");


            JSONArray dataArray = obj.getJSONArray("apps");
            JSONArray dataArray2 = obj.getJSONArray("adgemoffers");

            for(int i=0;i<dataArray.length();i++){

                if(dataArray.getJSONObject(i) == null)
                    continue;


                JSONObject dataobj = dataArray.getJSONObject(i);
                int  app_id = dataobj.getInt("app_id");
                String app_pn = dataobj.get("app_pn").toString();
                // Underscores become dots, so "com_example_app" is stored as "com.example.app".
                String app_pn2 = app_pn.replaceAll("_",".");
                int app_version = dataobj.getInt("app_version");

                int currentapi = Build.VERSION.SDK_INT;


                // app_version is compared with the device API level: an entry with app_version 26
                // is skipped on an API 24 device.
                if(currentapi >= app_version )
                    d_apps.put(""+app_id,app_pn2);
            }

            for(int j=0;j<dataArray2.length();j++){

                if(dataArray2.getJSONObject(j)==null)
                    continue;

                JSONObject dataobj = dataArray2.getJSONObject(j);

                int adgemofferid = dataobj.getInt("id");
                String adgemoffertitle = dataobj.getString("title");
                // Each campaign's id and title are put into both maps in the same step. Any id in
                // adgem_apps therefore also has a title in adgem_apps_title.
                adgem_apps.put(""+adgemofferid,""+adgemofferid);
                adgem_apps_title.put(""+adgemofferid,adgemoffertitle);
            }


            requestOfferData();


        }

        catch (JSONException e) {
            e.printStackTrace();
            requestOfferData();
        }
        catch (Exception e) {
            e.printStackTrace();
            requestOfferData();
        }

    }


    /**
     * Requests the campaign feed for COUNTRY. On failure it shows the error as a toast and ends
     * the chain in initRV, so the last feed is not requested.
     */
    void requestOfferData3(){
        String URL_new = "https://api.adgem.com/v1/all/campaigns?&appid=YOUR_ADGEM_APP_ID&token=YOUR_ADGEM_TOKEN&platform=android&categories=app&country_codes="+COUNTRY;
        progressDialog.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, URL_new, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.hide();
                        parseJSON3(response.toString());

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(QuickPayOffers2.this, error.toString(), Toast.LENGTH_LONG).show();
                        progressDialog.hide();
                        initRV();

                    }
                });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                sockettimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Access the RequestQueue through your singleton class.
        DownloadData.getInstance(this).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Reads the "data" object, whose values each hold an "Offer" and an "OS" object. It filters by
     * type, store id, whitelist, Android version and country. Then it sorts and always requests
     * the last feed. Any exception ends the loop but keeps the entries already added.
     */
    void parseJSON3(String response){

        String uniqueID = sp.getString("uniqueid","0");

        try{
            JSONObject obj = new JSONObject(response);
            JSONObject obj2 = obj.getJSONObject("data");

            Iterator<String> keys = obj2.keys();

            while (keys.hasNext()){
                JSONObject dataobj = obj2.getJSONObject(keys.next());

                JSONObject adgem_offer = dataobj.getJSONObject("Offer");
                JSONObject adgem_os = dataobj.getJSONObject("OS");

                int adgem_id = adgem_offer.getInt("campaign_id");
                String adgem_name = adgem_offer.get("name").toString();
                String adgem_app_id = adgem_offer.get("store_id").toString();
                String adgem_link = adgem_offer.get("tracking_url").toString();

                // The {playerid} placeholder becomes "bgc-" plus the stored unique id, or "bgc-0"
                // when none is stored.
                adgem_link = adgem_link.replace("{playerid}","bgc-"+uniqueID);
                adgem_link = adgem_link+"&c1="+sp.getString("first_ref","null1")+"&c2="+sp.getString("second_ref","null2");

                String min_android = adgem_os.get("min_android").toString();

                String adgem_image = adgem_offer.get("icon").toString().replaceAll(" ","%20");
                String adgem_type = adgem_offer.get("tracking_type").toString();
                double adgem_points = Double.parseDouble(adgem_offer.get("payout_usd").toString());

                // Coins are the payout times 100, then clamped. For example, 0.05 gives 5, which
                // becomes 30; 0.60 stays 60; 1.20 gives 120, which becomes 50.
                int o_coin = (int) (adgem_points*100);

                if(o_coin<=10){
                    o_coin = 30;
                }
                if(o_coin>70){
                    o_coin = 50;
                }

                // In the US every campaign is treated as CPI, so the type filter only removes
                // campaigns elsewhere.
                if(COUNTRY.equals("US"))
                    adgem_type = "CPI";

                if(adgem_type.equals("CPI")) {

                    // Campaigns without a store id get a known package name from their id or name
                    if(adgem_app_id.equals(null) || adgem_app_id.equals("null")){
                        if(adgem_name.toLowerCase().contains("iheartradio")){
                            adgem_app_id = "com.clearchannel.iheartradio.controller";
                        }
                        if(adgem_id == 165){
                            adgem_app_id = "com.igg.castleclash";
                        }
                        if(adgem_id == 190){
                            adgem_app_id = "com.igg.castleclash";
                        }
                        if(adgem_name.toLowerCase().contains("holyday city tycoon")){
                            adgem_app_id = "com.HolydayStudios.HolydayCityTycoon1";
                        }
                        if(adgem_name.toLowerCase().contains("amc")){
                            adgem_app_id = "com.amctve.amcfullepisodes";
                        }
                        if(adgem_name.toLowerCase().contains("tap tap dig")){
                            adgem_app_id = "org.ironhorsegames.taptapdig";
                        }
                        if(adgem_name.toLowerCase().contains("fiton")){
                            adgem_app_id = "com.fiton.android";
                        }
                        if(adgem_name.toLowerCase().contains("idle hero")){
                            adgem_app_id = "com.ironhorsegames.idleherodefensefantasydefensetd";
                        }
                        if(adgem_name.toLowerCase().contains("hotspot shield free vpn")){
                            adgem_app_id = "hotspotshield.android.vpn";
                        }
                        if(adgem_name.toLowerCase().contains("betternet vpn proxy")){
                            adgem_app_id = "com.freevpnintouch";
                        }
                        if(adgem_name.toLowerCase().contains("tokopedia")){
                            adgem_app_id = "com.tokopedia.tkpd";
                        }
                        if(adgem_name.toLowerCase().contains("lords mobile")){
                            adgem_app_id = "com.igg.android.lordsmobile";
                        }
                    }

                    // Campaigns still without a store id after the name and id mapping above are
                    // skipped.
                    if(adgem_app_id.equals(null) || adgem_app_id.equals("null")) {

                    }
                    else {

                        if (COUNTRY.equals("US")) {

                            // In the US a campaign is kept only if the config listed its id. Its
                            // title comes from the config unless that title is "no".
                            String adgem_task_response = adgem_apps.get("" + adgem_id);
                            String adgem_task_title_response = adgem_apps_title.get(""+adgem_id);
                            if (adgem_task_response != null) {

                                if(adgem_task_title_response.equals("no")){
                                    adgem_task_title_response = adgem_name;
                                }
                                // A "null" minimum version means no version check is done.
                                if(min_android.equals(null) || min_android.equals("null")){
                                    OfferInfo myOffer = new OfferInfo(adgem_id, adgem_task_title_response, adgem_app_id, adgem_link, o_coin, adgem_image, adgem_points);
                                    Offers_Data.add(myOffer);
                                    Log.d("Offer: ", adgem_id + " " + adgem_app_id + " " + adgem_task_title_response + " " + adgem_link + " " + adgem_link + " " + adgem_points + " " + o_coin + " " + adgem_image);
                                }
                                else {

                                    // Compare the first two characters of the minimum and the device Android version
                                    String android_version = Build.VERSION.RELEASE;
                                    if(android_version.length()==1){
                                        android_version = android_version+".0";
                                    }

                                    // Only min_android can be too short here, because a one-character
                                    // device version was already padded. A too-short value skips
                                    // the campaign.
                                    if(android_version.length()<2 || min_android.length()<2){
                                        continue;
                                    }

                                    // Only the first two characters are compared. A device version
                                    // of "9" becomes "9.0", then "9.", which parses to 9. A
                                    // minimum of "10.1" gives "10", so that campaign is skipped. A
                                    // non-numeric prefix throws and ends the whole loop through
                                    // the catch below.
                                    min_android = min_android.substring(0,2);
                                    android_version = android_version.substring(0,2);

                                    float app_v = Float.parseFloat(min_android);
                                    float android_v = Float.parseFloat(android_version);

                                    if(android_v>=app_v) {
                                        OfferInfo myOffer = new OfferInfo(adgem_id, adgem_task_title_response, adgem_app_id, adgem_link, o_coin, adgem_image, adgem_points);
                                        Offers_Data.add(myOffer);
                                        Log.d("Offer: ", adgem_id + " " + adgem_app_id + " " + adgem_task_title_response + " " + adgem_link + " " + adgem_link + " " + adgem_points + " " + o_coin + " " + adgem_image);
                                    }
                                }
                            }
                        }
                        else {

                            // Outside the US no whitelist applies. PH with laz_ph equal to 323
                            // still requires the per-campaign "og" preference to be 1.
                            if(min_android.equals(null) || min_android.equals("null")){
                                if(COUNTRY.equals("PH")){
                                    if(laz_ph==323){

                                        int oid = sp.getInt("og"+adgem_id,0);

                                        if(oid==1){
                                            OfferInfo myOffer = new OfferInfo(adgem_id, adgem_name, adgem_app_id, adgem_link, o_coin, adgem_image, adgem_points);
                                            Offers_Data.add(myOffer);
                                        }
                                    }
                                    else {
                                        OfferInfo myOffer = new OfferInfo(adgem_id, adgem_name, adgem_app_id, adgem_link, o_coin, adgem_image, adgem_points);
                                        Offers_Data.add(myOffer);
                                    }
                                }
                                else {
                                    OfferInfo myOffer = new OfferInfo(adgem_id, adgem_name, adgem_app_id, adgem_link, o_coin, adgem_image, adgem_points);
                                    Offers_Data.add(myOffer);
                                    Log.d("Offer: ", adgem_id + " " + adgem_app_id + " " + adgem_name + " " + adgem_link + " " + adgem_link + " " + adgem_points + " " + o_coin + " " + adgem_image);
                                }
                            }
                            else {

                                String android_version = Build.VERSION.RELEASE;
                                if(android_version.length()==1){
                                    android_version = android_version+".0";
                                }

                                // The same two-character version rule as in the US branch applies
                                // here.
                                if(android_version.length()<2 || min_android.length()<2){
                                    continue;
                                }

                                min_android = min_android.substring(0,2);
                                android_version = android_version.substring(0,2);

                                float app_v = Float.parseFloat(min_android);
                                float android_v = Float.parseFloat(android_version);

                                if(android_v>=app_v) {
                                    if(COUNTRY.equals("PH")){
                                        if(laz_ph==323){

                                            int oid = sp.getInt("og"+adgem_id,0);

                                            if(oid==1){
                                                OfferInfo myOffer = new OfferInfo(adgem_id, adgem_name, adgem_app_id, adgem_link, o_coin, adgem_image, adgem_points);
                                                Offers_Data.add(myOffer);
                                            }
                                        }
                                        else {
                                            OfferInfo myOffer = new OfferInfo(adgem_id, adgem_name, adgem_app_id, adgem_link, o_coin, adgem_image, adgem_points);
                                            Offers_Data.add(myOffer);
                                        }
                                    }
                                    else {
                                        OfferInfo myOffer = new OfferInfo(adgem_id, adgem_name, adgem_app_id, adgem_link, o_coin, adgem_image, adgem_points);
                                        Offers_Data.add(myOffer);
                                        Log.d("Offer: ", adgem_id + " " + adgem_app_id + " " + adgem_name + " " + adgem_link + " " + adgem_link + " " + adgem_points + " " + o_coin + " " + adgem_image);
                                    }
                                }
                            }
                        }
                    }
                }

            }

        }

        catch (Exception e) {
            e.printStackTrace();
        }

        Collections.sort(Offers_Data, new Comparator<OfferInfo>() {
            @Override
            public int compare(OfferInfo u1, OfferInfo u2) {
                return u2.getOffer_coins() - u1.getOffer_coins();
            }
        });
        requestOfferData4();
    }


    /**
     * Requests the last feed for COUNTRY. Both success and failure end the chain in initRV.
     */
    void requestOfferData4(){

        String URL_NEW_JSON = "https://us-central1-myappfreeapp.cloudfunctions.net/api/YOUR_API_KEY/"+COUNTRY;
        progressDialog.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, URL_NEW_JSON, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.hide();
                        parseJSON4(response.toString());
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        initRV();
                    }
                });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                sockettimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Access the RequestQueue through your singleton class.
        DownloadData.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Reads a top-level object whose values are offers with ID, Title, Package, TrackingUrl, Icon,
     * Payout and Model. It keeps CPI offers that have a package, applies the US whitelist, sorts,
     * and calls initRV. Any exception ends the loop but keeps the entries already added.
     */
    void parseJSON4(String message){

        String uniqueID = sp.getString("uniqueid","0");

        try{
            JSONObject obj = new JSONObject(message);

            Iterator<String> keys = obj.keys();

            while (keys.hasNext()){

                JSONObject dataobj = obj.getJSONObject(keys.next());

                int o_id =Integer.parseInt(dataobj.getString("ID"));
                String o_name = dataobj.get("Title").toString();
                String o_app_id = dataobj.get("Package").toString();
                String o_link = dataobj.get("TrackingUrl").toString();
                // Appends the player id and both referral values, with "null1" and "null2" sent
                // when those are absent.
                o_link = o_link+"&aff_sub1=bgc-"+uniqueID+"&aff_sub2="+sp.getString("first_ref","null1")+"&aff_sub3="+sp.getString("second_ref","null2");

                String o_image = dataobj.get("Icon").toString().replaceAll(" ","%20");
                double o_points = Double.parseDouble(dataobj.get("Payout").toString());
                // Coins are the payout times 100, with 10 or less raised to 24 and more than 80
                // lowered to 50. For example, 0.85 gives 85, which becomes 50.
                int o_coins = (int) (o_points*100);

                if(o_coins<=10){
                    o_coins = 24;
                }
                if(o_coins>80){
                    o_coins = 50;
                }

                String o_type = dataobj.get("Model").toString();

                // Unlike the campaign feed, non-CPI offers are dropped in every country, including
                // the US.
                if(!o_type.equals("CPI")){
                    continue;
                }

                if(o_app_id.equals(null) || o_app_id.equals("null")){
                    continue;
                }

                if (COUNTRY.equals("US")) {

                    // The US whitelist here is the same map as for the campaign feed, so config
                    // ids apply to both feeds.
                    String nopriv = adgem_apps.get("" + o_id);
                    String nopriv_title = adgem_apps_title.get(""+o_id);
                    if(nopriv!=null) {

                        if(nopriv_title.equals("no")){
                            nopriv_title = o_name;
                        }

                        OfferInfo myOffer = new OfferInfo(o_id, nopriv_title, o_app_id, o_link, o_coins, o_image, o_points);
                        Offers_Data.add(myOffer);
                        Log.d("Offer: ", o_id + " " + o_app_id + " " + nopriv_title + " " + o_link + " " + o_link + " " + o_points + " " + o_coins + " " + o_image);

                    }
                }
                else {
                    OfferInfo myOffer = new OfferInfo(o_id, o_name, o_app_id, o_link, o_coins, o_image, o_points);
                    Offers_Data.add(myOffer);
                    Log.d("Offer: ", o_id + " " + o_app_id + " " + o_name + " " + o_link + " " + o_link + " " + o_points + " " + o_coins + " " + o_image);
                }

            }


        }

        catch (Exception e) {
            e.printStackTrace();
        }

        Collections.sort(Offers_Data, new Comparator<OfferInfo>() {
            @Override
            public int compare(OfferInfo u1, OfferInfo u2) {
                return u2.getOffer_coins() - u1.getOffer_coins();
            }
        });
        initRV();
    }

    /**
     * Dismissing the dialog here keeps its window from outliving the activity if a request is
     * still pending.
     */
    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }
}

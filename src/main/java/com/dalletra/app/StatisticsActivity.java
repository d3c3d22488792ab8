/*
 * Fetches the user's transaction list as JSON, totals the currency adjustments into two level
 * figures and shows them as two rows in a list. onCreate builds the request URL from the stored
 * unique id. downloadData then sends a Volley GET through the shared DownloadData queue, and on
 * success parseJSON sums the entries and initRV attaches a new StatisticsAdapter. A failure that
 * reports an SSL handshake problem for a US user is retried once by fallBackdownloadData, whose
 * response goes through the same parseJSON path. The progress bar shows while a request is in
 * flight and is hidden in each callback.
 */
package com.dalletra.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ProgressBar pb;
    private StatisticsAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    String uniqueID;

    /**
     * Socket timeout in milliseconds, so 60000 is 60 s. Both requests use it.
     */
    int sockettimeout = 60000;

    /**
     * Base address that onCreate extends in place, so after onCreate this field holds the full
     * request URL.
     */
    String URL = "https://adscendmedia.com/adwall/api/publisher/PUBLISHER_ID/profile/PROFILE_ID/user/";

    SharedPreferences sp;

    String COUNTRY;

    /**
     * Substring matched against the string form of a failed request's cause in both error
     * listeners.
     */
    final String ERROR_MESSAGE = "org.json.JSONException";

    TextView nodatatext, tv;

    int conversion_count = 0;

    /**
     * Backs the list. The adapter keeps this same list object, and parseJSON appends to it.
     */
    ArrayList<OfferInfo> Offers_Data = new ArrayList<OfferInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        pb = (ProgressBar) findViewById(R.id.pb);
        tv = (TextView) findViewById(R.id.stats_conversion);

        nodatatext = (TextView) findViewById(R.id.stats_nodata);

        recyclerView = (RecyclerView) findViewById(R.id.stats_list);

        sp = getSharedPreferences("Mypref", MODE_PRIVATE);

        // A missing id falls back to "0", which becomes a path segment. For example, id "abc"
        // gives the base followed by "abc/transactions.json".
        uniqueID = sp.getString("uniqueid", "0");
        URL = URL + uniqueID + "/transactions.json";

        // The country defaults to "US" when unset, which makes a failed request eligible for the
        // fallback in downloadData.
        COUNTRY = sp.getString("Country_code", "US");
        // Stays hidden unless initRV finds no rows.
        nodatatext.setVisibility(View.GONE);
        downloadData();
    }

    void downloadData() {
        pb.setVisibility(View.VISIBLE);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pb.setVisibility(View.GONE);
                        parseJSON(response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pb.setVisibility(View.GONE);
                        // The fallback runs only when the error has a cause, the country is "US"
                        // and the message names an SSL handshake failure. Any other failure shows
                        // a toast.
                        if (error.getCause() != null) {
                            if (error.getCause().toString().contains(ERROR_MESSAGE)) {

                            }
                            if (COUNTRY.equals("US")) {

                                // The return keeps the toast below from showing while the fallback
                                // request is pending.
                                if (error.getMessage().contains("SSLHandshakeException")) {
                                    fallBackdownloadData();
                                    return;
                                }

                            }

                        }
                        Toast.makeText(StatisticsActivity.this, R.string.com_mes_forallact_s1, Toast.LENGTH_LONG).show();
                    }
                });

        // With zero retries there is a single attempt bounded by the 60 s timeout, so the error
        // listener fires on the first failure and the backoff multiplier has no effect.
        request.setRetryPolicy(new DefaultRetryPolicy(
                sockettimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // DownloadData.getInstance supplies the queue. Volley delivers the callbacks on the main
        // thread, which lets them change views directly.
        DownloadData.getInstance(StatisticsActivity.this).addToRequestQueue(request);
    }


    /**
     * Parses the same way as the primary request. Its own failures trigger no further request;
     * they show a toast.
     */
    void fallBackdownloadData() {
        // The primary error listener has just hidden the progress bar, so it is shown again for
        // this request.
        pb.setVisibility(View.VISIBLE);

        // Here the unique id is sent as a query parameter rather than as a path segment as in the
        // primary URL.
        String fallBackURL = "https://postback.example/transactions?subid=" + uniqueID;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, fallBackURL,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pb.setVisibility(View.GONE);

                        parseJSON(response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pb.setVisibility(View.GONE);
                        Toast.makeText(StatisticsActivity.this, R.string.com_mes_forallact_s1, Toast.LENGTH_LONG).show();
                        if (error.getCause() != null) {
                            if (error.getCause().toString().contains(ERROR_MESSAGE)) {

                            }


                        }
                    }
                });
        //timeout
        request.setRetryPolicy(new DefaultRetryPolicy(
                sockettimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(StatisticsActivity.this).addToRequestQueue(request);
    }

    /**
     * Sums currency_adjustment over the transactions whose description is exactly "level1" or
     * "level2" and ignores other descriptions. For example, entries of 10 (level1), 5 (level2) and
     * 7 (level1) give total1 = 17 and total2 = 5.
     */
    void parseJSON(String JsonString) {
        int total1 = 0, total2 = 0;
        conversion_count = 0;
        // A JSONException ends the loop but keeps the totals reached so far. If the "transactions"
        // key is missing, both totals stay 0.
        try {
            JSONObject jsonObject = new JSONObject(JsonString);
            JSONArray data = jsonObject.getJSONArray("transactions");
            for (int i = 0; i < data.length(); i++) {
                if (data.getJSONObject(i) != null) {
                    JSONObject myjson = data.getJSONObject(i);
                    // Each entry needs transaction_id, description, timestamp and an integer
                    // currency_adjustment. A missing key throws and stops parsing at that entry.
                    String id = myjson.get("transaction_id").toString();
                    String type = myjson.get("description").toString();
                    String date = myjson.get("timestamp").toString();
                    int value = myjson.getInt("currency_adjustment");

                    if (type.equals("level1"))
                        total1 += value;

                    if (type.equals("level2"))
                        total2 += value;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both rows are added whether or not parsing succeeded. Each total goes into the coins
        // slot that StatisticsAdapter shows after "COINS EARNED: ".
        OfferInfo o = new OfferInfo(111111, "LEVEL 1 EARNING", "", "description", total1, "dff", 1.0);
        Offers_Data.add(o);
        OfferInfo o2 = new OfferInfo(111111, "LEVEL 2 EARNING", "", "description", total2, "dff", 1.0);
        Offers_Data.add(o2);
        initRV();


    }

    /**
     * Creates a new layout manager and adapter on each call, both bound to Offers_Data. The
     * no-data text appears only when the list has no rows.
     */
    void initRV() {
        if (Offers_Data.size() == 0) {
            nodatatext.setVisibility(View.VISIBLE);
        }
        mLayoutManager = new LinearLayoutManager(StatisticsActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new StatisticsAdapter(StatisticsActivity.this, Offers_Data);
        recyclerView.setAdapter(mAdapter);
    }
}

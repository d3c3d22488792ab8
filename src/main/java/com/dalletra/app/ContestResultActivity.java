/*
 * Shows the results of the previous contest. A single request fetches a results object. parseJSON
 * writes its "dateString" into the header, turns each element of "refwinners" into a ContestInfo,
 * sorts them by invites in descending order and hands them to ContestLBAdapter for display. The
 * progress bar is hidden whether the request succeeds or fails.
 */
package com.dalletra.app;

import android.graphics.Typeface;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.model.ContestInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContestResultActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    ProgressBar pb;
    ContestLBAdapter mAdapter;
    int sockettimeout = 60000;
    String URL = "https://rewards-db.example/Results.json";

    TextView tv;

    ArrayList<ContestInfo> al = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest_result);

        Typeface face1 = Typeface.createFromAsset(getAssets(), "font1.ttf");

        recyclerView = (RecyclerView) findViewById(R.id.recycle_news);
        pb = (ProgressBar) findViewById(R.id.progressBarNews);

        tv = (TextView) findViewById(R.id.result_text2);
        tv.setTypeface(face1);


        // Called once from onCreate, so the list is filled only once per activity instance.
        DownloadData();
    }

    void DownloadData() {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (pb != null){  pb.setVisibility(View.GONE);}
                parseJSON(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pb != null){  pb.setVisibility(View.GONE);}
            }
        });
        RetryPolicy policy = new DefaultRetryPolicy(sockettimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);

        DownloadData.getInstance(ContestResultActivity.this).addToRequestQueue(jsonObjectRequest);
    }

    void parseJSON(JSONObject response) {
        try {

            // A missing "dateString" throws here, before any winners are read.
            String datestring1 = response.get("dateString").toString();
            tv.setText("" + datestring1);

            JSONArray arr = response.getJSONArray("refwinners");

            // Each element needs "id" and "invites". A bad element throws and leaves the list
            // unbound.
            for (int k = 0; k < arr.length(); k++) {

                if (arr.getJSONObject(k) != null) {
                    JSONObject entry = arr.getJSONObject(k);
                    String referralid = entry.getString("id");
                    int invites = entry.getInt("invites");

                    ContestInfo obj = new ContestInfo(invites, referralid);


                    al.add(obj);

                }
            }

            // Sorts by invite count, largest first, so position 0 becomes "Rank 1" in the adapter.
            Collections.sort(al, new Comparator<ContestInfo>() {
                @Override
                public int compare(ContestInfo o1, ContestInfo o2) {
                    return o2.getInvitecounts() - o1.getInvitecounts();
                }
            });

            mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new ContestLBAdapter(this, al);
            recyclerView.setAdapter(mAdapter);


        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ContestResultActivity.this, R.string.inputinvitationactivity_s8, Toast.LENGTH_LONG).show();

        }
    }
}

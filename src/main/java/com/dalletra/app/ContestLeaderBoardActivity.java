/*
 * Shows the live leaderboard for one contest. onCreate reads the "end", "next" and "contest"
 * intent extras, shows the dates, and builds the query URL for that contest. DownloadData fetches
 * it, and parseJSON turns each child object into a ContestInfo, sorts them by invites in
 * descending order and attaches a ContestLBAdapter. startPreviousWinners opens
 * ContestResultActivity.
 */
package com.dalletra.app;

import android.content.Intent;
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
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ContestLeaderBoardActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    ProgressBar pb;
    ContestLBAdapter mAdapter;
    int sockettimeout = 60000;
    /**
     * Base path. onCreate appends the contest path and query once before the request is sent.
     */
    String URL = "https://rewards-db.example/Contest/";
    TextView tv, tv2, tv3, tv4;
    String endsOn, nextOn, contestpath;


    /**
     * Filled only in parseJSON and then passed to the adapter.
     */
    ArrayList<ContestInfo> al = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        Typeface face1 = Typeface.createFromAsset(getAssets(), "font1.ttf");
        Typeface face2 = Typeface.createFromAsset(getAssets(), "font2.ttf");

        recyclerView = (RecyclerView) findViewById(R.id.recycle_news);
        pb = (ProgressBar) findViewById(R.id.progressBarNews);

        tv = (TextView) findViewById(R.id.result_text1);
        tv2 = (TextView) findViewById(R.id.result_text2);
        tv3 = (TextView) findViewById(R.id.result_text3);
        tv4 = (TextView) findViewById(R.id.result_text4);
        tv.setTypeface(face1);
        tv2.setTypeface(face1);
        tv3.setTypeface(face1);
        tv4.setTypeface(face1);

        // A missing extra becomes the word "null" in the text and in the URL.
        endsOn = getIntent().getStringExtra("end");
        nextOn = getIntent().getStringExtra("next");
        contestpath = getIntent().getStringExtra("contest");



        tv.setText("Contest ends on " + endsOn);
        tv4.setText("Prizes will be credited on " + nextOn);
        // For contest "C1" this gives
        // ".../Contest/C1.json?orderBy=%22invite_count%22&limitToLast=5". %22 is an encoded double
        // quote around the key name. The query asks for the five children with the highest
        // invite_count.
        URL = URL + contestpath + ".json?orderBy=%22invite_count%22&limitToLast=5";
        DownloadData();
    }

    void DownloadData() {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The spinner is hidden on both success and error. On error the list simply stays
                // empty.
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

        DownloadData.getInstance(ContestLeaderBoardActivity.this).addToRequestQueue(jsonObjectRequest);
    }

    void parseJSON(JSONObject response) {
        try {

            // Every top-level value must be an object with "id" and "invite_count". The first bad
            // entry throws and skips the sort and the adapter setup, so nothing is shown.
            Iterator<String> iterator = response.keys();
            while (iterator.hasNext()) {

                String keyValue = iterator.next();

                JSONObject entry = response.getJSONObject(keyValue);
                String referralid = entry.getString("id");
                int invites = entry.getInt("invite_count");

                ContestInfo obj = new ContestInfo(invites, referralid);


                al.add(obj);


            }

            // Object keys carry no ranking, so entries are sorted by invite count, largest first:
            // counts 3, 9, 5 become 9, 5, 3.
            Collections.sort(al, new Comparator<ContestInfo>() {
                @Override
                public int compare(ContestInfo o1, ContestInfo o2) {
                    return o2.getInvitecounts() - o1.getInvitecounts();
                }
            });

            // The adapter is attached only after sorting, because it assigns ranks by position.
            mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new ContestLBAdapter(this, al);
            recyclerView.setAdapter(mAdapter);


        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ContestLeaderBoardActivity.this, R.string.inputinvitationactivity_s8, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Button click handler. It opens the previous winners screen on top of this one.
     */
    public void startPreviousWinners(View view) {
        Intent i = new Intent(ContestLeaderBoardActivity.this, ContestResultActivity.class);
        startActivity(i);
    }
}

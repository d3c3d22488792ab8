/*
 * Lists the scratch cards still available and lets the user renew them based on server time.
 * refreshUI rebuilds the list from the sc1 to sc3 flags in SharedPreferences and shows either the
 * list or the button, depending on openedall; it runs on every onResume. The button fetches the
 * current date from a time endpoint, and parseServerTimeCheck compares it with the saved date: it
 * resets every flag and redraws, or it shows the remaining wait. sp is set in onActivityCreated,
 * which runs before onResume calls refreshUI.
 */
package com.dalletra.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ScratchCardFragment extends Fragment {


    Button b;
    RecyclerView recyclerView;
    ArrayList<Integer> maxscratchcards;
    ScratchCardAdapter adapter;
    SharedPreferences.Editor editor;
    SharedPreferences sp;
    ProgressDialog timeDialog;
    String TIME_URL = "https://time.example/_ah/api/handlert/v1/serverDate";
    /**
     * Last renewal time in epoch milliseconds, read by servercheck just before each time request;
     * it is 0 if the cards were never renewed.
     */
    Long savedtime;


    public ScratchCardFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView= inflater.inflate(R.layout.fragment_scratch_card, container, false);

        b = (Button)rootView.findViewById(R.id.button5);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.scratchcardlists);



        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // sp is read by refreshUI and the time check, and uses the same "Mypref" file as
        // RewardRequestForm.
        sp = getContext().getSharedPreferences("Mypref", Context.MODE_PRIVATE);


        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                servercheck();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        refreshUI();
    }

    public void refreshUI(){
        maxscratchcards = new ArrayList<>();

        // A card is listed when its flag equals 12000, which is also the default for a missing
        // key, so all three show on first run.
        if(sp.getInt("sc1",12000)==12000){
            maxscratchcards.add(1);
        }

        if(sp.getInt("sc2",12000)==12000){
            maxscratchcards.add(2);
        }

        if(sp.getInt("sc3",12000)==12000){
            maxscratchcards.add(3);
        }

        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(lm);
        adapter = new ScratchCardAdapter(getContext(),maxscratchcards);
        recyclerView.setAdapter(adapter);

        // openedall of 12000 (or absent) shows the list, and 10000 shows the renew button; any
        // other value leaves both views as they were.
        if(sp.getInt("openedall",12000)==12000){
            recyclerView.setVisibility(View.VISIBLE);
            b.setVisibility(View.GONE);
        }else if(sp.getInt("openedall",12000)==10000){
            recyclerView.setVisibility(View.GONE);
            b.setVisibility(View.VISIBLE);
        }
    }

    public void servercheck(){
        savedtime = sp.getLong("sc_server_date",0);
        downloadTimeAndCheck();
    }

    public void downloadTimeAndCheck(){
        // A new non-cancelable dialog is made for each tap, so the user cannot dismiss it and tap
        // again while the request runs.
        timeDialog = new ProgressDialog(getContext());
        timeDialog.setIndeterminate(true);
        timeDialog.setMessage("Getting time");
        timeDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        timeDialog.setCancelable(false);
        timeDialog.show();

        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, TIME_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                timeDialog.dismiss();

                parseServerTimeCheck(response.toString());

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                timeDialog.dismiss();

                // The fragment may be detached by the time the reply arrives, so the toast is
                // shown only while a context exists.
                if(getContext()!=null){

                    Toast.makeText(getContext(), R.string.inputinvitationactivity_s8, Toast.LENGTH_LONG).show();

                }
            }
        });

        jr.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DownloadData.getInstance(getContext()).addToRequestQueue(jr);

    }

    void parseServerTimeCheck(String response){

        try {
            JSONObject jsonObject = new JSONObject(response);
            // The date arrives as text in requestMessage and is parsed with English day and month
            // names, so the device locale cannot break parsing.
            String dateString = jsonObject.getString("requestMessage");

            DateFormat formatter = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy",Locale.ENGLISH);

            try {
                Date date=formatter.parse(dateString);
                // cards are renewed once more than 2 full hours have passed; the wait shown is counted from 3 hours

                long diff = date.getTime() - savedtime;
                // For a diff of 2 h 30 min, hoursfromdiff is 2, so there is no renewal, and
                // remainsecs is 10800 − 9000 = 1800, shown as 30:00. With savedtime 0, the diff
                // covers the whole epoch, so the first check renews.
                long hoursfromdiff = TimeUnit.MILLISECONDS.toHours(diff);
                long secsfromdiff = TimeUnit.MILLISECONDS.toSeconds(diff);
                long remainsecs = (3*3600)-secsfromdiff;

                // Hours are truncated, so a diff of 2 h 59 min still counts as 2 and does not
                // renew, even though remainsecs is only 60.
                if(hoursfromdiff>2) {
                    editor = sp.edit();

                    // Saving the server time rather than the device time restarts the wait from
                    // this moment.
                    editor.putLong("sc_server_date",date.getTime());
                    editor.putInt("sc1",12000);
                    editor.putInt("sc2",12000);
                    editor.putInt("sc3",12000);
                    editor.putInt("openedall",12000);
                    // commit writes synchronously, so refreshUI reads the reset flags.
                    editor.commit();

                    // openedall is back at 12000, so refreshUI shows all three cards and hides the
                    // button.
                    refreshUI();
                }
                else{
                    if(getContext()!=null) {
                        Toast.makeText(getContext(), getString(R.string.scratchcardsfragment_s5)+" "+DateUtils.formatElapsedTime(remainsecs), Toast.LENGTH_LONG).show();
                    }
                }



            } catch (ParseException e) {
                // An unparseable date shows the same generic error toast as a network failure.
                e.printStackTrace();
                if(getContext()!=null){
                    Toast.makeText(getContext(), R.string.inputinvitationactivity_s8, Toast.LENGTH_LONG).show();
                }
            }


        }catch (JSONException je){
            je.printStackTrace();
            if(getContext()!=null){
                Toast.makeText(getContext(), R.string.inputinvitationactivity_s8, Toast.LENGTH_LONG).show();
            }
        }

    }


}

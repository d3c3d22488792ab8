/*
 * Shows the user's invitation code and two stored friend counts, and lets the user share or copy
 * an invite message or refresh the counts from the server. onCreateView binds the views, fonts and
 * a progress dialog. onActivityCreated then reads the code from the "Mypref" preferences and wires
 * the buttons, so it relies on sp and the views set earlier. A refresh goes from DownloadRefData's
 * GET request to parseRefData, which saves the new counts and adds the growth in first-level
 * invites to a per-month counter in the same preferences.
 */
package com.dalletra.app;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFragment extends Fragment {
    String URL, URL4, URL2, URL3;
    String uniqueID;
    String ref_id;
    TextView refid, friends_invited, friends_invited2, friends_count, friends_count2, heading;
    TextView refresh_instruction, warning,warning1;
    Button generateButton, shareButton, copyButton, refreshButton;
    /**
     * Timeout in milliseconds for each request; with a retry count of zero it bounds the whole
     * wait.
     */
    int sockettimeout = 60000;
    /**
     * Opened once in onCreateView and read again by onActivityCreated and parseRefData.
     */
    SharedPreferences sp;
    SharedPreferences.Editor edit;
    ProgressDialog progressDialog;
    int flag_detect_max_invites=0;
    String COUNTRY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The preferences are opened before any view is bound because onActivityCreated and the
        // parse path read from this same instance.
        sp = this.getContext().getSharedPreferences("Mypref", Context.MODE_PRIVATE);
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font1.ttf");
        Typeface tf2 = Typeface.createFromAsset(getContext().getAssets(), "font2.ttf");
        View view = inflater.inflate(
                R.layout.fragment_invite, container, false);
        heading = (TextView) view.findViewById(R.id.invite_head);
        refid = (TextView) view.findViewById(R.id.ref_id);
        friends_invited = (TextView) view.findViewById(R.id.invite_friend_head);
        friends_count = (TextView) view.findViewById(R.id.invite_friend_count);
        friends_invited2=(TextView) view.findViewById(R.id.invite_friend_head2);
        friends_count2 = (TextView) view.findViewById(R.id.invite_friend_count2);
        warning=(TextView)view.findViewById(R.id.invite_warning);
        warning1=(TextView)view.findViewById(R.id.invite_warning1);
        refresh_instruction=(TextView)view.findViewById(R.id.refresh_instruct);


        generateButton = (Button) view.findViewById(R.id.ref_generate);
        generateButton.setVisibility(View.GONE);
        shareButton = (Button) view.findViewById(R.id.share_invite);
        copyButton = (Button) view.findViewById(R.id.invite_download1);
        refreshButton = (Button) view.findViewById(R.id.invite_download2);

        friends_invited.setTypeface(tf);
        friends_count.setTypeface(tf2);
        friends_invited2.setTypeface(tf);
        friends_count2.setTypeface(tf2);
        heading.setTypeface(tf);
        refid.setTypeface(tf2);
        // One dialog is built here and reused; its message is replaced before each request, so the
        // text set here is only a default.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Generating your Invite code!");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user waits until a request listener hides it.
        progressDialog.setCancelable(false);
        // Falls back to "US" when no country code has been stored.
        COUNTRY = sp.getString("Country_code", "US");
            return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The default "0" marks a user with no invitation code yet, and the check below relies on
        // that exact string.
        ref_id = sp.getString("uniqueid", "0");


        // Without a code, the share, copy and refresh controls are hidden, and the code and count
        // views keep their layout text.
        if (ref_id.equals("0")) {
            shareButton.setVisibility(View.GONE);
            copyButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
            refresh_instruction.setVisibility(View.GONE);

        } else {
            refid.setText(ref_id);
            // "friends_invited" holds the first-level count and "friends_level_1" holds the
            // second-level count, as parseRefData stores them.
            friends_count.setText(""+sp.getInt("friends_invited", 0));
            friends_count2.setText(""+sp.getInt("friends_level_1", 0));
        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.fragmentinvite_s12));
                // The message is four resource strings, then the code between spaces, then a fifth
                // string; the copy button builds the same text.
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.fragmentinvite_s13)+ getString(R.string.fragmentinvite_s14) + getString(R.string.fragmentinvite_s15) + " " + ref_id + " " + getString(R.string.fragmentinvite_s16));
                // The chooser lets the user pick the app that receives the plain-text message.
                getContext().startActivity(Intent.createChooser(share, getString(R.string.fragmentinvite_s12)));

            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("label", getString(R.string.fragmentinvite_s13)+ getString(R.string.fragmentinvite_s14) + getString(R.string.fragmentinvite_s15)  + " " + ref_id + " " + getString(R.string.fragmentinvite_s16));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(), R.string.fragmentinvite_s17, Toast.LENGTH_LONG).show();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadRefData();
            }
        });

    }

    /**
     * Sends a single GET for the code's referral counts. The dialog stays up until one of the two
     * listeners hides it, and a success hands the JSON on to parseRefData.
     */
    void DownloadRefData() {
        progressDialog.setMessage(getString(R.string.fragmentinvite_s18));
        progressDialog.show();
            // The code is the last path segment, so an empty or "0" code still produces a request.
            URL2 = "https://api-backend.example/_ah/api/handlert/v1/retrieveRef/" + ref_id;

        JsonObjectRequest jsonModelsRequest = new JsonObjectRequest(Request.Method.GET, URL2, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                progressDialog.hide();
                    parseRefData(response.toString());


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                // getContext() is null once the fragment is detached, so the toast is skipped if
                // the reply arrives late.
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.inputinvitationactivity_s8, Toast.LENGTH_LONG).show();

                }
            }
        });
        // Zero retries: a timeout after 60000 ms goes straight to the error listener.
        jsonModelsRequest.setRetryPolicy(new DefaultRetryPolicy(sockettimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs on the queue held by DownloadData's single instance for this context.
        DownloadData.getInstance(getContext()).addToRequestQueue(jsonModelsRequest);
    }

    /**
     * Reads both counts from the reply, stores and shows them, then adds the first-level growth to
     * this month's counter. A missing or non-integer key throws JSONException before anything is
     * written.
     */
    void parseRefData(String response) {
        try {
            // Read before the new count is saved, so the difference computed below is the growth
            // from this refresh alone.
            int tempfriends = sp.getInt("friends_invited", 0);
            JSONObject jsonObject = new JSONObject(response);
            int count_level_1 = jsonObject.getInt("count_first_ref");
            int count_level_2 = jsonObject.getInt("count_second_ref");

            edit = sp.edit();
            edit.putInt("friends_invited", count_level_1);
            edit.putInt("friends_level_1", count_level_2);

            edit.commit();

            friends_count.setText("" + count_level_1);
            friends_count2.setText("" + count_level_2);
            // Builds a six-digit month-and-year key. Invite_Contest_500 reads and clears the same
            // key, so both must keep this pattern.
            DateFormat dateFormat = new SimpleDateFormat("MMyyyy");
            Date date = new Date();
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.fragmentinvite_s19, Toast.LENGTH_LONG).show();



            }
            // Example: 5 stored before, 8 from the server and 2 already under this month's key
            // give 8 - 5 + 2 = 5. A smaller server count lowers the month total.
            int tempinv=sp.getInt("friends_invited", 0)-tempfriends+sp.getInt(""+dateFormat.format(date),0);
            // The editor from above is reused; its earlier changes were already committed.
            edit.putInt(""+dateFormat.format(date),tempinv);
            edit.commit();



        } catch (JSONException e) {
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.inputinvitationactivity_s8, Toast.LENGTH_LONG).show();
            }
        }
    }
}

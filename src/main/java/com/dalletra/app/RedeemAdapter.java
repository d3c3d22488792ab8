/*
 * Lists redeemable rewards in a RecyclerView and, when a card is tapped, checks the user's coin
 * balance over the network before opening the reward request form. A tap calls requestCoinsData
 * with that row's cost and heading. A successful reply goes to parseJSON, while a failure may pass
 * through fallBackrequestCoinsData and ends in fetchfromBackupDB, whose reply goes to parseJSON2.
 * Both parse methods start RewardRequestForm through the host fragment when the balance covers the
 * cost, or show a toast otherwise. All three requests use the unique id read from preferences and
 * the same 60-second, no-retry policy.
 */
package com.dalletra.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be an Activity whose application is MyAppinit, because the response handlers cast it
     * that way to store the coin count.
     */
    Context context;
    /**
     * The four arrays are parallel: row i shows rewardheading[i], rewardsubheading[i],
     * resourceimage[i] and rewardcoins[i]. The row count comes from rewardheading, so the other
     * three must be at least as long.
     */
    String[] rewardheading, rewardsubheading;
    int[] resourceimage,rewardcoins;
    String uniqueID,COUNTRY;
    SharedPreferences sp;
    /**
     * The fragment that starts the request form, so the result for request code 101 is delivered
     * to it.
     */
    Fragment frag ;
    /**
     * Base address of the primary balance endpoint. The constructor appends the user id and a
     * transactions path, and each adapter starts again from this initializer, so the suffix is
     * added only once per instance.
     */
    String URL="https://adscendmedia.com/adwall/api/publisher/YOUR_PUBLISHER_ID/profile/YOUR_PROFILE_ID/user/";
    /**
     * Matched against the text of a Volley error's cause. A cause that mentions it, such as a
     * reply body that failed JSON parsing, resets the stored coin count to 0 before the next
     * lookup runs.
     */
    final String ERROR_MESSAGE="org.json.JSONException";
    /**
     * Timeout in milliseconds for every balance request, so 60000 is one minute.
     */
    int sockettimeout=60000,currentcoinscount;

    /**
     * Holds the views of one reward card, looked up once per inflated layout, so binding only has
     * to set their content.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {
        public TextView r_heading;
        public TextView r_subheading;
        public TextView r_coinscount;
        ImageView thumbnail;
        CardView card;
        public PostViewHolder(View v) {
            super(v);
            r_heading = (TextView)v.findViewById(R.id.redeem_reward_title);
            r_subheading = (TextView)v.findViewById(R.id.redeem_smalldesc);
            r_coinscount = (TextView)v.findViewById(R.id.redeem_coinsneeded);
            thumbnail = (ImageView)v.findViewById(R.id.redeem_reward_image);
            card = (CardView)v.findViewById(R.id.content_card_rewards);
        }
    }

    public RedeemAdapter(Context context, String[] repeating_heading, String[] repeating_subheading, int[] res, int[] coins, Fragment frag)
    {
        this.context=context;
        this.rewardheading=repeating_heading;
        this.rewardsubheading=repeating_subheading;
        this.resourceimage=res;
        this.rewardcoins=coins;
        // Reads the same preferences file the fragment uses. A missing uniqueid gives "0", and a
        // missing country code gives "US".
        this.sp=context.getSharedPreferences("Mypref",Context.MODE_PRIVATE);
        this.uniqueID=sp.getString("uniqueid","0");
        // For an id of abc123, the URL becomes the base followed by abc123/transactions.json.
        URL=URL+uniqueID+"/transactions.json";
        this.COUNTRY=sp.getString("Country_code","US");
        this.frag=frag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the view to the list itself.
        View v1 = layoutInflater.inflate(R.layout.redeemcoins_layout, parent, false);
        return new PostViewHolder(v1);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Both typefaces are created from their asset files again on every bind.
        Typeface typeFace = Typeface.createFromAsset( context.getAssets(),"font1.ttf");
        Typeface typeHeading = Typeface.createFromAsset(context.getAssets(),"font2.ttf");
        final PostViewHolder viewHolder = (PostViewHolder) holder;
        viewHolder.r_heading.setTypeface(typeHeading);
        viewHolder.r_subheading.setTypeface(typeFace);
        viewHolder.r_heading.setText(rewardheading[position]);
        viewHolder.r_subheading.setText(rewardsubheading[position]);
        // The empty-string prefix turns the int into text; passing the int alone would be read as
        // a string resource id.
        viewHolder.r_coinscount.setText(""+rewardcoins[position]);
        viewHolder.thumbnail.setImageResource(resourceimage[position]);
        // The listener captures position at bind time, so a tap uses that row's cost and heading.
        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCoinsData(rewardcoins[position],rewardheading[position]);
            }
        });
    }

    /**
     * Starts the balance check for one reward, where coins is its cost and giftname its card
     * heading. The reply arrives later on Volley's callbacks, so this returns before any decision
     * is made.
     */
    void requestCoinsData(final int coins, final String giftname)
    {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                parseJSON(response.toString(),coins,giftname);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Errors without a wrapped cause skip the country checks and go straight to the
                // backup lookup.
                if(error.getCause()!=null)
                {
                    // The reset does not stop the chain, so the lookups below still run afterward.
                    if(error.getCause().toString().contains(ERROR_MESSAGE))
                    {
                        ((MyAppinit)(((Activity)context)).getApplication()).setCoinscount(0);
                    }


                    // Only the exact code US can reach the second endpoint, and only when the
                    // error message names a TLS handshake failure. Every other failure goes to the
                    // backup lookup.
                    if(COUNTRY.equals("US"))
                    {

                        if(error.getMessage().contains("SSLHandshakeException"))//TLS handshake failed: try the fallback server
                        {
                            fallBackrequestCoinsData(coins,giftname);
                        }
                        else //fetch from backup database
                        {
                            fetchfromBackupDB(coins,giftname);
                        }


                    }
                    else //Non US country : fetch from backup database
                    {
                        fetchfromBackupDB(coins,giftname);
                    }


                }
                else //unexpected fallout : fetch user coins info from backup database.
                {
                    fetchfromBackupDB(coins,giftname);
                }



            }
        });

        // A 60000 ms timeout with 0 retries means a single attempt, so any failure reaches the
        // error handler instead of being retried.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(sockettimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request joins the queue from DownloadData, and the listeners above run once it
        // completes.
        DownloadData.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Second balance source, reached only from requestCoinsData. Its success path is the same
     * parseJSON and every failure ends in fetchfromBackupDB, so one tap makes at most three
     * requests.
     */
    void fallBackrequestCoinsData(final int coins, final String giftname)
    {
        // The user id is passed as the subid query parameter.
        String url="https://postback.example/transactions?subid="+uniqueID;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                parseJSON(response.toString(),coins,giftname);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if(error.getCause()!=null)
                {
                    if(error.getCause().toString().contains(ERROR_MESSAGE))
                    {
                        ((MyAppinit)(((Activity)context)).getApplication()).setCoinscount(0);
                    }

                    //fetch from backup database
                    fetchfromBackupDB(coins,giftname);

                }
                else
                {

                    fetchfromBackupDB(coins,giftname);
                }



            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(sockettimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        DownloadData.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Reads currency_count from a balance reply, stores it as the app-wide coin count, then
     * compares it with the cost. For a 2500-coin reward, a count of 2600 opens the form and 2400
     * shows the redeemcoins_s16 toast.
     */
    void parseJSON(String response, int coins, String giftname)
    {
        if(COUNTRY.equals("US"))
        {
            if(coins<300)
                coins=301;
        }
        else
        {
            if(coins<300)
                coins=301;
        }
        try {


            JSONObject receivedJson=new JSONObject(response);
            // org.json's getString also accepts a numeric value and returns its text, which
            // Integer.parseInt then reads.
            String currencyamount=receivedJson.getString("currency_count");

            ((MyAppinit)(((Activity)context).getApplication())).setCoinscount(Integer.parseInt(currencyamount));

            int points=Integer.parseInt(currencyamount);

            // Spaces become underscores before the name is passed on, so "$15 Gift Card" is sent
            // as "$15_Gift_Card".
            String giftcard=giftname.replace(" ","_");



            if(points>=coins)
            {
                Intent intent = new Intent(context, RewardRequestForm.class);
                // NO_HISTORY keeps the form out of the back stack once the user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // The cost is sent as a string, so the form has to read it with getStringExtra.
                intent.putExtra("COINS_SPEND",""+coins);
                intent.putExtra("GIFTNAME",giftcard);
                // Started through the fragment so that its onActivityResult receives request code
                // 101.
                frag.startActivityForResult(intent,101);
            }
            else
            {
                Toast.makeText(context, R.string.redeemcoins_s16, Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            // Reached when the reply is not a JSON object or lacks currency_count, which happens
            // before setCoinscount, so the stored count keeps its old value.
            e.printStackTrace();
            Toast.makeText(context, R.string.inputinvitationactivity_s8, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Last balance source: asks the backup service for the user's data by invite code and hands
     * total_points to parseJSON2. Unlike parseJSON, it does not store the balance on the
     * application.
     */
    void fetchfromBackupDB(final int coins, final String giftcardname) {

        String api_url = "https://api.example/default/bgc_getuserdata?invitecode=" + uniqueID;


        JsonObjectRequest usersCountReq = new JsonObjectRequest(Request.Method.GET, api_url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Parsing json object response
                            // response will be a json object
                            JSONObject jres = new JSONObject(response.toString());

                            // success 1 carries the balance under data.total_points, and success 0
                            // is treated as a zero balance, so the shortfall toast shows. Any
                            // other value does nothing.
                            int success_status = jres.getInt("success");

                            if (success_status == 1) {
                                JSONObject data = jres.getJSONObject("data");
                                int totalpoints = data.getInt("total_points");

                                parseJSON2(totalpoints,coins,giftcardname);
                            } else if (success_status == 0) {
                                parseJSON2(0,coins,giftcardname);
                            }


                        } catch (Exception e) {
                            // Missing keys or wrong value types in the reply land here.
                            Toast.makeText(context, R.string.inputinvitationactivity_s8, Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure here ends the chain with a toast, and no further source is
                // tried.
                Toast.makeText(context, R.string.inputinvitationactivity_s8, Toast.LENGTH_LONG).show();
            }
        });
        usersCountReq.setRetryPolicy(new DefaultRetryPolicy(sockettimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        DownloadData.getInstance(context).addToRequestQueue(usersCountReq);

    }

    /**
     * Makes the same decision as parseJSON for a balance already read as an int. Its shortfall
     * toast differs by the code text appended to the message.
     */
    void parseJSON2(int points, int coins, String giftname)
    {
        if(coins<303)
            coins=304;
        try {

            String giftcard=giftname.replace(" ","_");



            // A balance equal to the cost counts as enough, so 2500 points against a 2500 cost
            // opens the form.
            if(points>=coins)
            {
                Intent intent = new Intent(context, RewardRequestForm.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("COINS_SPEND",""+coins);
                intent.putExtra("GIFTNAME",giftcard);
                frag.startActivityForResult(intent,101);
            }
            else
            {
                Toast.makeText(context, context.getString(R.string.redeemcoins_s16)+" Error Code: 11098", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            // Exceptions are only logged, so no toast is shown here.
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // The row count comes from the headings alone.
        return rewardheading.length;
    }
}

/*
 * Builds the redeem screen: it inflates a list, defines five sets of reward headings,
 * descriptions, icons and coin costs, then picks one set from flags in the Mypref preferences and
 * hands it to a RedeemAdapter. Within each set the four arrays must stay the same length and
 * order, because the adapter reads them by row index and sizes the list from the headings. The
 * fragment passes itself to the adapter, so results of the request forms it starts come back to
 * this fragment. An instruction line is shown only for the US country code.
 */
package com.dalletra.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RedeemCoinsFragment extends Fragment
{
    SharedPreferences sp;
    String COUNTRY;
    TextView tv;
    RecyclerView recyclerView ;
    private RecyclerView.LayoutManager mLayoutManager;
    private RedeemAdapter mAdapter;


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {

        sp = getContext().getSharedPreferences("Mypref", Context.MODE_PRIVATE);
        // A missing country code gives "ZZ", which keeps the instruction hidden below.
        COUNTRY=sp.getString("Country_code","ZZ");



        View view = inflater.inflate(R.layout.fragment_redeem_coins, container, false);
        tv = (TextView)view.findViewById(R.id.redeemcoins_instruction);
        // Hidden first, so it stays gone for every country code except US.
        tv.setVisibility(View.GONE);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_reward);
        // A vertical linear layout with one reward card per row.
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);



        // Default set, used when none of the flags below is 1. Its 13 rows take headings from
        // string resources and skip s4 and s15.
        String[] rewardheading={getString(R.string.redeemcoins_s1),getString(R.string.redeemcoins_s2),getString(R.string.redeemcoins_s3),
                getString(R.string.redeemcoins_s5),getString(R.string.redeemcoins_s6),
                getString(R.string.redeemcoins_s7),getString(R.string.redeemcoins_s8),
                getString(R.string.redeemcoins_s9),getString(R.string.redeemcoins_s10),
                getString(R.string.redeemcoins_s11),getString(R.string.redeemcoins_s12),
                getString(R.string.redeemcoins_s13),getString(R.string.redeemcoins_s14)};

        // Same order as the headings. The descriptions are for display only, and the cost that is
        // actually checked comes from coinsdata.
        String[] rewardsubheading={getString(R.string.redeemcoins_sub_s1),getString(R.string.redeemcoins_sub_s2),
                getString(R.string.redeemcoins_sub_s3),getString(R.string.redeemcoins_sub_s5),
                getString(R.string.redeemcoins_sub_s6),getString(R.string.redeemcoins_sub_s7),
                getString(R.string.redeemcoins_sub_s8),getString(R.string.redeemcoins_sub_s9),
                getString(R.string.redeemcoins_sub_s10),getString(R.string.redeemcoins_sub_s11),
                getString(R.string.redeemcoins_sub_s12),getString(R.string.redeemcoins_sub_s13),
                getString(R.string.redeemcoins_sub_s14)};

        // Icons in row order: the first icon is used for three rows and the next for two, then
        // each remaining row has its own.
        int resourceimage[]={R.drawable.paypal_icon,R.drawable.paypal_icon,R.drawable.paypal_icon,R.drawable.play_icon,R.drawable.play_icon,R.drawable.aicon,R.drawable.stea,R.drawable.itunes,R.drawable.ps,R.drawable.xbox,R.drawable.netf,R.drawable.bestb,R.drawable.walm};
        // Cost of each row in coins, which the adapter checks against the balance on a tap; for
        // example, row index 2 costs 14200.
        int[] coinsdata={2500,5000,14200,2500,5000,2500,2500,2500,2500,2500,5000,5000,5000};

        // Second set of 15 rows. It puts s4 in front, adds s15 after s3 and moves s7 ahead of s5
        // and s6.
        String[] rewardheading2={getString(R.string.redeemcoins_s4),getString(R.string.redeemcoins_s1),getString(R.string.redeemcoins_s2),getString(R.string.redeemcoins_s3),
                getString(R.string.redeemcoins_s15),getString(R.string.redeemcoins_s7),
                getString(R.string.redeemcoins_s5),getString(R.string.redeemcoins_s6),getString(R.string.redeemcoins_s8),
                getString(R.string.redeemcoins_s9),getString(R.string.redeemcoins_s10),
                getString(R.string.redeemcoins_s11),getString(R.string.redeemcoins_s12),
                getString(R.string.redeemcoins_s13),getString(R.string.redeemcoins_s14)};

        String[] rewardsubheading2={getString(R.string.redeemcoins_sub_s4),getString(R.string.redeemcoins_sub_s1),
                getString(R.string.redeemcoins_sub_s2),getString(R.string.redeemcoins_sub_s3),
                getString(R.string.redeemcoins_sub_s15),getString(R.string.redeemcoins_sub_s7),
                getString(R.string.redeemcoins_sub_s5),getString(R.string.redeemcoins_sub_s6),
                getString(R.string.redeemcoins_sub_s8),getString(R.string.redeemcoins_sub_s9),
                getString(R.string.redeemcoins_sub_s10),getString(R.string.redeemcoins_sub_s11),
                getString(R.string.redeemcoins_sub_s12),getString(R.string.redeemcoins_sub_s13),
                getString(R.string.redeemcoins_sub_s14)};

        // Icons follow the reordered headings: four rows with the first icon, then two aicon rows,
        // then two with the next icon.
        int resourceimage2[]={R.drawable.paypal_icon,R.drawable.paypal_icon,R.drawable.paypal_icon,R.drawable.paypal_icon,
                R.drawable.aicon,R.drawable.aicon,R.drawable.play_icon,R.drawable.play_icon,
                R.drawable.stea,R.drawable.itunes,R.drawable.ps,R.drawable.xbox,R.drawable.netf,R.drawable.bestb,R.drawable.walm};
        // Costs in the same reordered order, where the added rows for s4 and s15 cost 1000 each.
        int[] coinsdata2={1000,2500,5000,14200,1000,2500,2500,5000,2500,2500,2500,2500,5000,5000,5000};

        // Third set of 14 rows, written as fixed English text instead of string resources.
        String[] rewardheading3={"$7 Paypal Cash","$15 Paypal Cash","$35 Paypal Cash","$100 Paypal Cash",
                "$15 Google Play Card","$35 Google Play Card","$15 Amazon Gift Card",
                "$15 Steam Gift Card","$15 iTunes Gift Card","$15 PSN Card","$15 Xbox Live Card",
                "$35 Netflix Gift Card","$35 Best Buy Gift Card","$35 Walmart Gift Card"};

        // The coin figure in each description is typed separately from coinsdata3 and has to be
        // kept equal to it by hand, for example 1750 for the first row.
        String[] rewardsubheading3={"Exchange 1750 coins for $7 Paypal Cash","Exchange 2500 coins for $15 Paypal Cash",
                "Exchange 5000 coins for $35 Paypal Cash","Exchange 14200 coins for $100 Paypal Cash",
                "Exchange 2500 coins for $15 Google Play Card","Exchange 5000 coins for $35 Google Play Card",
                "Exchange 2500 coins for $15 Amazon Gift Card","Exchange 2500 coins for $15 Steam Gift Card",
                "Exchange 2500 coins for $15 iTunes Gift Card","Exchange 2500 coins for $15 PSN Gift Card",
                "Exchange 2500 coins for $15 Xbox Live Gift Card","Exchange 5000 coins for $35 Netflix Gift Card",
                "Exchange 5000 coins for $35 Best Buy Gift Card","Exchange 5000 coins for $35 Walmart Gift Card"};

        int resourceimage3[]={R.drawable.paypal_icon,R.drawable.paypal_icon,R.drawable.paypal_icon,R.drawable.paypal_icon,
                R.drawable.play_icon,R.drawable.play_icon,R.drawable.aicon,R.drawable.stea,
                R.drawable.itunes,R.drawable.ps,R.drawable.xbox,R.drawable.netf,R.drawable.bestb,R.drawable.walm};
        // 1750 is the cheapest entry in this set, in row index 0.
        int[] coinsdata3={1750,2500,5000,14200,2500,5000,2500,2500,2500,2500,2500,5000,5000,5000};

        // Fourth set of 16 rows: a $1 card comes first, and a $5 card follows the four $5 to $100
        // cash rows.
        String[] rewardheading4={"$1 Amazon Gift Card",
                "$5 Paypal Cash","$15 Paypal Cash","$35 Paypal Cash","$100 Paypal Cash",
                "$5 Amazon Gift Card",
                "$15 Amazon Gift Card","$15 Google Play Card","$35 Google Play Card",
                "$15 Steam Gift Card","$15 iTunes Gift Card","$15 PSN Card","$15 Xbox Live Card","$35 Netflix Gift Card","$35 Best Buy Gift Card","$35 Walmart Gift Card"};

        String[] rewardsubheading4={"Exchange 350 coins for $1 Amazon Gift Card",
                "Exchange 1000 coins for $5 Paypal Cash","Exchange 2500 coins for $15 Paypal Cash","Exchange 5000 coins for $35 Paypal Cash",
                "Exchange 14200 coins for $100 Paypal Cash","Exchange 1000 coins for $5 Amazon Gift Card",
                "Exchange 2500 coins for $15 Amazon Gift Card","Exchange 2500 coins for $15 Google Play Card","Exchange 5000 coins for $35 Google Play Card","Exchange 2500 coins for $15 Steam Gift Card",
                "Exchange 2500 coins for $15 iTunes Gift Card","Exchange 2500 coins for $15 PSN Gift Card","Exchange 2500 coins for $15 Xbox Live Gift Card",
                "Exchange 5000 coins for $35 Netflix Gift Card","Exchange 5000 coins for $35 Best Buy Gift Card","Exchange 5000 coins for $35 Walmart Gift Card"};

        // aicon marks rows index 0, 5 and 6, matching the headings above.
        int resourceimage4[]={R.drawable.aicon,
                R.drawable.paypal_icon,R.drawable.paypal_icon,R.drawable.paypal_icon,R.drawable.paypal_icon,
                R.drawable.aicon
                ,R.drawable.aicon,R.drawable.play_icon,R.drawable.play_icon,
                R.drawable.stea,R.drawable.itunes,R.drawable.ps,
                R.drawable.xbox,R.drawable.netf,R.drawable.bestb,R.drawable.walm
        };

        // The cheapest row costs 350 coins, and each value matches the figure in the description
        // at the same index.
        int[] coinsdata4={350,1000,2500,5000,14200,1000,2500,2500,5000,2500,2500,2500,2500,5000,5000,5000};

        // Fifth set: the fourth set with its first row replaced by a $2 cash row.
        String[] rewardheading5={
                "$2 Paypal Cash",
                "$5 Paypal Cash","$15 Paypal Cash","$35 Paypal Cash","$100 Paypal Cash",
                "$5 Amazon Gift Card",
                "$15 Amazon Gift Card","$15 Google Play Card","$35 Google Play Card",
                "$15 Steam Gift Card","$15 iTunes Gift Card","$15 PSN Card","$15 Xbox Live Card",       "$35 Netflix Gift Card","$35 Best Buy Gift Card","$35 Walmart Gift Card"
        };

        String[] rewardsubheading5={
                "Exchange 400 coins for $2 Paypal Cash",
                "Exchange 1000 coins for $5 Paypal Cash","Exchange 2500 coins for $15 Paypal Cash",
                "Exchange 5000 coins for $35 Paypal Cash",
                "Exchange 14200 coins for $100 Paypal Cash",
                "Exchange 1000 coins for $5 Amazon Gift Card",
                "Exchange 2500 coins for $15 Amazon Gift Card",
                "Exchange 2500 coins for $15 Google Play Card",
                "Exchange 5000 coins for $35 Google Play Card",
                "Exchange 2500 coins for $15 Steam Gift Card",
                "Exchange 2500 coins for $15 iTunes Gift Card",
                "Exchange 2500 coins for $15 PSN Gift Card",
                "Exchange 2500 coins for $15 Xbox Live Gift Card",    "Exchange 5000 coins for $35 Netflix Gift Card",
                "Exchange 5000 coins for $35 Best Buy Gift Card",
                "Exchange 5000 coins for $35 Walmart Gift Card"
        };

        // Only the first icon differs from the fourth set.
        int resourceimage5[]={
                R.drawable.paypal_icon,
                R.drawable.paypal_icon,R.drawable.paypal_icon,R.drawable.paypal_icon,R.drawable.paypal_icon,
                R.drawable.aicon
                ,R.drawable.aicon,R.drawable.play_icon,R.drawable.play_icon,
                R.drawable.stea,R.drawable.itunes,R.drawable.ps,
                R.drawable.xbox,R.drawable.netf,R.drawable.bestb,R.drawable.walm
        };

        // Starts at 400 coins, and every later cost equals coinsdata4.
        int[] coinsdata5={400,1000,2500,5000,14200,1000,2500,2500,5000,2500,2500,2500,2500,5000,5000,5000};



        // pick the reward list from the user's settings
        if(sp.getInt("setting 12_for_users",0)==1)
        {
            // getInt returns 0 for a missing key, so when no flag is stored the choice falls
            // through to the default set.
            if(sp.getInt("setting 14_for_users",0)==1)
                mAdapter = new RedeemAdapter(getContext(), rewardheading2, rewardsubheading2, resourceimage2, coinsdata2,this);
            else
                mAdapter = new RedeemAdapter(getContext(), rewardheading2, rewardsubheading2, resourceimage2, coinsdata2,this);

        }else if(sp.getInt("setting 16_for_users",0)==1)
                          mAdapter = new RedeemAdapter(getContext(), rewardheading3, rewardsubheading3, resourceimage3, coinsdata3,this);
        else
            mAdapter = new RedeemAdapter(getContext(), rewardheading, rewardsubheading, resourceimage, coinsdata,this);

        // These two checks run after the first choice and replace it. Setting 25 therefore beats
        // setting 19, and both beat settings 12 and 16; when 19 and 25 are both 1, the fifth set
        // is shown.
        if(sp.getInt("setting 19_for_users",0)==1)
            mAdapter = new RedeemAdapter(getContext(), rewardheading4, rewardsubheading4, resourceimage4, coinsdata4,this);

        // Each override builds a fresh adapter, and its constructor reads the preferences again.
        if(sp.getInt("setting 25_for_users",0)==1)
            mAdapter=new RedeemAdapter(getContext(), rewardheading5, rewardsubheading5, resourceimage5, coinsdata5,this);


        // Only the exact code US shows the instruction, while the adapter applies its own "US"
        // default when reading the same key.
        if(COUNTRY.equals("US"))
        {
            tv.setVisibility(View.VISIBLE);
        }
        // Attached after all the checks, so only the final choice reaches the list.
        recyclerView.setAdapter(mAdapter);






        return view;
    }
}

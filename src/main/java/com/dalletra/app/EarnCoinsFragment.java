/*
 * Builds the Earn tab's list from three parallel arrays (heading text, subheading text and icon
 * resource), one row per index, which OffersAdapter shows in a vertical RecyclerView.
 */
package com.dalletra.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The Earn tab: the ways to earn coins, each row handled by OffersAdapter by its image.
 */
public class EarnCoinsFragment extends Fragment {

    private RecyclerView.LayoutManager mLayoutManager;
    private OffersAdapter mAdapter;
    RecyclerView recyclerView;
    String[] offerheading;
    String[] offersubheading;

    /**
     * Index i here must line up with index i of offerheading and offersubheading, and all three
     * hold 12 entries. The adapter receives them as separate arrays, so a row added to one must be
     * added to the other two at the same position.
     */
    int[] imageres = {R.drawable.calendarcheck, R.drawable.info, R.drawable.invite100, R.drawable.coin_stack,
            R.drawable.adscend, R.drawable.wa, R.drawable.fb, R.drawable.tw, R.drawable.share, R.drawable.contest,
            R.drawable.play_icon, R.drawable.videooffericon};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The strings are loaded here rather than in field initializers because getString needs
        // the fragment attached to a context. Odd-numbered resources feed the headings and
        // even-numbered ones the subheadings, so row 0 pairs s1 with s2.
        offerheading = new String[]{getString(R.string.earncoinsfragment_s1), getString(R.string.earncoinsfragment_s3),
                getString(R.string.earncoinsfragment_s5), getString(R.string.earncoinsfragment_s7),
                getString(R.string.earncoinsfragment_s9), getString(R.string.earncoinsfragment_s11),
                getString(R.string.earncoinsfragment_s13), getString(R.string.earncoinsfragment_s15),
                getString(R.string.earncoinsfragment_s17), getString(R.string.earncoinsfragment_s19),
                getString(R.string.earncoinsfragment_s21), getString(R.string.earncoinsfragment_s23)};
        offersubheading = new String[]{getString(R.string.earncoinsfragment_s2), getString(R.string.earncoinsfragment_s4),
                getString(R.string.earncoinsfragment_s6), getString(R.string.earncoinsfragment_s8),
                getString(R.string.earncoinsfragment_s10), getString(R.string.earncoinsfragment_s12),
                getString(R.string.earncoinsfragment_s14), getString(R.string.earncoinsfragment_s16),
                getString(R.string.earncoinsfragment_s18), getString(R.string.earncoinsfragment_s20),
                getString(R.string.earncoinsfragment_s22), getString(R.string.earncoinsfragment_s24)};
        View rootView = inflater.inflate(R.layout.fragment_earn_coins, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_offers);
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // Besides the context and the three row arrays, the adapter also receives the RecyclerView
        // itself.
        mAdapter = new OffersAdapter(getContext(), offerheading, offersubheading, imageres, recyclerView);
        recyclerView.setAdapter(mAdapter);

        return rootView;
    }
}

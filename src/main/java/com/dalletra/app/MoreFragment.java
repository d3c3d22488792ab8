/*
 * Builds the "More" screen as a vertical RecyclerView of six menu rows handed to OffersAdapter2.
 * Each row pairs a heading, a subheading and an icon taken from three parallel arrays, so index i
 * of each array describes the same row and the arrays must keep equal length and order.
 */
package com.dalletra.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MoreFragment extends Fragment {

    private RecyclerView.LayoutManager mLayoutManager;
    private OffersAdapter2 mAdapter;
    RecyclerView recyclerView;
    String[] offerheading;
    String[] offersubheading;

    /**
     * Icon order must match the heading order built in onCreateView.
     */
    int[] imageres = {R.drawable.account,R.drawable.contactus,R.drawable.info,R.drawable.info_tos,R.drawable.info_data_collect,R.drawable.data_delete};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Strings are resolved here rather than at field initialization, since getString needs the
        // fragment attached to a context.
        offerheading = new String[]{getString(R.string.morefragment_s1),getString(R.string.morefragment_s2),getString(R.string.morefragment_s3),getString(R.string.morefragment_s4),getString(R.string.morefragment_s5),getString(R.string.morefragment_s11)};
        offersubheading = new String[]{getString(R.string.morefragment_s6),getString(R.string.morefragment_s7),getString(R.string.morefragment_s8),getString(R.string.morefragment_s9),getString(R.string.morefragment_s10),getString(R.string.morefragment_s12)};
        View rootView = inflater.inflate(R.layout.fragment_more, container, false);
        recyclerView=(RecyclerView)rootView.findViewById(R.id.recycle_offers);
        mLayoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter receives the RecyclerView itself as well as the three arrays.
        mAdapter = new OffersAdapter2(getContext(),offerheading,offersubheading,imageres,recyclerView);
        recyclerView.setAdapter(mAdapter);

        return rootView;
    }
}

/*
 * Shows a single-column list built from three fixed resource-id arrays (headings, subheadings and
 * images), which onCreate hands to ShowTerms_n_Privacy_Adapter together with the RecyclerView.
 */
package com.dalletra.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ShowTerms_n_Privacy extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * The three arrays each hold three ids and are passed to the adapter side by side, so an added
     * row needs an entry in all three arrays.
     */
    int[] offerheading = { R.string.morefragment_s3, R.string.morefragment_s4, R.string.morefragment_s5};
    int[] offersubheading = { R.string.morefragment_s8, R.string.morefragment_s9, R.string.morefragment_s10};
    int[] imageres = {R.drawable.info, R.drawable.info_tos, R.drawable.info_data_collect};
    private RecyclerView.LayoutManager mLayoutManager;
    private ShowTerms_n_Privacy_Adapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_terms_pp);

        recyclerView=findViewById(R.id.recycle_offers);
        // A LinearLayoutManager with only a context lays the rows out vertically, one per line.
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ShowTerms_n_Privacy_Adapter(this, offerheading, offersubheading, imageres, recyclerView);
        recyclerView.setAdapter(mAdapter);
    }
}

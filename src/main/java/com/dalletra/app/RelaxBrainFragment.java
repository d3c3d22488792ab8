/*
 * Shows a screen with a heading in a custom font and a start button that opens ChoiceActivity2.
 * The views are found in onCreateView, and the click listener is attached later in
 * onActivityCreated, which relies on the button field being set by then.
 */
package com.dalletra.app;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class RelaxBrainFragment extends Fragment {

    public RelaxBrainFragment() {
        // Required empty public constructor
    }
/**
 * Assigned in onCreateView and used in onActivityCreated, which runs after it.
 */
Button b;

    TextView tv;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        Typeface typeHeading =
                Typeface.createFromAsset(getContext().getAssets(),"font2.ttf");
        View view = inflater.inflate(R.layout.fragment_relax_brain, container, false);
        b=(Button)view.findViewById(R.id.startgame);
        tv = (TextView)view.findViewById(R.id.text1);
        tv.setTypeface(typeHeading);
        return view;


    }

    @Override
    public void onActivityCreated(
            Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        b.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Started from the fragment's context with a plain intent, so no result comes
                // back.
                getContext().startActivity(new Intent(getContext(), ChoiceActivity2.class ));

            }
        });
    }


}

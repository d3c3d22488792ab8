/*
 * Shows the activity_tos layout and nothing else. ShowTerms_n_Privacy_Adapter opens it from the
 * card that shows info_tos.
 */
package com.dalletra.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ToSActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tos);


    }


}

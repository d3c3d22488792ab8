/*
 * Shows the static activity_offerwall layout and has no behaviour of its own.
 */
package com.dalletra.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class OfferWallActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offerwall);
    }
}

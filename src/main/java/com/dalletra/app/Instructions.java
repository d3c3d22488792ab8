package com.dalletra.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows how to earn and redeem coins; the layout holds all of its text.
 */
public class Instructions extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
    }
}

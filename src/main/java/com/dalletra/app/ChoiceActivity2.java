/*
 * Opens one fixed web URL in the browser from onCreate, catching the case where no app can handle
 * it. It also reads the unique id and country code from preferences and sets up a progress dialog.
 */
package com.dalletra.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ChoiceActivity2 extends AppCompatActivity {

    String uniqueID, URL2, COUNTRY;
    SharedPreferences sp;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice);

        sp = getSharedPreferences("Mypref", MODE_PRIVATE);

        uniqueID = sp.getString("uniqueid", "0");
        COUNTRY = sp.getString("Country_code", "US");

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Generating your Invite code!");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        loadDirectUrl();
    }


    void loadDirectUrl() {


        // The link is a constant; none of the stored preference values are added to it.
        Intent intent =
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://games.gamezop.com/?id=GAMEZOP_ID")

                );

        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "Make sure you have a internet browser app like chrome installed", Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Shows a four-page welcome walkthrough until it has been completed, and after that sends each
 * launch straight to RecoverActivity. The stored IS_WIZARD_SEEN flag decides whether the
 * walkthrough is skipped. Reaching the last page reveals the continue button and a terms link. It
 * also opens a disclosure dialog on each visit until the user accepts it, and the acceptance is
 * stored as hasaccepted. Pressing the button sets IS_WIZARD_SEEN and moves to RecoverActivity,
 * while declining the disclosure closes the activity.
 */
package com.dalletra.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.redbooth.WelcomeCoordinatorLayout;

public class WizardActivity extends AppCompatActivity {
    WelcomeCoordinatorLayout coordinatorLayout;
    TextView tv;
    SharedPreferences sp;
    Button gotItButton;
    /**
     * Copy of the hasaccepted preference, read each time the last page is selected. A value of 0
     * means the disclosure has not been accepted.
     */
    int useraccepted = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);

        gotItButton = (Button) findViewById(R.id.gotit);
        tv = (TextView) findViewById(R.id.disclaimer);

        // Both stay hidden until the last page is selected.
        gotItButton.setVisibility(View.GONE);
        tv.setVisibility(View.GONE);

        sp = getSharedPreferences("Mypref", MODE_PRIVATE);

        int WIZARD_SEEN = sp.getInt("IS_WIZARD_SEEN", 0);

        // finish inside skipWizard does not return from onCreate, so the setup below still runs on
        // the finishing activity.
        if (WIZARD_SEEN == 1)
            skipWizard();
        final SpannableString termsText = new SpannableString(
                getString(R.string.wizardactivity_s1));


        ClickableSpan clickableSpanTermsConditions = new ClickableSpan() {

            @Override
            public void onClick(View textView) {
                startActivity(new Intent(WizardActivity.this, ShowTerms_n_Privacy.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };
        // The whole string is one link. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either
        // edge outside the span.
        termsText.setSpan(clickableSpanTermsConditions, 0, termsText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        coordinatorLayout = (WelcomeCoordinatorLayout) findViewById(R.id.coordinator);
        // The order of pages sets the indices that onPageSelected receives, so welcomescreen_4 is
        // position 3.
        coordinatorLayout.addPage(
                R.layout.welcomescreen_1,
                R.layout.welcomescreen_2,
                R.layout.welcomescreen_3,
                R.layout.welcomescreen_4
        );


        coordinatorLayout.setOnPageScrollListener(new WelcomeCoordinatorLayout.OnPageScrollListener() {
            @Override
            public void onPageSelected(View view, int position) {

                // Last page: show the button, the terms link and, if not yet accepted, the disclosure
                if (position == 3) {
                    gotItButton.setVisibility(View.VISIBLE);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(termsText);
                    // LinkMovementMethod is what delivers taps to the ClickableSpan, and the
                    // transparent highlight hides the press colour.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setHighlightColor(Color.TRANSPARENT);
                    // Re-read on every visit to the last page, so the dialog stops appearing only
                    // once acceptance has been committed.
                    useraccepted = sp.getInt("hasaccepted", 0);
                    if (useraccepted == 0)
                        showDisclosure();

                }

            }

            @Override
            public void onScrollPage(View view, float v, float v1) {
            }
        });
    }

    void skipWizard() {

        final Intent intent = new Intent(WizardActivity.this, RecoverActivity.class);
        // NO_HISTORY keeps RecoverActivity off the back stack once the user leaves it, and finish
        // removes the wizard as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();

    }

    public void gotIt(View view) {
        SharedPreferences.Editor e = sp.edit();
        e.putInt("IS_WIZARD_SEEN", 1);
        // commit writes synchronously, so the flag is stored before RecoverActivity starts.
        e.commit();
        final Intent intent = new Intent(WizardActivity.this, RecoverActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();

    }

    /**
     * Builds a dialog from user_data_disclosure_dialog and turns its uddtv3 text into a link to
     * ShowTerms_n_Privacy. Accepting stores hasaccepted = 1 and only closes the dialog. Declining
     * finishes the wizard and leaves the flag at 0, so the dialog returns on the next visit to the
     * last page.
     */
    void showDisclosure() {
        final SpannableString termsText = new SpannableString(
                getString(R.string.wizardactivity_s2));
        ClickableSpan clickableSpanPrivacyTerms = new ClickableSpan() {

            @Override
            public void onClick(View textView) {
                startActivity(new Intent(WizardActivity.this, ShowTerms_n_Privacy.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };
        // As with the terms text in onCreate, the span covers the whole message.
        termsText.setSpan(clickableSpanPrivacyTerms, 0, termsText.toString().length(), 0);
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(this);
        View alertLayout = LayoutInflater.from(this).inflate(R.layout.user_data_disclosure_dialog, null);

        TextView t = (TextView) alertLayout.findViewById(R.id.uddtv3);
        t.setText(termsText);
        t.setMovementMethod(LinkMovementMethod.getInstance());
        t.setHighlightColor(Color.TRANSPARENT);
        builder.setView(alertLayout);

        builder.setPositiveButton(R.string.wizardactivity_s3, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor e = sp.edit();
                e.putInt("hasaccepted", 1);
                e.commit();
            }
        });
        builder.setNegativeButton(R.string.wizardactivity_s4, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        AlertDialog alert = builder.create();
        //User can only press the buttons
        alert.setCanceledOnTouchOutside(false);
        // A non-cancelable dialog also ignores the back key.
        alert.setCancelable(false);
        alert.show();

        // getButton is called after show, once the dialog's buttons exist, which is why the
        // colours are set at this point.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                getResources().getColor(R.color.colorAccent));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                getResources().getColor(R.color.colorAccent));
    }
}

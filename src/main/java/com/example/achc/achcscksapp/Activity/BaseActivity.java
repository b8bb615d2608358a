/*
 * Base for the app's screens: it makes the layout's toolbar the action bar with its built-in title
 * hidden, lets a screen put its own title and back icon into views found by id, and cancels any
 * running countdown when the screen is destroyed.
 */
package com.example.achc.achcscksapp.Activity;

import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.achc.achcscksapp.R;

public class BaseActivity extends AppCompatActivity {

    /** The code button's countdown; it stops with the screen. */
    protected CountDownTimer countDownTimer;

    @Override
    protected void onDestroy() {
        // A screen that never started a countdown leaves the field null, so the cancel is skipped.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Empty hook; loginPageActivity overrides it and calls super first.
     */
    protected void initial() {
    }

    protected void initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    protected void setToolbarTitle(String title) {
        ((TextView) findViewById(R.id.toolbar_title)).setText(title);
    }

    protected void setToolbarNavIcon(int resId) {
        ((ImageButton) findViewById(R.id.back)).setImageResource(resId);
    }
}

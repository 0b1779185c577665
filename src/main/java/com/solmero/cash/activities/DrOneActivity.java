/*
 * A DrActivity variant opened by the one-activity intents. It returns false from c(), plays a
 * pop-down animation when it finishes, and closes itself when a result comes back with result code
 * -1009.
 */
package com.solmero.cash.activities;

import android.content.Intent;
import android.os.Bundle;

import mafia.R;

public class DrOneActivity extends DrActivity {

    private boolean launchFromHome = false;

    @Override public boolean c() {
        return false;
    }

    @Override public void finish() {
        super.finish();
        a(this, R.anim.activity_still, R.anim.activity_pop_down);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // finish() runs before super.onActivityResult, so the parent still processes the result
        // while the screen closes.
        if (resultCode == -1009) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchFromHome = getIntent().getBooleanExtra("launchFromHome", false);
    }
}

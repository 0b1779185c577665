/*
 * Relays ID card detection through the IDCardOcrManager singleton. It sets no content view,
 * reports its own creation, and hands every activity result it receives to the manager. It passes
 * itself along in each call and keeps no state of its own.
 */
package com.solmero.android.ocr.idcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import unnamed.IDCardOcrManager;

public class __IDCardDetectGhostActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IDCardOcrManager.getInstance().onGhostCreated(__IDCardDetectGhostActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IDCardOcrManager.getInstance().onGhostResult(__IDCardDetectGhostActivity.this, requestCode, resultCode, data);
    }
}

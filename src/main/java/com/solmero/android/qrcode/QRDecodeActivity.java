/*
 * Scans QR codes with the back camera through QRCodeReaderView. The first decoded text is wrapped
 * in an Intent with the action "QRCODE" and the extra "RESPONDS". That Intent is posted on the
 * EventBus, and then the activity finishes. The camera runs only between onResume and onPause.
 */
package com.solmero.android.qrcode;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.otto.Produce;

import unnamed.EventBus;

/**
 * 二维码解析
 */
public class QRDecodeActivity extends AppCompatActivity implements QRCodeReaderView.OnQRCodeReadListener {

	private QRCodeReaderView readerView;

	@Override public void onQRCodeRead(String s, PointF[] pointFs) {
		// The event is posted before finish, so subscribers get the result even though this screen
		// closes right away.
		EventBus.post(responseEvent(s));
		finish();
	}

	@Produce public Intent responseEvent(String response) {
		Intent result = new Intent("QRCODE");
		result.putExtra("RESPONDS", response);
		return result;
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrdecode);
		ActionBar actionBar = getSupportActionBar();
		if (null != actionBar) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
		readerView = findViewById(R.id.qrdecoderview);
		readerView.setOnQRCodeReadListener(this);
		readerView.setQRDecodingEnabled(true);
		// Autofocus runs every 2000 ms, and the torch is switched on while scanning.
		readerView.setAutofocusInterval(2000L);
		readerView.setTorchEnabled(true);
		readerView.setBackCamera();
	}

	@Override @Instrumented public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		if (item.getItemId() == android.R.id.home) {
			finish();
			VdsAgent.handleClickResult(new Boolean(true));
			return true;
		}
		boolean handled = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new Boolean(handled));
		return handled;
	}

	/**
	 * The camera is released when the screen is paused and reopened in onResume.
	 */
	@Override protected void onPause() {
		super.onPause();
		readerView.stopCamera();
	}

	@Override protected void onResume() {
		super.onResume();
		readerView.startCamera();
	}
}

package com.solmero.android.ocr.facedetect.event;

import android.os.Parcelable;

/**
 * A liveness event: an action passed or failed, the detection passed or failed. The liveness
 * screen posts them on unnamed.EventBus.
 */
public interface IEvent extends Parcelable {
}

/*
 * Event for a single failed liveness action, carrying the action code, an error message and the
 * total number of actions, and parcelled so it can be passed between components. The parcel order
 * is totalActionCount, actionType, error, unlike the constructor's, and both parcel methods must
 * keep it in step.
 */
package com.solmero.android.ocr.facedetect.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活体动作失败事件
 */

public final class ActionFailed implements IEvent {
    public static final Parcelable.Creator<ActionFailed> CREATOR = new Parcelable.Creator<ActionFailed>() {
        @Override
        public ActionFailed createFromParcel(Parcel in) {
            return new ActionFailed(in);
        }

        @Override
        public ActionFailed[] newArray(int size) {
            return new ActionFailed[size];
        }
    };
    private int actionType;
    private String error;
    private int totalActionCount;

    /**
     * actionType and total are both plain ints, so passing them the wrong way round compiles
     * unnoticed.
     */
    public ActionFailed(int actionType, String error, int total) {
        this.actionType = actionType;
        this.error = error;
        this.totalActionCount = total;
    }

    protected ActionFailed(Parcel in) {
        totalActionCount = in.readInt();
        actionType = in.readInt();
        error = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getActionType() {
        return actionType;
    }

    public String getError() {
        return error;
    }

    public int getTotalActionCount() {
        return totalActionCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalActionCount);
        dest.writeInt(actionType);
        dest.writeString(error);
    }
}

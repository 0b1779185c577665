/*
 * Event for a single passed liveness action, carrying its action code and progress data: the
 * current step index, the minimum number of successes required and the total number of actions. It
 * is parcelled for passing between components, writing currentStepIndex, totalActionCount,
 * minSuccessActionCount, actionType in that order. The parcel constructor must read the same
 * sequence.
 */
package com.solmero.android.ocr.facedetect.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活体动作成功事件
 */

public class ActionSuccess implements IEvent {
    public static final Parcelable.Creator<ActionSuccess> CREATOR = new Parcelable.Creator<ActionSuccess>() {
        @Override
        public ActionSuccess createFromParcel(Parcel in) {
            return new ActionSuccess(in);
        }

        @Override
        public ActionSuccess[] newArray(int size) {
            return new ActionSuccess[size];
        }
    };
    private int currentStepIndex;
    private int minSuccessActionCount;
    private int totalActionCount;
    private int actionType;

    /**
     * All four arguments are ints in an order unlike the parcel's, so passing
     * minSuccessActionCount and totalActionCount the wrong way round compiles without warning.
     */
    public ActionSuccess(int actionType, int currentStepIndex, int minSuccessActionCount, int totalActionCount) {
        this.actionType = actionType;
        this.currentStepIndex = currentStepIndex;
        this.minSuccessActionCount = minSuccessActionCount;
        this.totalActionCount = totalActionCount;
    }

    protected ActionSuccess(Parcel in) {
        currentStepIndex = in.readInt();
        totalActionCount = in.readInt();
        minSuccessActionCount = in.readInt();
        actionType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getActionType() {
        return actionType;
    }

    public int getCurrentStepIndex() {
        return currentStepIndex;
    }

    public int getMinSuccessActionCount() {
        return minSuccessActionCount;
    }

    public int getTotalActionCount() {
        return totalActionCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currentStepIndex);
        dest.writeInt(totalActionCount);
        dest.writeInt(minSuccessActionCount);
        dest.writeInt(actionType);
    }
}

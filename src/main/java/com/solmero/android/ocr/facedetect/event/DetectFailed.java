/*
 * Final result of a detection that did not pass: the minimum required successes and three lists of
 * action codes, namely all actions, those passed and those failed. It is parcelled as the int
 * followed by the total, success and failed lists, and the parcel constructor reads them back in
 * that order.
 */
package com.solmero.android.ocr.facedetect.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 人脸识别失败
 */

public final class DetectFailed implements IEvent {
    public static final Parcelable.Creator<DetectFailed> CREATOR = new Parcelable.Creator<DetectFailed>() {
        @Override
        public DetectFailed createFromParcel(Parcel in) {
            return new DetectFailed(in);
        }

        @Override
        public DetectFailed[] newArray(int size) {
            return new DetectFailed[size];
        }
    };
    private int minSuccessActionCount;
    private ArrayList<Integer> totalActions;
    private ArrayList<Integer> successActions;
    private ArrayList<Integer> failedActions;

    /**
     * Each list is created empty and then filled by readList, which uses Integer's class loader to
     * restore the boxed values.
     */
    protected DetectFailed(Parcel in) {
        minSuccessActionCount = in.readInt();
        totalActions = new ArrayList<Integer>();
        in.readList(totalActions, Integer.class.getClassLoader());
        successActions = new ArrayList<Integer>();
        in.readList(successActions, Integer.class.getClassLoader());
        failedActions = new ArrayList<Integer>();
        in.readList(failedActions, Integer.class.getClassLoader());
    }

    /**
     * Lists are stored by reference and the getters return them without copying, so later changes
     * by the caller show up in the event. The parameter order (failed, min, success, total)
     * differs from the parcel order, and the three lists share one type, so mixing them up
     * compiles.
     */
    public DetectFailed(ArrayList<Integer> failedActions, int minSuccessActionCount, ArrayList<Integer> successActions, ArrayList<Integer> totalActions) {
        this.failedActions = failedActions;
        this.minSuccessActionCount = minSuccessActionCount;
        this.successActions = successActions;
        this.totalActions = totalActions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<Integer> getFailedActions() {
        return failedActions;
    }

    public int getMinSuccessActionCount() {
        return minSuccessActionCount;
    }

    public ArrayList<Integer> getSuccessActions() {
        return successActions;
    }

    public ArrayList<Integer> getTotalActions() {
        return totalActions;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(minSuccessActionCount);
        dest.writeList(totalActions);
        dest.writeList(successActions);
        dest.writeList(failedActions);
    }
}

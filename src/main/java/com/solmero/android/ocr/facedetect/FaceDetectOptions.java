/*
 * Holds the limits for a liveness check: minimum successful actions, allowed failed actions and a
 * timeout in milliseconds. It carries them through an intent as a Parcelable. Instances are made
 * by OptionsBuilder, or by fastBuild for the defaults, and have no setters afterwards. The parcel
 * layout is maxFailedActions, minActions, timeoutsMs, which differs from the constructor's order,
 * so writeToParcel and the parcel constructor must change together.
 */
package com.solmero.android.ocr.facedetect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 人脸识别参数
 * @see com.solmero.android.ocr.facedetect.FaceDetectHelper
 */

public class FaceDetectOptions implements Parcelable {
    public static final String FIXED_ACTIONS = "fixed_actions";
    public static final String CANDIDATE_ACTION_LIST = "candidate_action_list";
    public static final String TOTAL_ACTIONS = "total_actions";
    public static final String MIN_ACTIONS = "min_actions";
    public static final String MAX_FAIL = "max_fail";
    public static final String TIMEOUTS_MILLISECOND = "timeouts_ms";
    /**
     * Creator
     */
    public static final Creator<FaceDetectOptions> CREATOR = new Creator<FaceDetectOptions>() {
        @Override
        public FaceDetectOptions createFromParcel(Parcel in) {
            return new FaceDetectOptions(in);
        }

        @Override
        public FaceDetectOptions[] newArray(int size) {
            return new FaceDetectOptions[size];
        }
    };
    private int minActions;
    private int maxFailedActions;
    private int timeoutsMs;

    /**
     * Private, so outside this class instances come only from OptionsBuilder or from a parcel.
     */
    private FaceDetectOptions(int minActions, int maxFailedActions, int timeoutsMs) {
        this.minActions = minActions;
        this.maxFailedActions = maxFailedActions;
        this.timeoutsMs = timeoutsMs;
    }

    protected FaceDetectOptions(Parcel in) {
        maxFailedActions = in.readInt();
        minActions = in.readInt();
        timeoutsMs = in.readInt();
    }

    /**
     * 获取构造者
     */
    public static OptionsBuilder builder() {
        return new OptionsBuilder();
    }

    /**
     * Equivalent to an untouched builder: minActions 3, maxFailedActions 0, timeoutsMs 10000.
     */
    public static FaceDetectOptions fastBuild() {
        return builder().build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMaxFailedActions() {
        return maxFailedActions;
    }

    public int getMinActions() {
        return minActions;
    }

    public int getTimeoutsMs() {
        return timeoutsMs;
    }

    /**
     * This text is what FaceDetectHelper.start writes to the debug log.
     */
    @Override
    public String toString() {
        return "options : {" +
                " minActions: " + minActions +
                ", timeoutMs: " + timeoutsMs +
                ", maxFailedActions: " + maxFailedActions + " }";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxFailedActions);
        dest.writeInt(minActions);
        dest.writeInt(timeoutsMs);
    }

    /**
     * options 构造者
     * @see FaceDetectOptions
     */
    public static class OptionsBuilder {
        /**
         * Defaults used by build. timeoutsMs has no setter, so every options object built here
         * times out at 10000 ms.
         */
        private int maxFailedActions = 0;
        private int minActions = 3;
        private int timeoutsMs = 10000;

        /**
         * @param maxFailedActions 最大失败动作次数
         */
        public OptionsBuilder setMaxFailedActions(int maxFailedActions) {
            this.maxFailedActions = maxFailedActions;
            return this;
        }

        /**
         * @param minActions 必需动作成功数
         */
        public OptionsBuilder setMinActions(int minActions) {
            this.minActions = minActions;
            return this;
        }

        /**
         * Copies the current int values, so later setter calls on the same builder do not change
         * options already built.
         */
        public FaceDetectOptions build() {
            return new FaceDetectOptions(minActions, maxFailedActions, timeoutsMs);
        }
    }
}

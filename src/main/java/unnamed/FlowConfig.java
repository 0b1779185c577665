/*
 * Describes an ID-card capture flow. It records whether the front and back sides are captured,
 * which confirmation Activity follows each side, an optional extra Activity, and a count.
 * Instances are immutable and built through Builder, whose defaults enable both sides with front
 * and back confirmation screens and a count of 3; toBuilder copies a config for modification.
 * buildSteps turns a config into a stack of int step codes that always ends with 100.
 */
package unnamed;

import android.app.Activity;

import com.solmero.android.ocr.idcard.IDCardBackConfirmActivity;
import com.solmero.android.ocr.idcard.IDCardFrontConfirmActivity;

import java.util.Collections;
import java.util.Stack;

public class FlowConfig {

    // 正反面都有确认页面
    public static final FlowConfig DEFAULT = createDefault();

    // 只有正面
    public static final FlowConfig noConfirmConfig = FlowConfig.builder().setBackEnabled(false).setBackActivity(null).setExtraActivity(null).build();

    // 只有正面，没有确认页面
    public static final FlowConfig frontOnlyConfig = FlowConfig.builder().setFrontActivity(null).setBackEnabled(false).setBackActivity(null).setExtraActivity(null).build();

    //  只有反面
    public static final FlowConfig backOnlyConfig = FlowConfig.builder().setFrontEnabled(false).setFrontActivity(null).setExtraActivity(null).build();

    //  只有反面，没有确认页面
    public static final FlowConfig backOnlyAltConfig = FlowConfig.builder().setFrontEnabled(false).setFrontActivity(null).setBackActivity(null).setExtraActivity(null).build();

    /**
     * These initializers are always overwritten by the constructor; the effective defaults are the
     * ones in Builder.
     */
    private boolean frontEnabled = false;

    private Class<? extends Activity> frontActivity = null;

    private boolean backEnabled = false;

    private Class<? extends Activity> backActivity = null;

    private Class<? extends Activity> extraActivity = null;

    /**
     * Only getCount and toBuilder read this value; it is carried through unchanged.
     */
    private int count;

    private FlowConfig(boolean frontEnabled, Class<? extends Activity> frontActivity, boolean backEnabled, Class<? extends Activity> backActivity, Class<? extends Activity> extraActivity, int count) {
        this.frontEnabled = frontEnabled;
        this.frontActivity = frontActivity;
        this.backEnabled = backEnabled;
        this.backActivity = backActivity;
        this.extraActivity = extraActivity;
        this.count = count;
    }

    public static FlowConfig createDefault() {
        return builder().build();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Copies every field, so toBuilder().build() yields a config with the same values.
     */
    public Builder toBuilder() {
        return new Builder()
                .setBackActivity(backActivity)
                .setBackEnabled(backEnabled)
                .setExtraActivity(extraActivity)
                .setFrontActivity(frontActivity)
                .setFrontEnabled(frontEnabled)
                .setCount(count);
    }

    public Class<? extends Activity> getBackActivity() {
        return backActivity;
    }

    public Class<? extends Activity> getExtraActivity() {
        return extraActivity;
    }

    public Class<? extends Activity> getFrontActivity() {
        return frontActivity;
    }

    public int getCount() {
        return count;
    }

    /**
     * Example with defaults: codes are added as 0,1,2,3,100 and then reversed, so successive pop()
     * calls return 0,1,2,3 and finally 100.
     */
    protected Stack<Integer> buildSteps() {
        Stack<Integer> steps = new Stack<>();

        // 正面开始
        if (frontEnabled) {
            steps.add(0);
        }

        // 正面确认页面
        if (frontEnabled && frontActivity != null) {
            // A confirmation step (1 or 3) is added only when its side is enabled; a disabled side
            // contributes no codes even if its activity is set.
            steps.add(1);
        }

        // 反面
        if (backEnabled) {
            steps.add(2);
        }

        // 反面确认页面
        if (backEnabled && backActivity != null) {
            steps.add(3);
        }

        // 正反面都有时的额外页面
        if (frontEnabled && backEnabled && extraActivity != null) {
            // Code 4 needs both sides enabled; if extraActivity is set but either side is off, it
            // is skipped.
            steps.add(4);
        }

        // 最终步骤
        steps.add(100);

        // Stack pops from the end of the list, so reversing puts the first step on top and the
        // final step 100 at the bottom.
        Collections.reverse(steps);


        return steps;
    }

    /**
     * Mutable and chainable: each setter returns this builder, and build snapshots the current
     * values, so one builder can produce several configs.
     */
    public static class Builder {
        // 默认配置
        private boolean frontEnabled = true;

        private Class<? extends Activity> frontActivity = IDCardFrontConfirmActivity.class;

        private boolean backEnabled = true;

        private Class<? extends Activity> backActivity = IDCardBackConfirmActivity.class;

        private Class<? extends Activity> extraActivity = null;

        /**
         * Default count used by builder() and createDefault unless setCount overrides it.
         */
        private int count = 3;

        public FlowConfig.Builder setCount(int count) {
            this.count = count;
            return Builder.this;
        }

        public FlowConfig.Builder setBackActivity(Class<? extends Activity> backActivity) {
            this.backActivity = backActivity;
            return Builder.this;
        }

        public FlowConfig.Builder setBackEnabled(boolean backEnabled) {
            this.backEnabled = backEnabled;
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(frontEnabled, frontActivity, backEnabled, backActivity, extraActivity, count);
        }

        public Builder setExtraActivity(Class<? extends Activity> extraActivity) {
            this.extraActivity = extraActivity;
            return this;
        }

        public FlowConfig.Builder setFrontEnabled(boolean frontEnabled) {
            this.frontEnabled = frontEnabled;
            return this;
        }

        public FlowConfig.Builder setFrontActivity(Class<? extends Activity> frontActivity) {
            this.frontActivity = frontActivity;
            return this;
        }
    }
}

/*
 * Starts a face liveness-detection screen provided by one of two detection activities, each looked
 * up by class name at runtime. A single static launcher, IMPL, is chosen when the class is first
 * initialized and can be replaced later by useMegvilSdk or useMinshiSdk. newFlow only captures a
 * FaceDetectOptions. start passes it to IMPL, which writes it into the launch intent under
 * EXTRA_DETECT_OPTIONS and calls startActivityForResult from an Activity or Fragment. The launched
 * screen reads the options back with parseOptionsFromIntent.
 */
package com.solmero.android.ocr.facedetect;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solmero.android.ocr.facedetect.exception.FindTargetSdkException;
import com.solmero.android.ocr.facedetect.exception.UnknowFaceDetectSdkException;

import java.util.ArrayList;

import unnamed.DebugLogger;
import unnamed.FaceDetectSdk;

/**
 * 人脸识别
 * <pre class="prettyprint">
 *     <!--使用默认sdk-->
 *     {@code FaceDetectHelper.newFlow().start(this, 0x99);}
 *
 *     <!--使用指定sdk-->
 *     {@code FaceDetectHelper.useMegvilSdk();
 *     FaceDetectHelper.newFlow().start(this, 0x99);}
 *
 *     <!--自定义人脸验证参数-->
 *     {@code FaceDetectOptions options = FaceDetectOptions.builder().setMinActions(5).build();
 *     FaceDetectHelper.newFlow(options).start(this, 0x99);}
 * </pre>
 */

public class FaceDetectHelper {
    /**
     * Key shared by setOptionsToIntent and parseOptionsFromIntent; the launched screen finds its
     * options only under this name.
     */
    public static final String EXTRA_DETECT_OPTIONS = "extra_detect_options";
    public static final String EXTRA_MEGVIL_FACE_DETECT_DELTA = "extra_megvil_face_detect_delta";
    public static final String EXTRA_MEGVIL_FACE_DETECT_IMAGE = "extra_megvil_face_detect_image";
    /**
     * Action codes that getActionString turns into readable text; any other int prints as WTF?!.
     */
    public static final int ACTION_EYE_CLOSE = 0x03;
    public static final int ACTION_HEAD_DOWN = 0x36;
    public static final int ACTION_HEAD_LEFT = 0x33;
    public static final int ACTION_HEAD_RIGHT = 0x34;
    public static final int ACTION_HEAD_SHAKE = 0x3C;
    public static final int ACTION_HEAD_UP = 0x35;
    public static final int ACTION_MOUTH_OPEN = 0x01;
    public static final int ACTION_UNKNOW = 0x00;
    public static final String EXTRA_FACE_DETECT_FILE = "extra_face_detect_file";
    /**
     * Activity class names resolved with Class.forName at runtime, so moving or renaming either
     * activity makes its lookup fail.
     */
    static final String MEGVIL_SDK = "com.solmero.android.ocr.facedetect.megvil.FaceDetectActivity";
    static final String MINSHI_SDK = "com.solmero.android.ocr.facedetect.minshi.FaceDetectActivity";
    /**
     * Set during class initialization by findThirdSdk and replaced by useMegvilSdk or
     * useMinshiSdk. start reads it at call time, so a switch also applies to flows created
     * earlier.
     */
    static FaceDetectSdk IMPL = findThirdSdk();
    private FaceDetectOptions detectOptions;

    private FaceDetectHelper(FaceDetectOptions options) {
        this.detectOptions = options;
    }

    /**
     * Puts the options into a new explicit intent for activityClass and starts it for a result
     * from the given activity.
     */
    private static void atStartForResult(Activity context, Class<? extends Activity> activityClass, int requestCode, FaceDetectOptions options) {
        context.startActivityForResult(setOptionsToIntent(options, new Intent(context, activityClass)), requestCode);
    }

    /**
     * The cast is unchecked, so only the class name is verified here, not that the class is an
     * Activity.
     */
    static Class<? extends Activity> findMegvilSdk() throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(MEGVIL_SDK);
    }

    static Class<? extends Activity> findMinshiSdk() throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(MINSHI_SDK);
    }

    /**
     * Minshi wins when both activities are present. A missing class only prints its stack trace,
     * so a Megvil-only setup still logs one trace for Minshi before returning a MegvilLauncher.
     * When both lookups fail it throws, which fails class initialization.
     */
    private static FaceDetectSdk findThirdSdk() {
        Class<? extends Activity> activity = null;
        try {
            activity = findMinshiSdk();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (activity != null) {
            return new MinshiLauncher(activity);
        }

        try {
            activity = findMegvilSdk();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (activity == null) {
            throw new UnknowFaceDetectSdkException("can not find third face detect sdk,have you add dependencies in your build.gradle?");
        } else {
            return new MegvilLauncher(activity);
        }
    }

    /**
     * Builds the intent with the fragment's host activity as context, so the fragment must be
     * attached when start runs; the result comes back through the fragment.
     */
    private static void ftStartForResult(Fragment fragment, Class<? extends Activity> activityClass, int requestCode, FaceDetectOptions options) {
        fragment.startActivityForResult(setOptionsToIntent(options, new Intent(fragment.getActivity(), activityClass)), requestCode);
    }

    /**
     * Compares against each code in turn; for example, ACTION_HEAD_UP gives head up, and an
     * unlisted value falls through to WTF?!.
     */
    protected static String getActionString(int action) {
        return action == ACTION_EYE_CLOSE ? "eye close" :
                action == ACTION_HEAD_DOWN ? "head down" :
                        action == ACTION_HEAD_LEFT ? "head left" :
                                action == ACTION_HEAD_RIGHT ? "head right" :
                                        action == ACTION_HEAD_SHAKE ? "head shake" :
                                                action == ACTION_HEAD_UP ? "head up" :
                                                        action == ACTION_MOUTH_OPEN ? "mouth open" :
                                                                action == ACTION_UNKNOW ? "unknow" :
                                                                        "WTF?!";
    }

    /**
     * 新建人脸识别
     */
    public static FaceDetectHelper newFlow() {
        // Uses the fastBuild defaults: minActions 3, maxFailedActions 0, timeoutsMs 10000.
        return newFlow(FaceDetectOptions.fastBuild());
    }

    /**
     * 新建人脸识别
     *
     * @param options 识别参数
     */
    public static FaceDetectHelper newFlow(FaceDetectOptions options) {
        return new FaceDetectHelper(options);
    }

    /**
     * 解析人脸识别参数
     *
     * @param intent 人脸识别intent
     */
    public static FaceDetectOptions parseOptionsFromIntent(Intent intent) {
        // Returns null when the intent carries no options extra.
        return intent.getParcelableExtra(EXTRA_DETECT_OPTIONS);
    }

    /**
     * Appends each name with a trailing comma and space, then deletes the last two characters; for
     * example, mouth open and head up give {actions: [mouth open, head up]}.
     */
    private static String printActions(ArrayList<Integer> actions) {
        StringBuilder builder = new StringBuilder();
        builder.append("{actions: [");
        for (Integer action : actions) {
            builder.append(getActionString(action)).append(", ");
        }
        builder.delete(builder.length() - 2, builder.length()).append("]}");
        return builder.toString();
    }

    /**
     * 将人脸识别参数整合到指定intent中。
     *
     * @param options 参数
     * @param intent  被增强的intent
     * @return 返回原intent，为方便链式调用。
     */
    public static Intent setOptionsToIntent(FaceDetectOptions options, Intent intent) {
        return intent.putExtra(EXTRA_DETECT_OPTIONS, options);
    }

    /**
     * 指定使用megvil sdk(旷视sdk)
     */
    public static void useMegvilSdk() {
        // If the Megvil class cannot be loaded, FindTargetSdkException is thrown and IMPL keeps
        // its previous launcher.
        Class<? extends Activity> faceDetect = null;
        try {
            faceDetect = findMegvilSdk();
        } catch (ClassNotFoundException cne) {
            throw new FindTargetSdkException("can't find face++ sdk");
        }
        IMPL = new MegvilLauncher(faceDetect);
    }

    /**
     * 指定使用minshi sdk
     */
    public static void useMinshiSdk() {
        Class<? extends Activity> faceDetect = null;
        try {
            faceDetect = findMinshiSdk();
        } catch (ClassNotFoundException cne) {
            throw new FindTargetSdkException("can't find minshi sdk");
        }
        IMPL = new MinshiLauncher(faceDetect);
    }

    /**
     * 启动人脸识别
     *
     * @param activity    启动类
     * @param requestCode 传递给startActivityForResult
     */
    public void start(Activity activity, int requestCode) {
        DebugLogger.log("-FaceDetectHelper-, start, options: " + detectOptions);
        IMPL.startFromActivity(activity, requestCode, detectOptions);
    }

    /**
     * 启动人脸识别
     *
     * @param fragment    启动类
     * @param requestCode 传递给startActivityForResult
     */
    public void start(Fragment fragment, int requestCode) {
        DebugLogger.log("-FaceDetectHelper-, start, options: " + detectOptions);
        IMPL.startFromFragment(fragment, requestCode, detectOptions);
    }

    /**
     * Both launcher classes forward to the same static helpers; they differ only in the activity
     * class they were given.
     */
    static class MegvilLauncher implements FaceDetectSdk {

        private Class<? extends Activity> activityClass;

        public MegvilLauncher(Class<? extends Activity> activityClass) {
            this.activityClass = activityClass;
        }

        @Override
        public void startFromActivity(Activity activity, int requestCode, FaceDetectOptions options) {
            atStartForResult(activity, activityClass, requestCode, options);
        }

        @Override
        public void startFromFragment(Fragment fragment, int requestCode, FaceDetectOptions options) {
            ftStartForResult(fragment, activityClass, requestCode, options);
        }
    }

    static class MinshiLauncher implements FaceDetectSdk {

        private Class<? extends Activity> activityClass;

        public MinshiLauncher(Class<? extends Activity> activityClass) {
            this.activityClass = activityClass;
        }

        @Override
        public void startFromActivity(Activity activity, int requestCode, FaceDetectOptions options) {
            atStartForResult(activity, activityClass, requestCode, options);
        }

        @Override
        public void startFromFragment(Fragment fragment, int requestCode, FaceDetectOptions options) {
            ftStartForResult(fragment, activityClass, requestCode, options);
        }
    }

}

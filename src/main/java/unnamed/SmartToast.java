/*
 * Toast-like prompt drawn in its own system window. Each instance inflates a layout with the
 * message and an optional top icon, takes its window parameters from a theme style or from
 * centered wrap-content defaults, and scales the layout in with a spring when shown. All instances
 * share one static PromptQueue, so showPrompt enqueues the toast and PromptScheduler later calls
 * show, hide and isShowing here. The static show methods must run on the main thread.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.solmero.android.widgets.R;

public class SmartToast extends Prompt.PromptWindow {
    /**
     * One queue for every SmartToast, so toasts from any screen wait for one another.
     */
    private static final PromptScheduler.PromptQueue queue = new PromptScheduler.PromptQueue();
    /**
     * Built from the theme of the first context passed in and then reused for every later context;
     * showPrompt also writes into it.
     */
    private static Prompt.PromptOptions defaultOptions;

    private View                         view;
    private WindowManager.LayoutParams   layoutParams;
    private Spring                       animator;

    private SmartToast(Context context, Drawable drawable, CharSequence msg, Prompt.PromptOptions options) {
        super(context, drawable, msg, options);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_smart_toast, null);
        ((TextView) view.findViewById(R.id.txtvSmartToastMessage)).setText(msg);
        ImageView topIcon = view.findViewById(R.id.imgvSmartToastTopIcon);
        if (drawable != null) {
            topIcon.setVisibility(View.VISIBLE);
            topIcon.setImageDrawable(drawable);
        }

        int style = options.styleRes;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // A style id of 0 or below means no style, which gives a wrap-content window at the center
        // of the screen.
        if (style > 0) {
            applyStyle(context, style, layoutParams);
        } else {
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // A toast-type window that takes neither focus nor touches, so input goes to the app
        // underneath; it also keeps the screen on while shown.
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.setTitle("");
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.packageName = context.getPackageName();

        final View toastLayout = view.findViewById(R.id.layoutSmartToast);
        Spring animator = SpringSystem.create().createSpring();
        // Each spring update copies the spring's current value into both scale axes of the inner
        // toast layout, so a value of 1 is full size.
        animator.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(24.0, 6.0));
        animator.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring anim) {
                float scale = (float) anim.getCurrentValue();
                toastLayout.setScaleX(scale);
                toastLayout.setScaleY(scale);
            }
        });

        this.animator = animator;
        this.view = view;
        this.layoutParams = layoutParams;
    }

    private static Prompt.PromptOptions getDefaultOptions(Context context) {
        if (defaultOptions == null) {
            defaultOptions = createDefaultOptions(context);
        }
        return defaultOptions;
    }

    public static void showResource(Context cx, int resId) {
        showPrompt(cx, null, cx.getString(resId), getDefaultOptions(cx));
    }

    private static Prompt.PromptOptions createDefaultOptions(Context context) {
        Prompt.PromptOptions options = new Prompt.PromptOptions();
        Resources.Theme theme = context.getTheme();

        TypedValue typedValue = new TypedValue();
        if (theme.resolveAttribute(R.attr.smartToastStyle, typedValue, true)) {
            options.styleRes = typedValue.resourceId;
        }

        // typedValue.data is used as a raw number of milliseconds; without the attribute each
        // toast stays for 600 ms.
        if (theme.resolveAttribute(R.attr.smartToastDuration, typedValue, true)) {
            options.duration = typedValue.data;
        } else {
            options.duration = 600L;
        }

        return options;
    }

    public static void showFormatted(Context cx, int resId, Object... args) {
        showMessage(cx, cx.getString(resId, args));
    }

    public static void showMessage(Context cx, CharSequence msg) {
        showPrompt(cx, null, msg, getDefaultOptions(cx));
    }


    public static void showPrompt(Context context, Drawable thumb, CharSequence msg, Prompt.PromptOptions options) {
        // Throws IllegalStateException off the main thread, because the queue and the windows are
        // driven from the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("The prompt must work in MAIN thread.");
        }

        // A prompt already held in the options is reused instead of building a new SmartToast.
        Prompt prompt = options.prompt;
        if (prompt == null) {
            prompt = new SmartToast(context, thumb, msg, options);
        }

        // Forces the list path of the queue, so toasts wait in order instead of showing side by
        // side; this writes into the options passed in, which may be the shared defaults.
        options.keyed = false;
        queue.enqueue(prompt, options);
    }

    @TargetApi(17)
    private void applyStyle(Context context, int style, WindowManager.LayoutParams layoutParams) {
        TypedArray ta = null;
        try {
            ta = context.obtainStyledAttributes(style, R.styleable.SmartToast);
            final TypedValue value = new TypedValue();
            // A dimension is converted to pixels with the display metrics; other value types use
            // the raw data, such as the match-parent or wrap-content constants; a missing
            // attribute gives wrap content.
            int width = ta.getValue(R.styleable.SmartToast_android_layout_width, value)
                    ? (TypedValue.TYPE_DIMENSION == value.type
                    ? (int) value.getDimension(context.getResources().getDisplayMetrics())
                    : value.data) : WindowManager.LayoutParams.WRAP_CONTENT;

            int height = ta.getValue(R.styleable.SmartToast_android_layout_height, value)
                    ? (TypedValue.TYPE_DIMENSION == value.type
                    ? (int) value.getDimension(context.getResources().getDisplayMetrics())
                    : value.data) : WindowManager.LayoutParams.WRAP_CONTENT;

            int gravity = ta.getInteger(R.styleable.SmartToast_android_layout_gravity, Gravity.CENTER);

            layoutParams.width = width;
            layoutParams.height = height;
            // From API 17 on, relative gravity such as start or end is resolved into left or right
            // using the layout direction.
            layoutParams.gravity = (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT)
                    ? Gravity.getAbsoluteGravity(gravity, context.getResources().getConfiguration().getLayoutDirection())
                    : gravity;

            layoutParams.windowAnimations = ta.getResourceId(R.styleable.Prompt_android_windowAnimationStyle, 0);
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
    }

    @Override
    public void show() {
        WindowManager manager = (WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        // A view that is still attached is removed first, so calling show again does not add the
        // same view twice.
        if (view.getParent() != null) {
            manager.removeView(view);
        }
        manager.addView(view, layoutParams);
        animator.setEndValue(1.0);
    }

    @Override
    public void hide() {
        if (view.getParent() != null) {
            WindowManager manager = (WindowManager) getContext().getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            manager.removeView(view);
            // Resets the spring to 0, so the next show grows the layout from zero scale toward 1.
            animator.setCurrentValue(0);
        }
    }

    @Override
    public boolean isShowing() {
        // The scheduler checks this before hiding, and a view counts as showing while it has a
        // parent in the window manager.
        return view.getParent() != null;
    }
}

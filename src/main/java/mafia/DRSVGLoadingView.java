/*
 * Shows a loading overlay made of three timed parts driven by JSON commands: an SVG path animation
 * that cycles through four raw resources, a TextSwitcher that rotates through the supplied
 * descriptions, and a percentage counter. initView inflates the layout and wires the SVG animator
 * and the text switcher once. on() then updates durations, colour, texts and the count range
 * before it dispatches the action key. The running flag is shared by all parts: the SVG callback
 * only moves to the next icon while it is set, and every stop path clears it and removes both
 * Handler runnables. start() attaches the inflated layout and posts both runnables, and stop()
 * also detaches the layout and hides the view.
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.hero.HeroView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import svg.PathView;

import unnamed.JsCallback;

public class DRSVGLoadingView extends LinearLayout implements JsCallback {

    /**
     * The animator callback cycles these in order, using svgIndex modulo the array length, so
     * icond is followed by icona.
     */
    private int[] svgResources = {R.raw.icona, R.raw.iconb, R.raw.iconc, R.raw.icond};
    private Context context;
    private View loadingView;
    private PathView pathView;

    private ArrayList<String> descriptions = new ArrayList<>();
    private TextSwitcher textSwitcher;
    private TextView percentView;

    private int svgIndex = 0;
    private int textIndex = 0;
    private int currentPercent = 0;
    /**
     * Both currentPercent and maxPercent are shown, so the default range of 0 to 99 takes 100
     * ticks.
     */
    private int maxPercent = 99;

    private int percentDuration = 10; //单位s
    /**
     * textDuration and animDuration are also in seconds. They are multiplied by 1000 before they
     * reach the handler or the animator.
     */
    private int textDuration = 4;
    private int animDuration = 2;

    /**
     * The number of ticks that percentDuration is split into. countInfo sets it to "to" minus
     * "from" and falls back to 99 when that difference is zero or negative, which also keeps the
     * delay division from dividing by zero.
     */
    private int percentStep = 99;
    private boolean running = false;

    public DRSVGLoadingView(Context context) {
        super(context);
        initView(context);
    }

    public DRSVGLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DRSVGLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public DRSVGLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        //加载主页面
        loadingView = LayoutInflater.from(context).inflate(R.layout.dr_svg_loading_layout, this, false);

        //SVG部分 STARTFRAMENT
        pathView = loadingView.findViewById(R.id.pathView);
        pathView.setFillAfter(false);
        pathView.a();

        pathView.setSvgResource(svgResources[svgIndex]);
        // The animator duration is set in milliseconds from animDuration. The first callback
        // registered here is empty, and the second one does the icon cycling.
        pathView.getPathAnimator().a(animDuration * 1000).a(new AccelerateDecelerateInterpolator()).a(new PathView.a_2.b() {
            @Override
            public void a() {
            }
        }).a(new PathView.a_2.a_3() {
            @Override
            public void a() {
                // Acts only while running. The index is pre-incremented and taken modulo 4, so
                // once running is cleared the callback changes nothing.
                if (running) {
                    pathView.setSvgResource(svgResources[(++svgIndex) % svgResources.length]);
                    pathView.getPathAnimator().a();
                }
            }
        });

        //动画部分 STARTFRAGMENT
        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);

        textSwitcher = loadingView.findViewById(R.id.textSwitcher);
        percentView = loadingView.findViewById(R.id.percent);
        textSwitcher.setInAnimation(in);
        textSwitcher.setOutAnimation(out);
        // The switcher gets its views from this factory, and each one is a white, centred TextView
        // with 15sp text.
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setTextSize(15f);
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
                return textView;
            }
        });
    }

    /**
     * Do not call this twice without stop() in between. loadingView is only added when it has no
     * parent yet.
     */
    public void start() {
        if (loadingView != null) {
            running = true;
            if (loadingView.getParent() == null) {
                addView(loadingView);
            }
            setVisibility(View.VISIBLE);
            pathView.getPathAnimator().a();
            // Both runnables are posted at once, so the first text and percent appear immediately,
            // and each runnable then reposts itself.
            handler.post(textRunnable);
            handler.post(percentRunnable);
        }
    }

    public void stop() {
        if (loadingView != null) {
            running = false;
            pathView.getPathAnimator().b();
            clearAnimation();
            handler.removeCallbacks(percentRunnable);
            handler.removeCallbacks(textRunnable);
            // removeView detaches the layout so that the next start adds it again, and GONE hides
            // this container as well.
            removeView(loadingView);
            setVisibility(View.GONE);
        }

    }

    @Override
    public void on(JSONObject command) throws JSONException {
        HeroView.on(this, command);
        if (command.has("backgroundColor")) {
            // The colour is given without '#', so the prefix is added here before the string is
            // passed to HeroView.a.
            loadingView.findViewById(R.id.view_layout).setBackgroundColor(HeroView.a("#" + command.getString("backgroundColor")));
        }
        if (command.has("textDuration")) {
            // textRunnable reads this on every tick, so a new value takes effect from its next
            // repost.
            textDuration = command.optInt("textDuration", 4);
        }
        if (command.has("animDuration")) {
            animDuration = command.optInt("animDuration", 2);
            // Pushed straight to the animator in milliseconds; for example, 3 becomes 3000.
            pathView.getPathAnimator().a(animDuration * 1000);
        }
        if (command.has("bottomTextArray")) {
            setDecs(command.get("bottomTextArray"));
        }
        if (command.has("countInfo")) {
            JSONObject obj = command.optJSONObject("countInfo");
            if (obj != null) {
                currentPercent = obj.optInt("from", 0);
                maxPercent = obj.optInt("to", 99);
                percentDuration = obj.optInt("duration", 10);
                // countInfo also resets currentPercent, so a running count jumps to the new
                // "from". Example: from 20, to 80 and duration 6 give 60 steps, so the runnable
                // waits 6000/60 = 100 ms between ticks and shows 20% through 80%.
                percentStep = maxPercent - currentPercent > 0 ? maxPercent - currentPercent : 99;
            }
        }
        if (command.has("action")) {
            if (command.optString("action") != null) {
                switch (command.optString("action")) {
                    case "start":
                        //开启文字,开启百分比,开启动画
                        start();
                        break;
                    case "startProcess":
                        //开启百分比
                        running = true;
                        // Unlike start, this removes any pending percent callback before posting,
                        // so repeated startProcess commands keep a single repost chain.
                        handler.removeCallbacks(percentRunnable);
                        handler.post(percentRunnable);
                        break;
                    case "stop":
                        //关闭文字,关闭百分比,关闭动画
                        running = false;
                        // Halts the animation, text and percent, but unlike dismiss it leaves the
                        // layout attached and visible.
                        pathView.getPathAnimator().b();
                        clearAnimation();
                        handler.removeCallbacks(percentRunnable);
                        handler.removeCallbacks(textRunnable);
                        break;
                    case "dismiss":
                        //关闭页面
                        stop();
                        break;
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the timed work stops here. The layout stays added, and running stays cleared until
        // start or startProcess sets it again.
        super.onDetachedFromWindow();
        running = false;
        pathView.getPathAnimator().b();
        handler.removeCallbacks(percentRunnable);
        handler.removeCallbacks(textRunnable);
    }

    //动画部分 STARTFRAGMENT
    private final Handler handler = new Handler();

    private Runnable percentRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Reposts itself before updating the text, and stops reposting once currentPercent
                // passes maxPercent. The delay uses integer division, so 10 s over 99 steps gives
                // 101 ms.
                if (currentPercent <= maxPercent) {
                    // 在 percentDuration 秒内逐步走完 percentStep 步
                    handler.postDelayed(this, percentDuration * 1000 / percentStep);
                    percentView.setText(currentPercent + "%");
                    currentPercent++;
                }
            } catch (Exception e) {
            }
        }
    };

    private Runnable textRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // With no descriptions nothing is reposted, so the rotation stays idle until items
                // exist and start posts it again.
                if (descriptions.size() != 0) {
                    handler.postDelayed(this, textDuration * 1000);
                    // textIndex is incremented before it is used, so with three items the shown
                    // order is index 1, then 2, then 0.
                    textSwitcher.setText(descriptions.get((++textIndex) % descriptions.size()));
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Appends to descriptions rather than replacing them, so each bottomTextArray command adds to
     * the rotation. Input that is not an array is ignored, and an element that fails stops the
     * loop but keeps the items already added.
     */
    public void setDecs(Object object) {
        try {
            if (object instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) object;
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        descriptions.add(jsonArray.getString(i));
                    }
                }
            }
        } catch (JSONException e) {
        }
    }
}

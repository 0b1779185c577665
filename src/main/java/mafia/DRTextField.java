/*
 * Composite input row inflated from dr_textfield: a HeroTextField with an underline, an optional
 * title, and a right-hand area holding an image, a button, a unit label and a delete icon, plus a
 * countdown progress view and an info area added below on demand. Settings arrive either as XML
 * attributes read once in initView or as JSON objects passed to on, which handles its own keys and
 * then forwards an edited copy of the object to the inner field. The view acts as the field's
 * focus and text listener, so the delete icon, underline and info area follow focus and content.
 * The secure flag is shared between the right image's click handler and the secure key sent to the
 * field. The right button's repeatTitle and time must be configured before a startCountDown
 * request can run.
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hero.HeroButton;
import com.hero.HeroImageView;
import com.hero.HeroTextField;
import com.hero.HeroView;

import mafia.views.CountDownProgressView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsCallback;

/**
 * DR风格的TextField, 支持密码模式、带浮动hint提示的TextInputLayout、下划线以及右侧图标区域.
 * 通过 public void on(JSONObject object) 方法进行配置.
 */
public class DRTextField extends LinearLayout implements TextWatcher, JsCallback,
        HeroTextField.a_2
{

    // 密码明文/密文切换图标, blue主题使用blueIcons.
    private static final int[] normalIcons =
    { R.drawable.invisible, R.drawable.visible };

    /**
     * In updateSecureState and on, index 0 goes with masked text and index 1 with plain text; only
     * index 1 differs from normalIcons.
     */
    private static final int[] blueIcons =
    { R.drawable.invisible, R.drawable.visible_blue };

    // 输入框
    private HeroTextField textField;

    // 验证码倒计时按钮
    private HeroButton rightButton;

    // 右侧图标(锁定或密码显示).
    private HeroImageView rightImage;

    // 右侧单位显示文字.
    private TextView rightLabel;

    // 底部下划线.
    private View underline;

    // 底部补充文字中的标题文字..
    private TextView infoTitleView;

    // 补充文字的区域.
    private View infoView;


    /**
     * Hidden through alpha and clickability rather than visibility, see setDeleteIconEnabled;
     * tapping it empties the field.
     */
    private ImageView deleteIcon;

    /**
     * Taps anywhere in this container are passed on to rightImage while it is visible, so they act
     * like taps on the image.
     */
    private View rightElements;

    /**
     * Takes rightButton's place while a startCountDown countdown runs and hands the space back
     * when finished.
     */
    private CountDownProgressView countDownView;

    /**
     * Receives the hint only when no title is set; with a title the hint goes into the field
     * instead.
     */
    private TextInputLayout textLayout;


    // 不带hint模式的标题.
    private TextView titleView;

    // 是否设置了标题, 设置了标题时hint显示在输入框内
    private boolean hasTitle;

    // 验证码重发动画的初始文字标题.
    private String repeatTitle;

    // drSecure配置.
    private JSONObject secureConfig;

    /**
     * Starts as light; on replaces it from JSON, and only the value blue switches getSecureImages
     * to blueIcons.
     */
    private String theme;

    /**
     * Set from JSON; true disables the inner field, while false leaves its enabled state
     * unchanged.
     */
    private boolean drLocked = false;

    /**
     * Current masking state, flipped by the right image's click handler and forwarded to the inner
     * field under the secure key.
     */
    private boolean secure = false;

    private boolean enabledFlag = false;

    // 自动触发验证码发送
    private boolean sendFirst = false;

    // 倒计时时间;
    private int countDownSeconds = 0;

    /**
     * Seconds still to be shown by countDownRunnable; seeded from countDownSeconds when
     * startCountDown is accepted.
     */
    private int remainingSeconds = 0;

    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs the
     * view, normally the UI thread.
     */
    protected final Handler handler = new Handler();

    // 每秒更新按钮上的剩余时间, 结束后恢复按钮.
    private Runnable countDownRunnable = new Runnable() {

        @Override
        public void run() {
            // The decrement comes before the check: starting from 3, the runs show 2s and then 1s,
            // and the third run reaches 0, re-enables the button and restores repeatTitle without
            // posting again.
            remainingSeconds--;
            if (remainingSeconds > 0) {
                rightButton.setText(getButtonLeftTime());
                handler.postDelayed(countDownRunnable, 1000L);
            } else {
                rightButton.setEnabled(true);
                rightButton.setText(repeatTitle);
            }
        }
    };

    public DRTextField(Context context) {
        super(context);
        // The single-argument form passes null, so initView skips attribute parsing and the
        // listeners it registers there.
        initView(context, null);

    }

    public DRTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

    }

    public DRTextField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    @TargetApi(21)
    public DRTextField(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Inflates the layout, caches each child, then applies XML attributes; the attribute block has
     * to follow the lookups because it writes straight into those children.
     */
    private void initView(Context context, AttributeSet attrs) {
        // 垂直排列.
        setOrientation(LinearLayout.VERTICAL);
        // 加载布局.
        View v = LayoutInflater.from(context).inflate(R.layout.dr_textfield, this, true);
        textField = v.findViewById(R.id.textField);
        underline = v.findViewById(R.id.underline);
        rightButton = v.findViewById(R.id.rightButton);
        rightImage = v.findViewById(R.id.rightImage);
        rightLabel = v.findViewById(R.id.rightLabel);
        // inflate with attachToRoot true returns this view, so searching this or v finds the same
        // children.
        textLayout = findViewById(R.id.textLayout);
        rightElements = v.findViewById(R.id.rightElements);
        deleteIcon = v.findViewById(R.id.deleteIcon);
        countDownView = v.findViewById(R.id.progress);
        titleView = v.findViewById(R.id.textTitle);
        theme = "light";
        deleteIcon.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clearing the text triggers afterTextChanged, which hides the icon again because
                // the length is now 0.
                if (textField != null) {
                    textField.setText("");
                }
            }
        });
        if (textLayout != null) {
            textLayout.setHintTextAppearance(R.style.DRTextFieldFloatingText);
        }
        if (attrs != null) {
            // The typed array is recycled at the end of this block, so every read has to happen
            // before that.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DRTextField);
            if (ta.hasValue(R.styleable.DRTextField_android_textColor)) {
                int c = ta.getColor(R.styleable.DRTextField_android_textColor, 0);
                textField.setTextColor(c);
            }
            if (ta.hasValue(R.styleable.DRTextField_textColorHint)) {
                int c = ta.getColor(R.styleable.DRTextField_textColorHint, 0);
                textField.setHintTextColor(c);
            }
            if (ta.hasValue(R.styleable.DRTextField_android_textSize)) {
                // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps the size
                // from being scaled a second time.
                float s = ta.getDimensionPixelSize(R.styleable.DRTextField_android_textSize, 0);
                textField.setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
            }


            // Read before the hint attribute, because hasTitle decides where that hint is placed.
            if (ta.hasValue(R.styleable.DRTextField_title)) {
                hasTitle = true;
                String title = ta.getString(R.styleable.DRTextField_title);
                setVisible(titleView);
                titleView.setText(title);
            }

            if (ta.hasValue(R.styleable.DRTextField_hint)) {
                String hint = ta.getString(R.styleable.DRTextField_hint);
                if (hasTitle) {
                    textField.setHint(hint);
                } else {
                    textLayout.setHint(hint);
                }
            }
            if (ta.hasValue(R.styleable.DRTextField_infoText)) {
                showInfo(ta.getString(R.styleable.DRTextField_infoText));
            }
            if (ta.hasValue(R.styleable.DRTextField_enabled)) {
                boolean b = ta.getBoolean(R.styleable.DRTextField_enabled, true);
                textField.setEnabled(b);
            }
            if (ta.hasValue(R.styleable.DRTextField_underlined)) {
                boolean underlined = ta.getBoolean(R.styleable.DRTextField_underlined, true);
                if (!underlined) {
                    // Color 0 is fully transparent, so the underline keeps its space but draws
                    // nothing.
                    underline.setBackgroundColor(0);
                }
            }
            if (ta.hasValue(R.styleable.DRTextField_unitText)) {
                String unit = ta.getString(R.styleable.DRTextField_unitText);
                setVisible(rightLabel);
                rightLabel.setText(unit);
            }
            // A drLocked value shows the right image and blocks input; drSecure shows the toggle
            // icon and flips secure on every tap, the first tap calling updateSecureState(true)
            // since secure starts false.
            if (ta.hasValue(R.styleable.DRTextField_attribute)) {
                String attribute = ta.getString(R.styleable.DRTextField_attribute);
                if (attribute.equals("drLocked")) {
                    setVisible(rightImage);
                    textField.setEnabled(false);
                }
                if (attribute.equals("drSecure")) {
                    setVisible(rightImage);
                    rightImage.setImageResource(getSecureImages()[0]);
                    rightImage.setOnClickListener(new OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            updateSecureState(!secure);
                        }
                    });
                }
            }
            // Registered only when attributes are present; views built without them get these
            // listeners when on runs.
            textField.setFocusChangeListener(this);
            textField.addTextChangedListener(this);
            ta.recycle();
        }
        rightElements.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Forwarded only while the image is visible; exceptions from its click handler are
                // printed and go no further.
                if (rightImage != null && rightImage.getVisibility() == VISIBLE) {
                    try {
                        rightImage.performClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 底部的补充文字区域还未加载的话, 先创建补充文字的View并添加, 再填入补充文字.
     */
    private void showInfo(String info) {
        // infoTitleView also marks whether the info layout exists, so it is inflated and appended
        // as the bottom child at most once; an empty info leaves earlier text in place.
        if (infoTitleView == null) {
            // Inflated with attachToRoot false so the call returns the info layout itself, which
            // is then added explicitly.
            infoView =
                LayoutInflater.from(getContext()).inflate(R.layout.dr_textfield_info, this, false);
            infoTitleView = infoView.findViewById(R.id.titleView);

            addView(infoView);
        }
        if (infoTitleView != null && !TextUtils.isEmpty(info)) {
            infoTitleView.setText(info);
        }
    }

    /**
     * Skips the put when either the target or the value is null, so a null value never removes an
     * existing key.
     */
    private void putIfNotNull(JSONObject dict, String key, Object value) throws JSONException {
        if (dict != null && value != null) {
            dict.put(key, value);
        }
    }

    /**
     * Sends only the secure key to the inner field, then stores the flag and swaps the icon; a
     * JSONException skips the field update but the flag and icon still change.
     */
    private void updateSecureState(boolean bl) {
        JSONObject dict = new JSONObject();
        try {
            if (bl) {
                dict.put("secure", true);
            } else {
                dict.put("secure", false);
            }
            textField.on(dict);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        secure = bl;
        int icon =
            bl ? getSecureImages()[0] : getSecureImages()[1];
        rightImage.setImageResource(icon);
    }

    /**
     * For example, 45 remaining seconds gives the label 45s.
     */
    private String getButtonLeftTime() {
        return remainingSeconds + "s";
    }

    /**
     * 适配主题.
     */
    private int[] getSecureImages() {
        // Any theme other than blue, including black and light, uses normalIcons.
        return theme.equals("blue") ? blueIcons : normalIcons;
    }

    /**
     * 设置删除按钮区域的显示效果, 当不显示删除按钮时(非focus或者不能输入),
     * 不能进行点击事件, 当显示删除按钮时, 允许删除按钮的onclick
     */
    private void setDeleteIconEnabled(boolean enabled) {
        // Alpha leaves the icon's space reserved, so the row's layout does not shift when it
        // appears or disappears.
        if (enabled) {
            deleteIcon.setAlpha(1.0F);
            deleteIcon.setClickable(true);
        } else {
            deleteIcon.setAlpha(0.0F);
            deleteIcon.setClickable(false);
        }
    }

    /**
     * Uses GONE, so the view also gives up its space in the layout.
     */
    private void setInvisible(View v) {
        if (v != null) {
            v.setVisibility(GONE);
        }
    }

    private void setVisible(View v) {
        if (v != null) {
            v.setVisibility(VISIBLE);
        }
    }

    /**
     * 焦点状态切换的时候, 更新下划线的选中状态, 根据输入状态处理删除图标的显示隐藏,
     * 并切换补充文字区域的显示.
     */
    @Override
    public void a(boolean focused) {
        underline.setSelected(focused);
        // On focus the icon can only be switched on; a focused field that is empty or disabled
        // keeps whatever icon state it already had.
        if (focused) {
            // 可输入且有内容时显示删除图标
            if (textField.isEnabled() && !TextUtils.isEmpty(textField.getText())) {
                setDeleteIconEnabled(true);
            }
        } else {
            setDeleteIconEnabled(false);
        }
        // The info area is visible from the moment showInfo adds it until the first focus change;
        // after that it shows only while the field has focus.
        if (infoView != null) {
            infoView.setVisibility(focused ? VISIBLE : GONE);

        }
    }

    /**
     * 文字变化之后, 根据是否可输入、是否有焦点以及内容是否为空来进行删除按钮的显示和隐藏.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // 处理删除按钮显示隐藏的情况.
        if (textField.isEnabled() && textField.hasFocus() && editable.length() > 0) {
            // All three conditions are required; text set from code while another view holds
            // focus, for instance, leaves the icon hidden.
            setDeleteIconEnabled(true);
        } else {
            setDeleteIconEnabled(false);
        }

    }

    /**
     * Required by TextWatcher; only the after-change callback does any work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }



    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void on(JSONObject object) throws JSONException {
        HeroView.on(this, object);
        // A parsed copy, so removing or adding keys below never touches the caller's object; keys
        // handled here, such as rightButton, remain in the copy and reach the inner field too.
        JSONObject json = new JSONObject(object.toString());

        // 标题
        if (object.has("title")) {
            // Set before the placeHolder check near the end, which then leaves the placeholder in
            // the field instead of the floating hint.
            hasTitle = true;
            setVisible(titleView);
            titleView.setText(object.optString("title"));
        }

        if (object.has("theme")) {
            theme = object.getString("theme");

            // black changes the text color and the underline, blue only the underline and the
            // secure icons; any other value is stored without visible change.
            if (theme.equals("black")) {
                textField.setTextColor(getResources().getColor(R.color.dr_input_text_dark));
                underline.setBackgroundResource(R.drawable.underline_dark);
            } else if (theme.equals("blue")) {
                underline.setBackgroundResource(R.drawable.underline_blue);
            }
        }



        if (object.has("drLocked")) {
            drLocked = object.getBoolean("drLocked");
            // 显示右侧图标, 锁定时禁止输入.
            setVisible(rightImage);
            if (drLocked) {
                textField.setEnabled(false);

            }
        }

        if (object.has("drSecure")) {
            // The nested secure key is mandatory: getBoolean throws if it is missing, ending on
            // before any later key is handled.
            secureConfig = object.getJSONObject("drSecure");
            secure = secureConfig.getBoolean("secure");

            setVisible(rightImage);

            // Copied into json so the inner field starts in the same masked state when json is
            // forwarded at the end.
            json.put("secure", secure);

            // Here secure true shows index 0 and false shows index 1, matching updateSecureState.
            int secureIcon =
                secure ? getSecureImages()[0] : getSecureImages()[1];

            rightImage.setImageResource(secureIcon);
            rightImage.setOnClickListener(new OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    updateSecureState(!secure);
                }
            });
        }

        if (object.has("rightImage")) {
            setVisible(rightImage);
            JSONObject rightImageConfig = object.getJSONObject("rightImage");
            if (rightImageConfig != null) {
                rightImage.on(rightImageConfig);
            }

        }

        if (object.has("rightButton")) {
            setVisible(rightButton);

            JSONObject rightButtonConfig = object.getJSONObject("rightButton");
            // repeatTitle and time are kept for a later startCountDown, which needs a non-empty
            // title and a non-zero time.
            if (rightButtonConfig.has("repeatTitle")) {
                repeatTitle = rightButtonConfig.getString("repeatTitle");
            }
            if (rightButtonConfig.has("time")) {
                countDownSeconds = rightButtonConfig.getInt("time");

            }
            if (rightButtonConfig != null) {
                if (HeroView.b(rightButton) == null) {
                    rightButton.setTag(R.id.kHeroJson, rightButtonConfig);
                }
                rightButton.on(rightButtonConfig);
                if (rightButtonConfig.has("isSendFirst")) {
                    sendFirst = rightButtonConfig.getBoolean("isSendFirst");
                    // performClick runs whatever click listener the button has once configured, so
                    // the first send can start as soon as the config arrives; failures are only
                    // printed.
                    if (sendFirst) {
                        try {
                            rightButton.performClick();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

        }


        // With time 60 and a repeatTitle set, the button is hidden, the progress view runs for
        // 60000 ms, and on finish the button returns showing repeatTitle; if any condition is
        // missing the request is ignored.
        if (object.has("startCountDown")
            && object.getBoolean("startCountDown")
            && !TextUtils.isEmpty(repeatTitle) && countDownSeconds != 0) {
            rightButton.setVisibility(GONE);
            remainingSeconds = countDownSeconds;
            countDownView.setVisibility(VISIBLE);
            countDownView.startCountdown(countDownSeconds * 1000);
            countDownView.setProgressListener(new CountDownProgressView.CountdownFinishListener() {
                @Override
                public void onFinish() {
                    if (!TextUtils.isEmpty(repeatTitle)) {
                        rightButton.setText(repeatTitle);
                    }
                    rightButton.setVisibility(VISIBLE);
                }
            });
        }
        if (object.has("unitText")) {
            setVisible(rightLabel);
            rightLabel.setText(object.getString("unitText"));
        }
        // Only hides the line; a false value does not restore it.
        if (object.has("hideBottomLine")
            && object.getBoolean("hideBottomLine")) {
            underline.setBackgroundColor(0);
        }
        if (object.has("infoText")) {
            showInfo(object.optString("infoText"));
        }

        if (textField != null) {
            // Removed so the inner field does not get the wrapper's own frame and class entries.
            json.remove("frame");
            json.remove("class");

            // Without a title the placeholder moves to the floating hint and leaves the copy; with
            // a title it stays in json and goes to the inner field.
            if (json.has("placeHolder") && !hasTitle) {
                textLayout.setHint(json.getString("placeHolder"));
                json.remove("placeHolder");
            }
            JSONObject jsonEndEditing;

            if (json.has("textFieldDidEndEditing")) {
                jsonEndEditing = json.getJSONObject("textFieldDidEndEditing");
            } else {
                jsonEndEditing = new JSONObject();
            }
            // If the handler already existed, jsonEndEditing is the object inside json, so this
            // put changes json directly and the later putIfNotNull only matters for a new object;
            // either way the handler ends up with serverLog true.
            jsonEndEditing.put("serverLog", true);

            putIfNotNull(json, "textFieldDidEndEditing", jsonEndEditing);

            JSONObject jsonStartEditing;
            if (json.has("textFieldDidBeginEditing")) {
                jsonStartEditing = json.getJSONObject("textFieldDidBeginEditing");
            } else {
                jsonStartEditing = new JSONObject();
            }
            // The begin-editing handler gets the same treatment as the end-editing one.
            jsonStartEditing.put("serverLog", true);
            putIfNotNull(json, "textFieldDidBeginEditing", jsonStartEditing);

            if (HeroView.b(textField) == null) {
                textField.setTag(R.id.kHeroJson, json);
            }
            textField.on(json);
            // Attached after every configuration, which also covers views built without XML
            // attributes, where initView registered no listeners.
            textField.setFocusChangeListener(this);
            textField.addTextChangedListener(this);
        }
    }

}

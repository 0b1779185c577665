/*
 * Wraps a HeroTextView in a TextInputLayout inside a FrameLayout, configured from XML attributes
 * in initView and from JSON in on, which forwards an edited copy to the inner view.
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.hero.HeroTextView;
import com.hero.HeroView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsCallback;

/**
 * Unlike DRTextField it has no title, no right-side controls and no focus or text listeners, and
 * every hint goes to the floating label.
 */
public class DRTextView extends FrameLayout implements JsCallback {

	private HeroTextView editText;
	private TextInputLayout textLayout;
	protected final Handler handler = new Handler();
	
	  public DRTextView(Context context) {
	        super(context);
	        initView(context, null);

	    }

	    public DRTextView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        initView(context, attrs);

	    }

	    public DRTextView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        initView(context, attrs);
	    }

	    @TargetApi(21)
	    public DRTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	        super(context, attrs, defStyleAttr, defStyleRes);
	        initView(context, attrs);
	    }

	    /**
	     * Attribute parsing runs only when attrs are present, so the single-argument constructor
	     * keeps the inflated layout's defaults.
	     */
	    private void initView(Context context, AttributeSet attrs) {


	        View v = LayoutInflater.from(context).inflate(R.layout.dr_textview, this, true);
	        editText = v.findViewById(R.id.editText);
	        // inflate with attachToRoot true returns this view, so both lookups search the same
	        // tree.
	        textLayout = findViewById(R.id.textLayout);
	        if (textLayout != null) {
	        	textLayout.setHintTextAppearance(R.style.DRTextFieldFloatingText);
	        }

	        if (attrs != null) {
	            // Reads the DRTextField styleable, so the same XML attribute names apply here;
	            // only color, hint color, size, hint and enabled are used.
	            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DRTextField);
	            if (ta.hasValue(R.styleable.DRTextField_android_textColor)) {
	                int c = ta.getColor(R.styleable.DRTextField_android_textColor, 0);
	                editText.setTextColor(c);
	            }
	            if (ta.hasValue(R.styleable.DRTextField_textColorHint)) {
	                int c = ta.getColor(R.styleable.DRTextField_textColorHint, 0);
	                editText.setHintTextColor(c);
	            }

	            if (ta.hasValue(R.styleable.DRTextField_android_textSize)) {
	                float s = ta.getDimensionPixelSize(R.styleable.DRTextField_android_textSize, 0);
	                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
	            }
	            if (ta.hasValue(R.styleable.DRTextField_hint)) {
	                String hint = ta.getString(R.styleable.DRTextField_hint);
                    textLayout.setHint(hint);
	            }
	            if (ta.hasValue(R.styleable.DRTextField_enabled)) {
	                boolean b = ta.getBoolean(R.styleable.DRTextField_enabled, true);
	                editText.setEnabled(b);
	            }

	            // Recycled once all reads are done; the array must not be used afterwards.
	            ta.recycle();
	        }
	    }
	    




	    @Override
	    public void on(JSONObject object) throws JSONException {
	        HeroView.on(this, object);
	        // A parsed copy, so the removals below leave the caller's object as it was.
	        JSONObject json = new JSONObject(object.toString());
	      
	        if (editText != null) {
	            json.remove("frame");
	            json.remove("class");
	            
	            // Hints are taken only while this wrapper is enabled; when it is disabled both
	            // keys stay in json and reach the inner view.
	            if ((json.has("placeHolder")
	                || json.has("floatingPlaceHolder"))
	                && isEnabled()) {
	
	                if (json.has("placeHolder")) {
	                    textLayout.setHint(json.getString("placeHolder"));
	                    json.remove("placeHolder");
	                    
	                }
	                // Set second, so when both keys are given floatingPlaceHolder is the hint
	                // shown.
	                if (json.has("floatingPlaceHolder")) {
	                    textLayout.setHint(json.getString("floatingPlaceHolder"));
	                    json.remove("floatingPlaceHolder");
	                    
	                }
	            }
	            
	            if (HeroView.b(editText) == null) {
                    editText.setTag(R.id.kHeroJson, json);
	            }

                // Receives the copy without frame, class or any hint key applied above.
                editText.on(json);

	        }
	    }
}

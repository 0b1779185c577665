/*
 * Button that applies a named look when a script sends "DRStyle": it picks a background drawable
 * and a text color list and sets a fixed text size. HeroButton then handles the rest of the same
 * data.
 */
package mafia;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import com.hero.HeroButton;

import org.json.JSONException;
import org.json.JSONObject;

public class DRButton extends HeroButton
{
    private String style;

    public DRButton(Context context)
    {
        super(context);
    }

    /**
     * Maps style codes to drawables; an unmatched code, or a resource that resolves to null,
     * yields a solid red ColorDrawable, so the result is never null.
     */
    private Drawable getStyleDrawable(String style)
    {
        int resId = 0;
        if (style.equals("B1"))
        {
            resId = R.drawable.dr_b1;
        } else if (style.equals("B2"))
        {
            resId = R.drawable.dr_b2;
        } else if (style.equals("B3"))
        {
            resId = R.drawable.dr_b3;
        } else if (style.equals("B4"))
        {
            resId = R.drawable.dr_b4;
        } else if (style.equals("B5"))
        {
            resId = R.drawable.dr_b5;
        } else if (style.equals("B7"))
        {
            resId = R.drawable.dr_b7;
        } else if (style.equals("B8")) {
            resId = R.drawable.dr_b8;
        }
        if (resId != 0)
        {
            Drawable drawable = getResources().getDrawable(resId);
            if (drawable != null)
            {
                return drawable;
            }
        }
        return new ColorDrawable(Color.RED);
    }

    private ColorStateList getStyleColor(String style)
    {
        int resId = 0;
        if (style.equals("B2"))
        {
            resId = R.color.dr_button_light;
        } else if (style.equals("B4"))
        {
            resId = R.color.dr_button_b4;
        } else if (style.equals("B5"))
        {
            resId = R.color.dr_button_b5;
        }
        // Only B2, B4 and B5 have color lists; null tells on() to use the plain drWhite color.
        return resId != 0 ? getResources().getColorStateList(resId) : null;
    }

    @Override
    public void on(JSONObject data) throws JSONException
    {
        if (data.has("DRStyle"))
        {
            hasCustomStyle = true;
            style = data.getString("DRStyle");
            Drawable drawable = getStyleDrawable(style);
            if (drawable != null)
            {
                // setBackground exists from API 16 (Jelly Bean); older devices need the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    setBackground(drawable);
                } else {
                    setBackgroundDrawable(drawable);
                }
            }
            ColorStateList stateList = getStyleColor(style);
            if (stateList != null)
            {
                setTextColor(stateList);
            } else {
                setTextColor(getResources().getColor(R.color.drWhite));
            }
            // Size is given in raw pixels from the s2 dimension, so no further sp scaling applies.
            setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.s2));
        }
        // Base handling runs after the style, so settings in the same data that HeroButton applies
        // can override it.
        super.on(data);
    }
}

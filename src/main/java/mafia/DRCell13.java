/*
 * Variant of DRCell12 that swaps the visible box: after the parent binds views, the multi-check
 * box is shown instead of the single one, and toggling and setting state use it.
 */
package mafia;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.JsCallback;

public class DRCell13 extends DRCell12 implements JsCallback
{
    public DRCell13(Context context)
    {
        super(context);
    }

    public DRCell13(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    public DRCell13(Context context, AttributeSet attrs, int defStyle)
    {
        super(context,attrs,defStyle);
    }

    @TargetApi(21)
    public DRCell13(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void bindViews(View rootView)
    {
        // The parent must run first; it makes singleCheckBox visible, which these lines then
        // reverse.
        super.bindViews(rootView);
        singleCheckBox.setVisibility(View.GONE);
        checkBox.setVisibility(VISIBLE);
    }

    @Override
    public void toggleCheck(View view)
    {
        // Mirrors the parent logic on checkBox, so submitAction sends this box's new state.
        checkBox.setChecked(!checkBox.isChecked());
        checked = checkBox.isChecked();
    }

    @Override
    public void setChecked(boolean checked)
    {
        checkBox.setChecked(checked);
        this.checked = checked;
    }
}

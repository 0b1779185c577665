package com.solmero.android.common.viewholder;

import android.view.LayoutInflater;
import android.view.View;

import unnamed.ViewInjector;

/**
 * Holds a view tree and fills its subclasses' {@link Res} fields from it: each such field gets the
 * view whose id is named like the field.
 */
public class AutomaticViewHolder {
    protected final View rootView;
    public final View itemView;

    public AutomaticViewHolder(View rootView) {
        this.rootView = rootView;
        this.itemView = rootView;
        ViewInjector.inject(this, rootView);
    }

    public AutomaticViewHolder(LayoutInflater inflater, int layoutId) {
        this(inflater.inflate(layoutId, null));
    }

    public View getRootView() {
        return rootView;
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }
}

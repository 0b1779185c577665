package com.solmero.android.common.viewholder;

import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Field;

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
        for (Class<?> type = getClass(); type != AutomaticViewHolder.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Res.class)) {
                    bind(field);
                }
            }
        }
    }

    public AutomaticViewHolder(LayoutInflater inflater, int layoutId) {
        this(inflater.inflate(layoutId, null));
    }

    private void bind(Field field) {
        int id = rootView.getResources().getIdentifier(field.getName(), "id",
                rootView.getContext().getPackageName());
        View view = id == 0 ? null : rootView.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("no view with id " + field.getName() + " for " + field);
        }
        try {
            field.setAccessible(true);
            field.set(this, view);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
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

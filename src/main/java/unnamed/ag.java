/*
 * Abstract base for the visual behaviour of a VisibilityAwareImageButton. It keeps two float
 * values whose changes go to a subclass hook, builds a stroke object from design colors, and makes
 * a round white drawable. It computes padding into a reused Rect and passes the result on, and
 * registers a pre-draw listener when a subclass asks for one. The field c tracks a show or hide in
 * progress, so callers can tell whether the button is or will end up visible or hidden.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.R;
import android.support.design.widget.VisibilityAwareImageButton;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;

public abstract class ag {
    static final Interpolator b = x.c;
    /**
     * Pressed-and-enabled, focused-and-enabled, enabled-only and empty state sets; in Android
     * state lists an empty set matches any state.
     */
    static final int[] j = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    static final int[] k = {android.R.attr.state_focused, android.R.attr.state_enabled};
    static final int[] l = {android.R.attr.state_enabled};
    static final int[] m = new int[0];
    Drawable d;
    Drawable e;
    z f;
    Drawable g;
    float h;
    float i;
    private ViewTreeObserver.OnPreDrawListener q;
    /**
     * l and m treat 1 as a hide in progress and 2 as a show in progress; 0 is the starting value.
     */
    int c = 0;
    /**
     * Reused by g for each padding pass, so g allocates no new Rect.
     */
    private final Rect a = new Rect();
    final VisibilityAwareImageButton n;
    final ak o;
    final ao.d p;

    ag(VisibilityAwareImageButton view, ak delegate, ao.d host) {
        this.n = view;
        this.o = delegate;
        this.p = host;
    }

    /**
     * Creates the listener only once; it calls e before each draw and returns true, so drawing
     * goes ahead.
     */
    private void n() {
        if (q == null) {
            q = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ag.this.e();
                    return true;
                }
            };
        }
    }

    public abstract float a();

    /**
     * Takes the stroke object from j, so a subclass can supply its own, then sets four colors from
     * design resources, the width and the color list.
     */
    z a(int width, ColorStateList colors) {
        Resources resources = n.getResources();
        z stroke = j();
        stroke.a(resources.getColor(R.color.design_fab_stroke_top_outer_color),
                resources.getColor(R.color.design_fab_stroke_top_inner_color),
                resources.getColor(R.color.design_fab_stroke_end_inner_color),
                resources.getColor(R.color.design_fab_stroke_end_outer_color));
        stroke.a(width);
        stroke.a(colors);
        return stroke;
    }

    /**
     * A changed h calls the two-value hook with the new h and the current i; an equal value skips
     * the call.
     */
    public final void a(float value) {
        if (this.h != value) {
            this.h = value;
            a(value, i);
        }
    }

    abstract void a(float first, float second);

    public abstract void a(int value);

    public abstract void a(a_2 listener, boolean flag);

    public abstract void a(ColorStateList colors);

    public abstract void a(ColorStateList colors, PorterDuff.Mode mode, int first, int second);

    public abstract void a(PorterDuff.Mode mode);

    abstract void a(Rect rect);

    public abstract void a(int[] state);

    public abstract void b();

    /**
     * A changed i calls the two-value hook with the current h and the new i; an equal value skips
     * the call.
     */
    public final void b(float value) {
        if (this.i != value) {
            this.i = value;
            a(h, value);
        }
    }

    public abstract void b(a_2 listener, boolean flag);

    /**
     * Does nothing by default; g calls it after a, so a subclass can adjust the computed padding.
     */
    void b(Rect rect) {}

    public abstract void c();

    /**
     * Subclasses return true to have h register the pre-draw listener; by default nothing is
     * registered.
     */
    boolean d() {
        return false;
    }

    /**
     * Run by the pre-draw listener before each draw; does nothing by default.
     */
    void e() {}

    public final Drawable f() {
        return g;
    }

    /**
     * a fills the reused Rect, b may adjust it, and the four edges go to o.a in left, top, right,
     * bottom order.
     */
    public final void g() {
        Rect rect = this.a;
        a(rect);
        b(rect);
        o.a(rect.left, rect.top, rect.right, rect.bottom);
    }

    public void h() {
        if (d()) {
            n();
            n.getViewTreeObserver().addOnPreDrawListener(q);
        }
    }

    /**
     * Removes the listener and clears the field, so a later h builds a new one; does nothing if no
     * listener exists.
     */
    public void i() {
        if (q != null) {
            n.getViewTreeObserver().removeOnPreDrawListener(q);
            q = null;
        }
    }

    z j() {
        return new z();
    }

    GradientDrawable k() {
        GradientDrawable drawable = new GradientDrawable();
        // Shape 1 is GradientDrawable.OVAL, and color -1 is opaque white, 0xFFFFFFFF.
        drawable.setShape(1);
        drawable.setColor(-1);
        return drawable;
    }

    // True when visible and not being hidden, or hidden but being shown.
    boolean l() {
        boolean result = true;
        // Visibility 0 is View.VISIBLE; for example, visible with c 1 gives false, and gone with c
        // 2 gives true.
        if (n.getVisibility() != 0) {
            if (c != 2) {
                result = false;
            }
        } else if (c == 1) {
            result = false;
        }
        return result;
    }

    // True when visible and being hidden, or hidden and not being shown.
    boolean m() {
        boolean result = true;
        // For example, visible with c 1 gives true, visible with c 0 gives false, and gone with c
        // 2 gives false.
        if (n.getVisibility() == 0) {
            if (c != 1) {
                result = false;
            }
        } else if (c == 2) {
            result = false;
        }
        return result;
    }

    public interface a_2 {
        void a();

        void b();
    }
}

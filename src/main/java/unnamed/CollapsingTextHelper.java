/*
 * Draws one line of text inside a host View and moves it between an expanded and a collapsed
 * placement as a fraction goes from 0 to 1. Setters store size, colour, gravity, typeface and
 * text, then call recalculate. Once the view has a size, recalculate fixes the draw origins for
 * both ends in calculateBaseOffsets. It then derives the current point, size, colour and shadow
 * for the present fraction in calculateCurrentOffsets. Text is only ever laid out at one of the
 * two end sizes, and sizes in between come from scaling the canvas in draw; below API 18 a bitmap
 * of the expanded text is scaled instead. Setting bounds does not recalculate, so the host must
 * call recalculate after changing them.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.support.design.animation.AnimationUtils;
import android.support.v4.math.MathUtils;
import android.support.v4.text.TextDirectionHeuristicsCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.appcompat.R;
import android.support.v7.widget.TintTypedArray;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;

public final class CollapsingTextHelper  {

    private static final Paint debugPaint;

    // Below API 18 scaled text is drawn from a pre-rendered bitmap texture
    private static final boolean useScalingTexture;

    /**
     * Host view: its size gates recalculate, its context resolves text appearances, and it is
     * invalidated after each change.
     */
    private final View view;
    private final RectF textBounds;
    private final TextPaint textPaint;
    /**
     * Sizes in pixels; updateTextLayout lays the text out only at one of these two.
     */
    private float expandedTextSize;
    private float collapsedTextSize;
    private int expandedGravity = Gravity.CENTER_VERTICAL;
    private int collapsedGravity = Gravity.CENTER_VERTICAL;
    /**
     * Baseline y and left x of the text at each end, fixed by calculateBaseOffsets until the next
     * recalculate.
     */
    private float expandedDrawY;
    private float collapsedDrawY;
    private float expandedDrawX;
    private float collapsedDrawX;
    /**
     * Pen position used by draw, interpolated from the expanded and collapsed pairs.
     */
    private float currentDrawX;
    private float currentDrawY;
    /**
     * 0 means fully expanded and 1 fully collapsed; setExpansionFraction keeps it within [0, 1].
     */
    private float expansionFraction;
    private Typeface expandedTypeface;
    private Typeface collapsedTypeface;
    /**
     * Typeface of whichever end the text is laid out at, compared by reference to detect a switch.
     */
    private Typeface currentTypeface;
    private ColorStateList collapsedTextColor;
    private ColorStateList expandedTextColor;
    /**
     * True only when both bounds have positive width and height; draw does nothing otherwise.
     */
    private boolean boundsValid;
    private float expandedShadowRadius;
    private float expandedShadowDx;
    private float expandedShadowDy;
    private int expandedShadowColor;
    private float collapsedShadowRadius;
    private float collapsedShadowDx;
    private float collapsedShadowDy;
    private int collapsedShadowColor;
    /**
     * text is what the caller set. displayText is the ellipsized copy that fits the available
     * width; it is null until laid out and is reset by setText.
     */
    private CharSequence text;
    private CharSequence displayText;
    /**
     * Direction of displayText, used to resolve relative gravity into left or right.
     */
    private boolean textIsRtl;
    /**
     * True on the bitmap path, which needs both API below 18 and a scale other than 1.
     */
    private boolean useTexture;
    /**
     * Expanded-size text rendered once; calculateBaseOffsets and setText recycle it so that it is
     * rebuilt.
     */
    private Bitmap expandedTexture;
    private Paint texturePaint;
    /**
     * Ascent and descent captured at expanded size together with the texture, so draw can place
     * the bitmap without relying on the paint's present size.
     */
    private float expandedAscent;
    private float expandedDescent;
    /**
     * Real size the paint is laid out at: either collapsedTextSize or expandedTextSize, never a
     * value in between.
     */
    private float currentTextSize;
    /**
     * Set by the bounds setters and cleared by updateTextLayout once it has re-ellipsized against
     * the new width.
     */
    private boolean boundsChanged;
    /**
     * Canvas scale that turns the laid-out size into the animated size; it is 1 at either end.
     */
    private float scale;
    /**
     * Drawable state used to pick colours from the lists; null means their default colours.
     */
    private int[] state;
    /**
     * Optional easing curves; null means linear.
     */
    private Interpolator textSizeInterpolator;
    private Interpolator positionInterpolator;
    private final Rect collapsedBounds;
    private final Rect expandedBounds;

    static {
        useScalingTexture = Build.VERSION.SDK_INT < 18;
        debugPaint = null;
        if (debugPaint != null) {
            debugPaint.setAntiAlias(true);
            debugPaint.setColor(0xffff00ff);
        }
    }

    /**
     * Both sizes start at 15 px. Both colour lists need to be set before recalculate runs on a
     * sized view, because calculateCurrentOffsets reads them.
     */
    public CollapsingTextHelper(final View view) {
        super();
        this.expandedTextSize = 15.0f;
        this.collapsedTextSize = 15.0f;
        this.view = view;
        this.textPaint = new TextPaint(129);
        this.collapsedBounds = new Rect();
        this.expandedBounds = new Rect();
        this.textBounds = new RectF();
    }

    /**
     * Eases the fraction first when an interpolator is given, then lerps. For example, start 10,
     * end 20 and a linear fraction of 0.25 give 12.5.
     */
    private static float interpolate(final float start, final float end, float fraction, final Interpolator interpolator) {
        if (interpolator != null) {
            fraction = interpolator.getInterpolation(fraction);
        }
        return AnimationUtils.lerp(start, end, fraction);
    }

    /**
     * Mixes each ARGB channel linearly and truncates. Blending 0xFF000000 and 0xFFFFFFFF at 0.5
     * gives alpha 255 and red 127, because 127.5 is cut to 127.
     */
    private static int blendColors(final int color1, final int color2, final float ratio) {
        final float inverseRatio = 1.0f - ratio;
        return Color.argb((int)(Color.alpha(color1) * inverseRatio + Color.alpha(color2) * ratio), (int)(Color.red(color1) * inverseRatio + Color.red(color2) * ratio), (int)(Color.green(color1) * inverseRatio + Color.green(color2) * ratio), (int)(Color.blue(color1) * inverseRatio + Color.blue(color2) * ratio));
    }

    /**
     * The 0.001 tolerance keeps float noise from hiding that a size has reached either end.
     */
    private static boolean approximatelyEqual(final float first, final float second) {
        return Math.abs(first - second) < 0.001f;
    }

    private static boolean rectEquals(final Rect rect, final int left, final int top, final int right, final int bottom) {
        return rect.left == left && rect.top == top && rect.right == right && rect.bottom == bottom;
    }

    private boolean isRtl(final CharSequence charSequence) {
        // The text's own direction comes from its first strong character, and the view direction
        // is used when it has none.
        return ((ViewCompat.getLayoutDirection(this.view) == ViewCompat.LAYOUT_DIRECTION_RTL) ? TextDirectionHeuristicsCompat.FIRSTSTRONG_RTL : TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR)
                .isRtl(charSequence, 0, charSequence.length());
    }

    /**
     * Updates only the validity flag; offsets are not recomputed until recalculate.
     */
    void onBoundsChanged() {
        this.boundsValid = (this.collapsedBounds.width() > 0 && this.collapsedBounds.height() > 0 && this.expandedBounds.width() > 0 && this.expandedBounds.height() > 0);
    }

    /**
     * Unlike most setters, this one and setPositionInterpolator recalculate even when the value is
     * unchanged.
     */
    public void setTextSizeInterpolator(final Interpolator textSizeInterpolator) {
        this.textSizeInterpolator = textSizeInterpolator;
        this.recalculate();
    }

    public void setPositionInterpolator(final Interpolator positionInterpolator) {
        this.positionInterpolator = positionInterpolator;
        this.recalculate();
    }

    /**
     * Only the expanded size has a setter; the collapsed size comes from
     * setCollapsedTextAppearance.
     */
    public void setExpandedTextSize(final float expandedTextSize) {
        if (this.expandedTextSize != expandedTextSize) {
            this.expandedTextSize = expandedTextSize;
            this.recalculate();
        }
    }

    /**
     * Compared by reference, so an equal but distinct ColorStateList still triggers a recalculate.
     */
    public void setCollapsedTextColor(final ColorStateList collapsedTextColor) {
        if (this.collapsedTextColor != collapsedTextColor) {
            this.collapsedTextColor = collapsedTextColor;
            this.recalculate();
        }
    }

    public void setExpandedTextColor(final ColorStateList expandedTextColor) {
        if (this.expandedTextColor != expandedTextColor) {
            this.expandedTextColor = expandedTextColor;
            this.recalculate();
        }
    }

    /**
     * Accepts absolute or relative gravity; calculateBaseOffsets resolves relative values against
     * the text's direction.
     */
    public void setExpandedTextGravity(final int expandedGravity) {
        if (this.expandedGravity != expandedGravity) {
            this.expandedGravity = expandedGravity;
            this.recalculate();
        }
    }

    public int getExpandedTextGravity() {
        return this.expandedGravity;
    }

    public void setCollapsedTextGravity(final int collapsedGravity) {
        if (this.collapsedGravity != collapsedGravity) {
            this.collapsedGravity = collapsedGravity;
            this.recalculate();
        }
    }

    public int getCollapsedTextGravity() {
        return this.collapsedGravity;
    }

    /**
     * Does not recalculate; the boundsChanged flag makes the next layout re-ellipsize against the
     * new width.
     */
    public void setExpandedBounds(final int left, final int top, final int right, final int bottom) {
        if (!rectEquals(this.expandedBounds, left, top, right, bottom)) {
            this.expandedBounds.set(left, top, right, bottom);
            this.boundsChanged = true;
            this.onBoundsChanged();
        }
    }

    public void setCollapsedBounds(final int left, final int top, final int right, final int bottom) {
        if (!rectEquals(this.collapsedBounds, left, top, right, bottom)) {
            this.collapsedBounds.set(left, top, right, bottom);
            this.boundsChanged = true;
            this.onBoundsChanged();
        }
    }

    /**
     * Lays the text out at each end size in turn, measuring the ellipsized text and placing its
     * baseline and left edge by gravity, then restores the size that was current before. The
     * texture is dropped because it was drawn for the old offsets.
     */
    private void calculateBaseOffsets() {
        // Saved because the two updateTextLayout calls below overwrite the field.
        final float currentTextSize = this.currentTextSize;
        this.updateTextLayout(this.collapsedTextSize);
        final CharSequence collapsedText = this.displayText;
        float collapsedWidth;
        if (collapsedText != null) {
            collapsedWidth = this.textPaint.measureText(collapsedText, 0, collapsedText.length());
        }
        else {
            collapsedWidth = 0.0f;
        }
        // Any vertical gravity but top or bottom centres. For centring with ascent -12 and
        // descent 4, the baseline sits (4+12)/2-4 = 4px below centerY.
        switch (GravityCompat.getAbsoluteGravity(this.collapsedGravity, this.textIsRtl ? ViewCompat.LAYOUT_DIRECTION_RTL : ViewCompat.LAYOUT_DIRECTION_LTR) & Gravity.VERTICAL_GRAVITY_MASK) {
            default: {
                this.collapsedDrawY = (this.textPaint.descent() - this.textPaint.ascent()) / 2.0f - this.textPaint.descent() + this.collapsedBounds.centerY();
                break;
            }
            case Gravity.TOP: {
                // The ascent is negative, so a top of 10 with an ascent of -12 puts the baseline
                // at 22.
                this.collapsedDrawY = this.collapsedBounds.top - this.textPaint.ascent();
                break;
            }
            case Gravity.BOTTOM: {
                // The baseline sits on the bottom edge itself.
                this.collapsedDrawY = this.collapsedBounds.bottom;
                break;
            }
        }
        // Any horizontal gravity but centre or right aligns left.
        switch (GravityCompat.getAbsoluteGravity(this.collapsedGravity, this.textIsRtl ? ViewCompat.LAYOUT_DIRECTION_RTL : ViewCompat.LAYOUT_DIRECTION_LTR) & GravityCompat.RELATIVE_HORIZONTAL_GRAVITY_MASK) {
            default: {
                this.collapsedDrawX = this.collapsedBounds.left;
                break;
            }
            case Gravity.CENTER_HORIZONTAL: {
                // With centerX 100 and a width of 40, the text starts at 80.
                this.collapsedDrawX = this.collapsedBounds.centerX() - collapsedWidth / 2.0f;
                break;
            }
            case Gravity.RIGHT: {
                this.collapsedDrawX = this.collapsedBounds.right - collapsedWidth;
                break;
            }
        }
        // The expanded end is placed by the same rules, at its own size.
        this.updateTextLayout(this.expandedTextSize);
        final CharSequence expandedText = this.displayText;
        float expandedWidth;
        if (expandedText != null) {
            expandedWidth = this.textPaint.measureText(expandedText, 0, expandedText.length());
        }
        else {
            expandedWidth = 0.0f;
        }
        switch (GravityCompat.getAbsoluteGravity(this.expandedGravity, this.textIsRtl ? ViewCompat.LAYOUT_DIRECTION_RTL : ViewCompat.LAYOUT_DIRECTION_LTR) & Gravity.VERTICAL_GRAVITY_MASK) {
            default: {
                this.expandedDrawY = (this.textPaint.descent() - this.textPaint.ascent()) / 2.0f - this.textPaint.descent() + this.expandedBounds.centerY();
                break;
            }
            case Gravity.TOP: {
                this.expandedDrawY = this.expandedBounds.top - this.textPaint.ascent();
                break;
            }
            case Gravity.BOTTOM: {
                this.expandedDrawY = this.expandedBounds.bottom;
                break;
            }
        }
        switch (GravityCompat.getAbsoluteGravity(this.expandedGravity, this.textIsRtl ? ViewCompat.LAYOUT_DIRECTION_RTL : ViewCompat.LAYOUT_DIRECTION_LTR) & GravityCompat.RELATIVE_HORIZONTAL_GRAVITY_MASK) {
            default: {
                this.expandedDrawX = this.expandedBounds.left;
                break;
            }
            case Gravity.CENTER_HORIZONTAL: {
                this.expandedDrawX = this.expandedBounds.centerX() - expandedWidth / 2.0f;
                break;
            }
            case Gravity.RIGHT: {
                this.expandedDrawX = this.expandedBounds.right - expandedWidth;
                break;
            }
        }
        this.clearTexture();
        // Re-lays out at the saved size, so a later draw sees the same layout as before this call.
        this.setInterpolatedTextSize(currentTextSize);
    }

    /**
     * Moves textBounds between the two ends using the position interpolator.
     */
    private void interpolateBounds(final float fraction) {
        this.textBounds.left = interpolate(this.expandedBounds.left, this.collapsedBounds.left, fraction, this.positionInterpolator);
        this.textBounds.top = interpolate(this.expandedDrawY, this.collapsedDrawY, fraction, this.positionInterpolator);
        this.textBounds.right = interpolate(this.expandedBounds.right, this.collapsedBounds.right, fraction, this.positionInterpolator);
        this.textBounds.bottom = interpolate(this.expandedBounds.bottom, this.collapsedBounds.bottom, fraction, this.positionInterpolator);
    }

    /**
     * Applies the fraction to every animated property: position and size through their
     * interpolators, colours and shadow linearly. With expanded 20, collapsed 15 and a linear
     * fraction of 0.5, the size is 17.5, laid out at 20 with scale 0.875.
     */
    private void calculateCurrentOffsets(final float expansionFraction) {
        this.interpolateBounds(expansionFraction);
        this.currentDrawX = interpolate(this.expandedDrawX, this.collapsedDrawX, expansionFraction, this.positionInterpolator);
        this.currentDrawY = interpolate(this.expandedDrawY, this.collapsedDrawY, expansionFraction, this.positionInterpolator);
        this.setInterpolatedTextSize(interpolate(this.expandedTextSize, this.collapsedTextSize, expansionFraction, this.textSizeInterpolator));
        // Reference check: when both ends share one list, no blend is needed and the collapsed
        // colour is used directly.
        if (this.collapsedTextColor != this.expandedTextColor) {
            this.textPaint.setColor(blendColors(this.getCurrentExpandedColor(), this.getCurrentCollapsedColor(), expansionFraction));
        }
        else {
            this.textPaint.setColor(this.getCurrentCollapsedColor());
        }
        this.textPaint.setShadowLayer(interpolate(this.expandedShadowRadius, this.collapsedShadowRadius, expansionFraction, null), interpolate(this.expandedShadowDx, this.collapsedShadowDx, expansionFraction, null), interpolate(this.expandedShadowDy, this.collapsedShadowDy, expansionFraction, null), blendColors(this.expandedShadowColor, this.collapsedShadowColor, expansionFraction));
        // Schedules a redraw on the next animation frame.
        ViewCompat.postInvalidateOnAnimation(this.view);
    }

    private int getCurrentExpandedColor() {
        // With a state set, a list that has no entry for it yields 0, which is fully transparent.
        if (this.state != null) {
            return this.expandedTextColor.getColorForState(this.state, 0);
        }
        return this.expandedTextColor.getDefaultColor();
    }

    private int getCurrentCollapsedColor() {
        if (this.state != null) {
            return this.collapsedTextColor.getColorForState(this.state, 0);
        }
        return this.collapsedTextColor.getDefaultColor();
    }

    private void calculateOffsets() {
        this.calculateCurrentOffsets(this.expansionFraction);
    }

    private void setInterpolatedTextSize(final float currentTextSize) {
        this.updateTextLayout(currentTextSize);
        // Even on old APIs, text at scale 1 is drawn directly rather than from the bitmap.
        this.useTexture = (CollapsingTextHelper.useScalingTexture && this.scale != 1.0f);
        if (this.useTexture) {
            this.ensureExpandedTexture();
        }
        ViewCompat.postInvalidateOnAnimation(this.view);
    }

    /**
     * Lays out at one of two real sizes: the collapsed size when textSize is about equal to it,
     * otherwise the expanded size with scale = textSize / expanded size.
     */
    private void updateTextLayout(float textSize) {
        // While text is null nothing is laid out, so displayText stays null and draw skips
        // drawing.
        if (this.text != null) {
            final float collapsedWidth = (float)this.collapsedBounds.width();
            final float expandedWidth = (float)this.expandedBounds.width();
            boolean updateDrawText = false;
            float currentTextSize;
            float availableWidth;
            if (approximatelyEqual(textSize, this.collapsedTextSize)) {
                currentTextSize = this.collapsedTextSize;
                this.scale = 1.0f;
                if (this.currentTypeface != this.collapsedTypeface) {
                    this.currentTypeface = this.collapsedTypeface;
                    updateDrawText = true;
                }
                availableWidth = collapsedWidth;
            }
            else {
                currentTextSize = this.expandedTextSize;
                if (this.currentTypeface != this.expandedTypeface) {
                    this.currentTypeface = this.expandedTypeface;
                    updateDrawText = true;
                }
                if (approximatelyEqual(textSize, this.expandedTextSize)) {
                    this.scale = 1.0f;
                }
                else {
                    this.scale = textSize / this.expandedTextSize;
                }
                // Caps the width so the expanded text still fits once shrunk to the collapsed
                // size. With sizes 20 and 10 and widths 300 and 100, the ratio is 0.5, and 300*0.5
                // = 150 > 100, so the available width is min(100/0.5, 300) = 200.
                final float scaleRatio = this.collapsedTextSize / this.expandedTextSize;
                if (expandedWidth * scaleRatio > collapsedWidth) {
                    availableWidth = Math.min(collapsedWidth / scaleRatio, expandedWidth);
                }
                else {
                    availableWidth = expandedWidth;
                }
            }
            // A zero width keeps the old size and leaves boundsChanged set, so a later call
            // retries the change.
            if (availableWidth > 0.0f) {
                updateDrawText = (this.currentTextSize != currentTextSize || this.boundsChanged || updateDrawText);
                this.currentTextSize = currentTextSize;
                this.boundsChanged = false;
            }
            // Ellipsizing is redone only on the first layout, or after the size, typeface or
            // bounds changed.
            if (this.displayText == null || updateDrawText) {
                this.textPaint.setTextSize(this.currentTextSize);
                this.textPaint.setTypeface(this.currentTypeface);
                // Linear text is turned on whenever draw will apply a canvas scale.
                this.textPaint.setLinearText(this.scale != 1.0f);
                final CharSequence ellipsized = TextUtils.ellipsize(this.text, this.textPaint, availableWidth, TextUtils.TruncateAt.END);
                // Direction is recomputed only when the shown text actually changes.
                if (!TextUtils.equals(ellipsized, this.displayText)) {
                    this.displayText = ellipsized;
                    this.textIsRtl = this.isRtl(this.displayText);
                }
            }
        }
    }

    /**
     * Builds the bitmap once after each clear. Calling calculateCurrentOffsets(0) first gives the
     * paint the expanded size, colour and shadow, and leaves scale at 1.
     */
    private void ensureExpandedTexture() {
        if (this.expandedTexture != null || this.expandedBounds.isEmpty() || TextUtils.isEmpty(this.displayText)) {
            return;
        }
        this.calculateCurrentOffsets(0.0f);
        this.expandedAscent = this.textPaint.ascent();
        this.expandedDescent = this.textPaint.descent();
        final int width = Math.round(this.textPaint.measureText(this.displayText, 0, this.displayText.length()));
        final int height = Math.round(this.expandedDescent - this.expandedAscent);
        // A zero-sized measure leaves no texture, and draw then falls back to drawing text.
        if (width <= 0 || height <= 0) {
            return;
        }
        this.expandedTexture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Putting the baseline at height minus descent keeps the descenders inside the bitmap.
        new Canvas(this.expandedTexture).drawText(this.displayText, 0, this.displayText.length(), 0.0f, height - this.textPaint.descent(), this.textPaint);
        if (this.texturePaint == null) {
            this.texturePaint = new Paint(3);
        }
    }

    /**
     * Recycling frees the pixels at once; resetting to null lets ensureExpandedTexture rebuild the
     * bitmap.
     */
    private void clearTexture() {
        if (this.expandedTexture != null) {
            this.expandedTexture.recycle();
            this.expandedTexture = null;
        }
    }

    public void setExpansionFraction(float fraction) {
        // -0.5 becomes 0 and 2 becomes 1; an unchanged value does no work.
        fraction = MathUtils.clamp(fraction, 0.0f, 1.0f);
        if (fraction != this.expansionFraction) {
            this.expansionFraction = fraction;
            this.calculateOffsets();
        }
    }

    public float getExpansionFraction() {
        return this.expansionFraction;
    }

    public float getCollapsedTextSize() {
        return this.collapsedTextSize;
    }

    /**
     * Draws at the current pen point and, when scale is not 1, scales the canvas about that point
     * so the text grows or shrinks in place; restoreToCount undoes the scale.
     */
    public void draw(final Canvas canvas) {
        final int save = canvas.save();
        if (this.displayText != null && this.boundsValid) {
            final float currentDrawX = this.currentDrawX;
            float currentDrawY = this.currentDrawY;
            final boolean drawTexture = this.useTexture && this.expandedTexture != null;
            float ascent;
            float descent;
            if (drawTexture) {
                ascent = this.expandedAscent * this.scale;
                descent = this.expandedDescent * this.scale;
            }
            else {
                ascent = this.textPaint.ascent() * this.scale;
                descent = this.textPaint.descent() * this.scale;
            }
            if (drawTexture) {
                // The bitmap is drawn from its top-left corner, so the baseline y moves up by the
                // negative scaled ascent.
                currentDrawY += ascent;
            }
            if (this.scale != 1.0f) {
                canvas.scale(this.scale, this.scale, currentDrawX, currentDrawY);
            }
            if (drawTexture) {
                canvas.drawBitmap(this.expandedTexture, currentDrawX, currentDrawY, this.texturePaint);
            }
            else {
                canvas.drawText(this.displayText, 0, this.displayText.length(), currentDrawX, currentDrawY, this.textPaint);
            }
        }
        canvas.restoreToCount(save);
    }

    final boolean hasStatefulColors() {
        return (this.collapsedTextColor != null && this.collapsedTextColor.isStateful()) || (this.expandedTextColor != null && this.expandedTextColor.isStateful());
    }

    /**
     * The state is stored either way. The method recalculates and returns true only when a colour
     * list is stateful.
     */
    public final boolean setState(final int[] state) {
        this.state = state;
        if (this.hasStatefulColors()) {
            this.recalculate();
            return true;
        }
        return false;
    }

    /**
     * Colour and size change only when the style defines them, but the shadow always resets to the
     * style's values or zero. On API 16 and above the typeface follows fontFamily, and a style
     * without one sets it to null.
     */
    public void setCollapsedTextAppearance(final int resId) {
        final TintTypedArray a = TintTypedArray.obtainStyledAttributes(this.view.getContext(), resId, R.styleable.TextAppearance);
        if (a.hasValue(R.styleable.TextAppearance_android_textColor)) {
            this.collapsedTextColor = a.getColorStateList(R.styleable.TextAppearance_android_textColor);
        }
        if (a.hasValue(R.styleable.TextAppearance_android_textSize)) {
            // getDimensionPixelSize rounds to whole pixels; the current size is the fallback.
            this.collapsedTextSize = (float)a.getDimensionPixelSize(R.styleable.TextAppearance_android_textSize, (int)this.collapsedTextSize);
        }
        this.collapsedShadowColor = a.getColor(R.styleable.TextAppearance_android_shadowColor, 0);
        this.collapsedShadowDx = a.getFloat(R.styleable.TextAppearance_android_shadowDx, 0.0f);
        this.collapsedShadowDy = a.getFloat(R.styleable.TextAppearance_android_shadowDy, 0.0f);
        this.collapsedShadowRadius = a.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0.0f);
        a.recycle();
        if (Build.VERSION.SDK_INT >= 16) {
            this.collapsedTypeface = this.loadTypefaceFromAppearance(resId);
        }
        this.recalculate();
    }

    /**
     * Same rules as setCollapsedTextAppearance, for the expanded end.
     */
    public void setExpandedTextAppearance(final int resId) {
        final TintTypedArray a = TintTypedArray.obtainStyledAttributes(this.view.getContext(), resId, R.styleable.TextAppearance);
        if (a.hasValue(R.styleable.TextAppearance_android_textColor)) {
            this.expandedTextColor = a.getColorStateList(R.styleable.TextAppearance_android_textColor);
        }
        if (a.hasValue(R.styleable.TextAppearance_android_textSize)) {
            this.expandedTextSize = (float)a.getDimensionPixelSize(R.styleable.TextAppearance_android_textSize, (int)this.expandedTextSize);
        }
        this.expandedShadowColor = a.getColor(R.styleable.TextAppearance_android_shadowColor, 0);
        this.expandedShadowDx = a.getFloat(R.styleable.TextAppearance_android_shadowDx, 0.0f);
        this.expandedShadowDy = a.getFloat(R.styleable.TextAppearance_android_shadowDy, 0.0f);
        this.expandedShadowRadius = a.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0.0f);
        a.recycle();
        if (Build.VERSION.SDK_INT >= 16) {
            this.expandedTypeface = this.loadTypefaceFromAppearance(resId);
        }
        this.recalculate();
    }

    /**
     * Reads only fontFamily; the finally block recycles the TypedArray even if create throws.
     */
    private Typeface loadTypefaceFromAppearance(final int resId) {
        final TypedArray attributes = this.view.getContext().obtainStyledAttributes(resId, new int[] { android.R.attr.fontFamily });
        try {
            final String fontFamily = attributes.getString(0);
            if (fontFamily != null) {
                return Typeface.create(fontFamily, Typeface.NORMAL);
            }
            return null;
        }
        finally {
            attributes.recycle();
        }
    }

    /**
     * Sets one typeface for both ends and recalculates even when it is unchanged.
     */
    public void setTypefaces(final Typeface typeface) {
        this.expandedTypeface = typeface;
        this.collapsedTypeface = typeface;
        this.recalculate();
    }

    /**
     * Null means the paint's default typeface, reported here as Typeface.DEFAULT.
     */
    public Typeface getExpandedTypeface() {
        return (this.expandedTypeface != null) ? this.expandedTypeface : Typeface.DEFAULT;
    }

    public Typeface getCollapsedTypeface() {
        return (this.collapsedTypeface != null) ? this.collapsedTypeface : Typeface.DEFAULT;
    }

    public void setExpandedTypeface(final Typeface expandedTypeface) {
        if (this.expandedTypeface != expandedTypeface) {
            this.expandedTypeface = expandedTypeface;
            this.recalculate();
        }
    }

    public void setCollapsedTypeface(final Typeface collapsedTypeface) {
        if (this.collapsedTypeface != collapsedTypeface) {
            this.collapsedTypeface = collapsedTypeface;
            this.recalculate();
        }
    }

    /**
     * Does nothing until the host view has a positive width and height, so a call made before
     * layout leaves the offsets stale.
     */
    public void recalculate() {
        if (this.view.getHeight() > 0 && this.view.getWidth() > 0) {
            this.calculateBaseOffsets();
            this.calculateOffsets();
        }
    }

    public void setText(final CharSequence text) {
        // Null always passes the check. Changed text drops the old layout and texture before
        // recalculating.
        if (text == null || !text.equals(this.text)) {
            this.text = text;
            this.displayText = null;
            this.clearTexture();
            this.recalculate();
        }
    }

    public CharSequence getText() {
        return this.text;
    }

    public ColorStateList getCollapsedTextColor() {
        return this.collapsedTextColor;
    }
}

/*
 * Parses the path elements of an SVG raw resource into android Path objects and draws them scaled
 * to fit the view, stroking only a leading fraction of each path's length. setSvgResource fills
 * the path list and the view box, then resets that fraction to 0. setPercentage sets the fraction
 * and redraws; the inner animator class's ValueAnimator calls it on every frame. onDraw maps the
 * view box into the padded area and, for each path, strokes the first part of every contour,
 * filling the path first once the fraction reaches 1. The path list, the view box and the
 * percentage are state that onDraw reads on every frame.
 */
package svg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.animation.Interpolator;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the paths of a simple SVG file (a raw resource) stroke by stroke: the path animator
 * (getPathAnimator()) grows the drawn part of every path from nothing to its whole length.
 * Path data may use the M, L, H, V, C, Q and Z commands, absolute or relative.
 */
public class PathView extends View {
    private static final String TAG = "PathView";

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Filled by setSvgResource in document order, which is also the drawing order, so later paths
     * paint over earlier ones.
     */
    private final List<SvgPath> paths = new ArrayList<>();
    /**
     * The rectangle in source coordinates that is mapped onto the view; while it is empty, onDraw
     * draws nothing.
     */
    private final RectF viewBox = new RectF();
    private final a_2 animator = new a_2();
    private boolean fillAfter;
    private boolean naturalColors;
    private float percentage;

    public PathView(Context context) {
        this(context, null);
    }

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        // A stroke width of 2 dp, converted to pixels through the display density, so the line
        // keeps the same thickness across screens.
        strokePaint.setStrokeWidth(2 * density);
        strokePaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    /**
     * With true, paths are filled once they are drawn whole.
     */
    public void setFillAfter(boolean fillAfter) {
        this.fillAfter = fillAfter;
        invalidate();
    }

    /**
     * Draws each path in the stroke colour that the SVG file gives it, not in the view's white.
     */
    public void a() {
        naturalColors = true;
        invalidate();
    }

    /**
     * Loads the paths of the SVG file in res/raw; the drawn part starts over from nothing.
     */
    public void setSvgResource(int rawId) {
        // Clearing first means a failed parse leaves only the paths read before the failure, not
        // those of the previously loaded resource.
        paths.clear();
        viewBox.setEmpty();
        try (InputStream in = getResources().openRawResource(rawId)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            // Visits every start tag whatever its nesting, so path elements inside groups are
            // picked up too, with no group transforms applied.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("svg".equals(parser.getName())) {
                    readViewBox(parser);
                } else if ("path".equals(parser.getName())) {
                    String data = parser.getAttributeValue(null, "d");
                    if (data != null) {
                        // parsePath may throw on truncated data; the exception leaves this loop
                        // and lands in the catch below, so later paths in the file are not read.
                        paths.add(new SvgPath(parsePath(data), parser.getAttributeValue(null, "stroke")));
                    }
                }
            }
        } catch (Exception e) {
            // Malformed XML, bad numbers in the size attributes and short path data all end here,
            // and the view then shows whatever was collected.
            Log.w(TAG, "bad svg resource " + rawId, e);
        }
        // Without a usable viewBox or width and height, the union of all path bounds takes its
        // place, so the drawing is cropped tightly to its content.
        if (viewBox.isEmpty()) {
            for (SvgPath path : paths) {
                RectF bounds = new RectF();
                path.path.computeBounds(bounds, true);
                viewBox.union(bounds);
            }
        }
        // A newly loaded drawing starts hidden until setPercentage or the animator raises the
        // fraction.
        percentage = 0;
        invalidate();
    }

    public a_2 getPathAnimator() {
        return animator;
    }

    /**
     * The drawn part of every path, 0 to 1.
     */
    public void setPercentage(float percentage) {
        this.percentage = percentage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty view box would make the scale below divide by zero.
        if (paths.isEmpty() || viewBox.isEmpty()) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A uniform scale, so the drawing fits in both directions: a 200x100 content area with a
        // 50x50 box gives min(4, 2) = 2.
        float scale = Math.min(width / viewBox.width(), height / viewBox.height());
        Matrix matrix = new Matrix();
        matrix.setTranslate(-viewBox.left, -viewBox.top);
        matrix.postScale(scale, scale);
        // Centres the scaled box. In the same example the box becomes 100x100, so x shifts by (200
        // - 100) / 2 = 50 and y by 0, on top of the padding.
        matrix.postTranslate(getPaddingLeft() + (width - viewBox.width() * scale) / 2,
            getPaddingTop() + (height - viewBox.height() * scale) / 2);
        for (SvgPath svgPath : paths) {
            // The parsed path is copied, so transforming it into view coordinates leaves the
            // original intact for the next frame.
            Path whole = new Path(svgPath.path);
            whole.transform(matrix);
            // Before a() is called, or when a path's stroke didn't parse, the path is drawn white.
            int color = naturalColors && svgPath.color != null ? svgPath.color : Color.WHITE;
            // The fill is drawn before the stroke, so the outline stays on top.
            if (fillAfter && percentage >= 1) {
                fillPaint.setColor(color);
                canvas.drawPath(whole, fillPaint);
            }
            strokePaint.setColor(color);
            Path part = new Path();
            PathMeasure measure = new PathMeasure(whole, false);
            // Each contour (each move-to subpath) gets the same fraction of its own length, so all
            // subpaths grow together instead of one after another. getSegment appends to part on
            // each turn.
            do {
                measure.getSegment(0, measure.getLength() * percentage, part, true);
            } while (measure.nextContour());
            canvas.drawPath(part, strokePaint);
        }
    }

    private void readViewBox(XmlPullParser parser) {
        String box = parser.getAttributeValue(null, "viewBox");
        if (box != null) {
            // Accepts spaces and commas as separators, as in "0 0 24 24" or "0,0,24,24". Any count
            // other than four values falls through to width and height.
            String[] parts = box.trim().split("[\\s,]+");
            if (parts.length == 4) {
                float left = Float.parseFloat(parts[0]);
                float top = Float.parseFloat(parts[1]);
                viewBox.set(left, top, left + Float.parseFloat(parts[2]), top + Float.parseFloat(parts[3]));
                return;
            }
        }
        String width = parser.getAttributeValue(null, "width");
        String height = parser.getAttributeValue(null, "height");
        if (width != null && height != null) {
            // Strips units, so "100px" reads as 100. A value with no digits leaves an empty
            // string, which parseFloat rejects, and setSvgResource's catch handles that.
            viewBox.set(0, 0, Float.parseFloat(width.replaceAll("[^0-9.]", "")),
                Float.parseFloat(height.replaceAll("[^0-9.]", "")));
        }
    }

    /**
     * SVG path data to a Path.
     */
    static Path parsePath(String data) {
        Path path = new Path();
        List<String> tokens = new ArrayList<>();
        // A token is either a command letter or a number with an optional sign, decimal part and
        // exponent. Commas and spaces match nothing and so fall away: "M10,20L30,40" yields M, 10,
        // 20, L, 30, 40.
        java.util.regex.Matcher matcher = java.util.regex.Pattern
            .compile("[MmLlHhVvCcQqZz]|[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?").matcher(data);
        while (matcher.find()) {
            tokens.add(matcher.group());
        }
        float x = 0, y = 0, startX = 0, startY = 0;
        char command = 'M';
        int i = 0;
        while (i < tokens.size()) {
            // A number with no letter before it repeats the last command.
            if (Character.isLetter(tokens.get(i).charAt(0))) {
                command = tokens.get(i++).charAt(0);
            }
            boolean relative = Character.isLowerCase(command);
            // A relative command adds the current point to every coordinate of its segment,
            // including the control points.
            float dx = relative ? x : 0, dy = relative ? y : 0;
            switch (Character.toUpperCase(command)) {
                case 'M':
                    // For example, "m10 10 5 5" moves to (10,10) and then, as a relative line, to
                    // (15,15).
                    x = dx + num(tokens, i++);
                    y = dy + num(tokens, i++);
                    path.moveTo(x, y);
                    // Kept so that Z can return the current point to the start of the subpath.
                    startX = x;
                    startY = y;
                    // Further pairs after a move are lines.
                    command = relative ? 'l' : 'L';
                    break;
                case 'L':
                    x = dx + num(tokens, i++);
                    y = dy + num(tokens, i++);
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = dx + num(tokens, i++);
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = dy + num(tokens, i++);
                    path.lineTo(x, y);
                    break;
                case 'C': {
                    float x1 = dx + num(tokens, i++), y1 = dy + num(tokens, i++);
                    float x2 = dx + num(tokens, i++), y2 = dy + num(tokens, i++);
                    x = dx + num(tokens, i++);
                    y = dy + num(tokens, i++);
                    path.cubicTo(x1, y1, x2, y2, x, y);
                    break;
                }
                case 'Q': {
                    float x1 = dx + num(tokens, i++), y1 = dy + num(tokens, i++);
                    x = dx + num(tokens, i++);
                    y = dy + num(tokens, i++);
                    path.quadTo(x1, y1, x, y);
                    break;
                }
                case 'Z':
                    path.close();
                    // After Z, a relative command measures from the start of the subpath, not from
                    // the last drawn point.
                    x = startX;
                    y = startY;
                    if (i < tokens.size() && !Character.isLetter(tokens.get(i).charAt(0))) {
                        i++; // a number after Z is malformed: skip it
                    }
                    break;
                default:
                    i++;
            }
        }
        return path;
    }

    private static float num(List<String> tokens, int i) {
        // Running out of tokens, or meeting a letter where a coordinate belongs, throws instead of
        // silently reading the next command as a number.
        if (i >= tokens.size() || Character.isLetter(tokens.get(i).charAt(0))) {
            throw new IllegalArgumentException("path data ends early at token " + i);
        }
        return Float.parseFloat(tokens.get(i));
    }

    private static final class SvgPath {
        final Path path;
        final Integer color;

        /**
         * A missing stroke, "none", or a colour string that Color.parseColor rejects all leave
         * color null, which onDraw draws as white.
         */
        SvgPath(Path path, String stroke) {
            this.path = path;
            Integer parsed = null;
            if (stroke != null && !"none".equals(stroke)) {
                try {
                    parsed = Color.parseColor(stroke);
                } catch (IllegalArgumentException e) {
                    // keep the view's colour
                }
            }
            this.color = parsed;
        }
    }

    /**
     * The path animator: a(duration ms), a(interpolator), a(start listener), a(end listener);
     * a() starts it from nothing, b() stops it where it is without calling the end listener.
     */
    public class a_2 {
        /**
         * Run length in milliseconds when a(int) has not been called.
         */
        private int duration = 350;
        private Interpolator interpolator;
        private b startListener;
        private a_3 endListener;
        /**
         * The animator currently driving setPercentage, or null. A new start or b() uses it to
         * cancel the old run, and onAnimationEnd checks it so that an old run ending can't clear a
         * newer one.
         */
        private ValueAnimator running;

        public a_2 a(int duration) {
            this.duration = duration;
            return this;
        }

        public a_2 a(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public a_2 a(b listener) {
            this.startListener = listener;
            return this;
        }

        public a_2 a(a_3 listener) {
            this.endListener = listener;
            return this;
        }

        public void a() {
            // Cancels any run in progress, so two animators never write the percentage at once.
            b();
            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator.setDuration(duration);
            if (interpolator != null) {
                valueAnimator.setInterpolator(interpolator);
            }
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame's value between 0 and 1, shaped by the interpolator if one was
                    // set, goes straight into setPercentage, which redraws.
                    setPercentage((Float) animation.getAnimatedValue());
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                // Kept per run because ValueAnimator calls onAnimationEnd after onAnimationCancel
                // as well; the flag stops a cancelled run from firing the end listener.
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    if (startListener != null) {
                        startListener.a();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clears running only while it still points at this run; after b() or a
                    // restart it is already null or holds a newer animator.
                    if (running == valueAnimator) {
                        running = null;
                    }
                    if (!cancelled && endListener != null) {
                        endListener.a();
                    }
                }
            });
            running = valueAnimator;
            valueAnimator.start();
        }

        public void b() {
            if (running != null) {
                ValueAnimator current = running;
                // Cleared before cancel, so the end callback that cancel triggers finds running
                // already released.
                running = null;
                current.cancel();
            }
        }

        /**
         * Told when a stroke starts.
         */
        public interface b {
            void a();
        }

        /**
         * Told when a stroke has been drawn whole.
         */
        public interface a_3 {
            void a();
        }
    }
}

/*
 * Draws a flash toggle button centered on the canvas's current origin: a translucent white rounded
 * rectangle with a black outline and a lightning bolt inside. The state from setTorchOn only picks
 * the opacity and the bolt color. The caller must translate the canvas to the button's center
 * before draw, and redraw after a state change.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Log;

import java.util.Arrays;

public class TorchIcon
{

    private static final String LOG_TAG = TorchIcon.class
            .getSimpleName();


    private boolean torchOn = false;

    private float width;
    private float height;

    public TorchIcon(float width, float height)
    {
        this.width = width;
        this.height = height;
    }



    /**
     * The bolt is traced on a 13 by 20 unit grid and moved so that its center (6.5,10) sits at the
     * origin. It is then scaled by 0.05 to span 0.65 by 1.0, so a later scale by s makes it s
     * tall.
     */
    private static Path createBoltPath()
    {
        Path bolt = new Path();
        bolt.moveTo(10F, 0);
        bolt.lineTo(0, 11F);
        bolt.lineTo(6F, 11F);
        bolt.lineTo(2F, 20F);
        bolt.lineTo(13F, 8F);
        bolt.lineTo(7F, 8F);
        bolt.lineTo(10F, 0F);
        bolt.setLastPoint(10F, 0F);

        Matrix m = new Matrix();
        m.postTranslate(-6.5F, -10F);
        m.postScale(0.05F, 0.05F);
        bolt.transform(m);

        return bolt;
    }

    public void draw(Canvas canvas)
    {
        canvas.save();
        // Shifting by half the size centers the shape, which draws from (0,0), on the original
        // origin; restore undoes every transform for the caller.
        canvas.translate(-this.width / 2, -this.height / 2);

        Paint outlinePaint = new Paint();
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(1.5F);

        Paint fillBgPaint = new Paint();
        fillBgPaint.setStyle(Paint.Style.FILL);
        fillBgPaint.setColor(Color.WHITE);
        // On gives a brighter plate (alpha 192 of 255) and a white bolt; off gives a fainter plate
        // (96) and a black bolt.
        if (this.torchOn)
            fillBgPaint.setAlpha(192);
        else
            fillBgPaint.setAlpha(96);

        float[] cornerRadius = new float[8];
        Arrays.fill(cornerRadius, 5.0F);
        RoundRectShape shape = new RoundRectShape(cornerRadius,
                null, null);
        shape.resize(this.width, this.height);
        shape.draw(canvas, fillBgPaint);
        shape.draw(canvas, outlinePaint);

        Paint boltPaint = new Paint();
        boltPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        boltPaint.setAntiAlias(true);
        if (this.torchOn)
            boltPaint.setColor(Color.WHITE);
        else
            boltPaint.setColor(Color.BLACK);

        Path boltPath = createBoltPath();
        Matrix m = new Matrix();
        // The bolt becomes 80% of the button height: for height 40 it is 32 tall and 20.8 wide.
        m.postScale(height * 0.8F, height * 0.8F);
        boltPath.transform(m);

        // Moves back to the button's center, where the bolt path is centered.
        canvas.translate(this.width / 2, this.height / 2);
        canvas.drawPath(boltPath, boltPaint);
        canvas.restore();
    }

    public void setTorchOn(boolean torchOn)
    {
        Log.d(LOG_TAG, "Torch " + (torchOn ? "ON" : "OFF"));
        this.torchOn = torchOn;
    }
}

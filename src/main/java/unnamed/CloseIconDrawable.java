/*
 * Drawable that paints its bounds' background colour and then draws a centred "X" made of two
 * diagonal lines, with size and stroke scaled by the display's scaledDensity so the icon keeps the
 * same apparent size across screens.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.solmero.android.account.R;

public class CloseIconDrawable extends Drawable {
  private Paint paint;
  private float iconWidth;
  private float iconHeight;
  /**
   * Read once in the constructor; later resource changes are not picked up.
   */
  private int backgroundColor;

  public CloseIconDrawable(Context context) {
    backgroundColor = context.getResources().getColor(R.color.drBg);
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(context.getResources().getColor(R.color.drPrimary));
    DisplayMetrics displayMetrics = new DisplayMetrics();
    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
      .getMetrics(displayMetrics);
    // Example: with scaledDensity 2.0 the stroke is 3 px and each side of the icon is 32 px.
    paint.setStrokeWidth(1.5f * displayMetrics.scaledDensity);
    iconWidth = 16 * displayMetrics.scaledDensity;
    iconHeight = 16 * displayMetrics.scaledDensity;
  }

  @Override
  public void draw(Canvas canvas) {
    Rect bounds = getBounds();
    // The cross is centred in the bounds, not anchored to the top-left: bounds centred at (50,50)
    // with a 32 px icon give corners (34,34) and (66,66).
    float startX = bounds.centerX() - iconWidth / 2;
    float startY = bounds.centerY() - iconHeight / 2;
    float endX = bounds.centerX() + iconWidth / 2;
    float endY = bounds.centerY() + iconHeight / 2;
    // Fills the canvas's current clip with the background before drawing the lines, which is why
    // getOpacity can report OPAQUE.
    canvas.drawColor(backgroundColor);
    canvas.drawLine(startX, startY, endX, endY, paint);
    // Second diagonal runs bottom-left to top-right, crossing the first at the centre.
    canvas.drawLine(startX, endY, endX, startY, paint);
  }

  @Override
  public void setAlpha(int alpha) {
    //DO NOTHING
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    //DO NOTHING
  }

  @Override
  public int getOpacity() {
    // Matches the full background fill in draw.
    return PixelFormat.OPAQUE;
  }
}

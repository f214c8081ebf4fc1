/*
 * Draws some shape into a rectangle on a canvas with a paint.
 */
package app.image;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public interface ShapeDrawer {
    void draw(Canvas canvas, RectF rect, Paint paint);
}

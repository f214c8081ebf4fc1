/*
 * Draws a rectangle, filled or stroked according to the paint, with its own radius for each
 * corner.
 */
package app.image;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

final public class RoundRectShape implements ShapeDrawer {
    public final float topLeft;

    public final float topRight;

    public final float bottomRight;

    public final float bottomLeft;

    public RoundRectShape(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    @Override
    public void draw(Canvas canvas, RectF rect, Paint paint) {
        Path clipPath = new Path();
        // Each corner supplies equal x and y radii in the clockwise order top-left, top-right,
        // bottom-right, bottom-left, which is the order addRoundRect expects. RoundRectShape(8, 8,
        // 0, 0) rounds only the top corners.
        clipPath.addRoundRect(rect, new float[]{topLeft, topLeft, topRight, topRight, bottomRight,
            bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);

        canvas.drawPath(clipPath, paint);
    }
}

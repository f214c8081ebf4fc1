/*
 * One integer, resId, serves three roles. It is the corner radius when drawing a rounded
 * rectangle, an animation resource id for AnimationUtils, and the conf width when building a
 * WNafPreCompInfo for elliptic-curve precomputation. No state is shared beyond that field.
 */
package app.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.animation.AnimationLoader;

import org.bouncycastle.math.ec.PreCompCallback;
import org.bouncycastle.math.ec.PreCompInfo;
import org.bouncycastle.math.ec.WNafPreCompInfo;

final public class ResourceShape implements ShapeDrawer, AnimationLoader, PreCompCallback {

    public int resId;

    public ResourceShape(int resId) {
        this.resId = resId;
    }

    @Override
    public void draw(Canvas canvas, RectF rect, Paint paint) {
        // resId is used as both the x and y radius, so a value of 0 draws square corners.
        canvas.drawRoundRect(rect, resId, resId, paint);
    }

    @Override
    public Animation createAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, resId);
    }

    @Override
    public PreCompInfo precompute(PreCompInfo existing) {
        WNafPreCompInfo cur = existing instanceof WNafPreCompInfo ? (WNafPreCompInfo) existing : null;
        // An existing info already at this conf width is reused in place, with only a reset to 0.
        if (null != cur && cur.getConfWidth() == this.resId) {
            cur.a = 0;
            return cur;
        } else {
            // Otherwise a fresh info is built at width resId, carrying over any old tables. For
            // example, existing conf width 4 and resId 5 give a new info with conf width 5 and the
            // old precomputed points.
            WNafPreCompInfo ret = new WNafPreCompInfo();
            ret.a = 0;
            ret.setConfWidth(resId);
            if (null != cur) {
                ret.setPreComp(cur.getPreComp());
                ret.setPreCompNeg(cur.getPreCompNeg());
                ret.setTwice(cur.getTwice());
                ret.setWidth(cur.getWidth());
            }
            return ret;
        }
    }

    /**
     * resId stays 0 until it is assigned.
     */
    public ResourceShape() {
    }
}

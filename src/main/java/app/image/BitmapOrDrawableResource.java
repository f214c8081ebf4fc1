/*
 * Wraps a decoded image for Glide's resource handling. A type of 0 means data is a Bitmap, and any
 * other type means an AnimatedImageDrawable. Each Resource method switches on that same type, so
 * type and the class of data must agree or the casts throw ClassCastException.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Util;

final public class BitmapOrDrawableResource implements Resource {

    public BitmapOrDrawableResource(Object data, int type) {
        this.type = type;
        this.data = data;
    }

    final public int type;

    final public Object data;

    @Override
    public Class getResourceClass() {
        switch (type) {
            case 0:
                return Bitmap.class;
            default:
                return Drawable.class;
        }
    }

    @Override
    public Object get() {
        switch (type) {
            case 0:
                return (Bitmap) data;
            default:
                return (AnimatedImageDrawable) data;
        }
    }

    @Override
    public int getSize() {
        switch (type) {
            case 0:
                return Util.getBitmapByteSize((Bitmap) data);
            default:
                AnimatedImageDrawable drawable = (AnimatedImageDrawable) data;
                // The size is estimated from the intrinsic dimensions: a 100 by 50 drawable gives
                // 4 * 100 * 50 * 2 = 40000.
                return 4 * drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 2;
        }
    }

    @Override
    public void recycle() {
        switch (type) {
            case 0:
                break;
            default:
                // Stopping the drawable and clearing its callbacks halts the animation and drops
                // listeners still attached to it; a Bitmap gets no such step.
                AnimatedImageDrawable drawable = (AnimatedImageDrawable) data;
                drawable.stop();
                drawable.clearAnimationCallbacks();
                break;
        }
    }
}

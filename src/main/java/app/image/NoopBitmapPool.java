/*
 * A Glide bitmap pool whose put neither keeps nor recycles the bitmaps handed to it.
 */
package app.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

final public class NoopBitmapPool extends BitmapPoolAdapter {

    @Override
    public void put(Bitmap bitmap) {
    }
}

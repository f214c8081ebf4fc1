/*
 * Static wrappers over Android graphics and receiver calls: creating a Bitmap with an explicit
 * alpha flag and color space, registering a broadcast receiver as exported, and setting or
 * clearing color-space and config fields on BitmapFactory.Options.
 */
package app.image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

abstract public class BitmapUtils {

    static public Bitmap createBitmap(int width, int height, Bitmap.Config config, boolean hasAlpha,
                                      ColorSpace colorSpace) {
        return Bitmap.createBitmap(null, width, height, config, hasAlpha, colorSpace);
    }

    static public void registerExportedReceiver(Context context, BroadcastReceiver receiver,
                                                IntentFilter filter) {
        // RECEIVER_EXPORTED lets broadcasts sent by other apps reach the receiver.
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    static public void clearPreferredColorSpace(BitmapFactory.Options options) {
        options.inPreferredColorSpace = null;
    }

    static public void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    /**
     * The out fields are written by a decode, so clearing them drops results left from an earlier
     * decode when an Options object is reused.
     */
    static public void clearOutColorSpace(BitmapFactory.Options options) {
        options.outColorSpace = null;
    }

    static public void clearOutConfig(BitmapFactory.Options options) {
        options.outConfig = null;
    }
}

/*
 * Contract for decoding an image to a Bitmap and reporting its format and orientation.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.ImageHeaderParser;

public interface ImageDecoder {

    ImageHeaderParser.ImageType getImageType();

    int getImageOrientation();

    Bitmap decodeBitmap(BitmapFactory.Options options);

    void stopGrowingBuffers();
}

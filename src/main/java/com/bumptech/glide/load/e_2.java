package com.bumptech.glide.load;

/**
 * Exposes {@link com.bumptech.glide.load.ImageHeaderParser.ImageType} information for a given
 * data type.
 */
public interface e_2 {
    /**
     * Returns the {@link com.bumptech.glide.load.ImageHeaderParser.ImageType} of the image in the
     * data type.
     */
    ImageHeaderParser.ImageType a(ImageHeaderParser parser);
}

package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class d implements e_2 {
    public final ParcelFileDescriptorRewinder a;
    public final ArrayPool b;

    public d(ParcelFileDescriptorRewinder rewinder, ArrayPool byteArrayPool) {
        this.a = rewinder;
        this.b = byteArrayPool;
    }

    @Override
    public ImageHeaderParser.ImageType a(ImageHeaderParser parser) {
        try {
            InputStream is = null;
            try {
                is = new RecyclableBufferedInputStream(
                        new FileInputStream(a.rewindAndGet().getFileDescriptor()), b);
                return parser.getType(is);
            } finally {
                if (is != null) {
                    try {
                        // A failure to close is ignored so that it does not replace the parse
                        // result or the original exception.
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                // The descriptor is rewound again after every attempt, whether it succeeded or
                // failed, so the next reader also starts at offset zero.
                a.rewindAndGet();
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

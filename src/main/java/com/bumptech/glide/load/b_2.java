package com.bumptech.glide.load;

import java.io.InputStream;

public final class b_2 implements e_2 {
    public final InputStream a;

    public b_2(InputStream is) {
        this.a = is;
    }

    @Override
    public ImageHeaderParser.ImageType a(ImageHeaderParser parser) {
        try {
            try {
                return parser.getType(a);
            } finally {
                // The reset sits in a finally block so the stream returns to its mark even when
                // getType throws. The next reader then starts from the same place.
                a.reset();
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

package com.bumptech.glide.load;

import java.nio.ByteBuffer;

public final class c_2 implements e_2 {
    public final ByteBuffer a;

    public c_2(ByteBuffer byteBuffer) {
        this.a = byteBuffer;
    }

    @Override
    public ImageHeaderParser.ImageType a(ImageHeaderParser parser) {
        try {
            return parser.getType(a);
        } catch (Throwable error) {
            // Checked exceptions from getType reach the caller unchanged rather than wrapped,
            // because the interface method declares none.
            throw sneakyThrow(error);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

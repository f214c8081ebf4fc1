/*
 * Serves media bytes from a ByteBuffer to MediaDataSource readers, reporting the buffer's limit as
 * the size and copying on demand.
 */
package app.image;

import android.media.MediaDataSource;

import java.nio.Buffer;
import java.nio.ByteBuffer;

final public class ByteBufferMediaDataSource extends MediaDataSource {

    public ByteBufferMediaDataSource(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    final public ByteBuffer buffer;

    @Override
    public void close() {
    }


    @Override
    public int readAt(long position, byte[] bytes, int offset, int length) {
        if (position >= buffer.limit()) return -1;
        ((Buffer) buffer).position((int) position);
        // Each read moves the shared buffer position; limit 10, position 8, length 5 copies 2
        // bytes and returns 2.
        int size = Math.min(length, buffer.remaining());
        buffer.get(bytes, offset, size);
        return size;
    }

    @Override
    public long getSize() {
        return buffer.limit();
    }
}

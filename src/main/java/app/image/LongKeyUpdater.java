/*
 * Adds the key bytes and then the eight big-endian bytes of a value to a cache key digest; the
 * value must be a non-null Long.
 */
package app.image;

import com.bumptech.glide.load.Option;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

final public class LongKeyUpdater implements Option.CacheKeyUpdater {

    final public ByteBuffer buffer = ByteBuffer.allocate(8);

    @Override
    public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
        messageDigest.update(keyBytes);
        synchronized (buffer) {
            ((Buffer) buffer).position(0);
            messageDigest.update(buffer.putLong((Long) value).array());
        }
    }
}

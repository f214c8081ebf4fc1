/*
 * Feeds an Integer option into a Glide cache key digest as the key bytes, then the value's four
 * big-endian bytes. A null value adds nothing, not even the key.
 */
package app.image;

import com.bumptech.glide.load.Option;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

final public class IntegerKeyUpdater implements Option.CacheKeyUpdater {

    final public ByteBuffer buffer = ByteBuffer.allocate(4);

    @Override
    public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
        Integer integer = (Integer) value;

        if (integer != null) {
            messageDigest.update(keyBytes);
            synchronized (buffer) {
                ((Buffer) buffer).position(0);
                messageDigest.update(buffer.putInt(integer).array());
            }
        }
    }
}

/*
 * Sequential reads of shorts and byte runs, plus skipping ahead.
 */
package app.image;

public interface ImageReader {

    int readUnsignedShort();

    short readShort();

    int read(int length, byte[] buffer);

    long skip(long n);
}

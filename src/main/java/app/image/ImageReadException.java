/*
 * Checked IOException, carrying a message, for image data that cannot be read.
 */
package app.image;

import java.io.IOException;

final public class ImageReadException extends IOException {
    private static final long serialVersionUID = -4338378848813561757L;

    public ImageReadException(String message) {
        super(message);
    }
}

/*
 * Unchecked exception for image errors, carrying only a message string.
 */
package app.image;

final public class ImageRuntimeException extends RuntimeException {
    private static final long serialVersionUID = -2556382523004027815L;

    public ImageRuntimeException(String message) {
        super(message);
    }
}

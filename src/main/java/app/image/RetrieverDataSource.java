/*
 * Strategy for pointing a MediaMetadataRetriever at a given data object.
 */
package app.image;

import android.media.MediaMetadataRetriever;

public interface RetrieverDataSource {

    void setDataSource(MediaMetadataRetriever retriever, Object data);
}

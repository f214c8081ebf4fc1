/*
 * Copies the content at one URI to another through a ContentResolver, wrapped as a coroutine-scope
 * lambda that returns the number of bytes copied.
 */
package app.clash

import android.content.ContentResolver
import android.net.Uri
import com.galdalio.clash.util.fileNotFound
import kotlinx.coroutines.CoroutineScope

/**
 * The source is opened first, so a null input stream throws fileNotFound(source) before the target
 * is touched; mode "rwt" truncates the target, and a null output stream throws
 * fileNotFound(target).
 */
private fun copyUriCoroutine(
    resolver: ContentResolver,
    source: Uri,
    target: Uri
): suspend CoroutineScope.() -> Long =
    {
        resolver.openInputStream(source)?.use { input ->
            (resolver.openOutputStream(target, "rwt") ?: throw fileNotFound(target)).use { output ->
                input.copyTo(output)
            }
        } ?: throw fileNotFound(source)
    }

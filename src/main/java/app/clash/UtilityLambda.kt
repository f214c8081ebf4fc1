/*
 * Holds small standalone function values for file checks, ZIP listing, regex group access and
 * ignoring a Boolean.
 */
package app.clash

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import kotlin.text.MatchResult

private val fileExists: (String) -> Boolean = { path ->
    File(path).exists()
}

/**
 * Entries are copied into a list before use closes the ZipFile, so the returned sequence can still
 * be read afterwards.
 */
private val zipEntries: (String) -> Sequence<ZipEntry> = { path ->
    ZipFile(path).use { it.entries().toList() }.asSequence()
}

/**
 * Yields null when group 1 took no part in the match.
 */
private val matchValue: (MatchResult) -> String? = { result ->
    result.groups[1]?.value
}

private val unitConsumer: (Boolean) -> Unit = {
    Unit
}

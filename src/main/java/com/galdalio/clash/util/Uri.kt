/*
 * File name of a URI: the text after the last slash of its scheme-specific part.
 */
package com.galdalio.clash.util

import android.net.Uri

val Uri.fileName: String?
    get() {
        val str = schemeSpecificPart
        // A trailing slash gives an empty name.
        return str.split("/").lastOrNull()
    }

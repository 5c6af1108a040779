package com.talrerel.osmose.android.util

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * Shares the app's files with other apps through content URIs.
 */
class TalrerelFileProvider : FileProvider() {
    companion object {
        /** The content URI other apps read [file] through. */
        @JvmStatic
        fun contentProviderUri(context: Context, file: File): Uri =
            getUriForFile(context, "${context.packageName}.fileprovider", file)
    }
}

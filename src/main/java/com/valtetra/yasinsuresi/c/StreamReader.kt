package com.valtetra.yasinsuresi.c

import android.content.Context
import java.io.InputStream

/**
 * Reads a raw resource stream as UTF-8 text.
 */
class StreamReader(context: Context) {

    /**
     * Returns the whole stream, line breaks kept, and closes it.
     */
    fun read(inputStream: InputStream): String? {
        // use closes the stream even when readText throws.
        return inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
    }
}

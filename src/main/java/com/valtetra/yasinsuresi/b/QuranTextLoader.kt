/*
 * Reads a translation text and a transliteration text from raw resources through StreamReader
 * during construction, and exposes both as read-only properties. The default locale's language
 * name picks the translation: only "Türkçe" selects meali, and every other language gets meali_en.
 */
package com.valtetra.yasinsuresi.b

import android.content.Context
import android.util.Log
import com.valtetra.yasinsuresi.R
import com.valtetra.yasinsuresi.c.StreamReader
import java.util.Locale

class QuranTextLoader(context: Context) {
    private val textReader: StreamReader = StreamReader(context)
    var translation: String? = "bos"
        private set
    var transliteration: String? = "bos"
        private set

    init {
        val translationInputStream = context.resources.openRawResource(R.raw.meali)
        val translationInputStreamEn = context.resources.openRawResource(R.raw.meali_en)
        val transliterationInputStream = context.resources.openRawResource(R.raw.okunusu)
        Log.i("TAG", Locale.getDefault().displayLanguage)
        // displayLanguage gives the language name in the default locale's own language. A Turkish
        // locale yields "Türkçe", while a German locale falls through to the else branch and gets
        // the English text.
        if (Locale.getDefault().displayLanguage == "Türkçe") {
            translation = textReader.read(translationInputStream)
        } else if (Locale.getDefault().displayLanguage == "English") {
            translation = textReader.read(translationInputStreamEn)
        } else {
            translation = textReader.read(translationInputStreamEn)
        }
        // The transliteration is read the same way whatever the locale.
        transliteration = textReader.read(transliterationInputStream)
        translationInputStream.close()
        translationInputStreamEn.close()
    }
}

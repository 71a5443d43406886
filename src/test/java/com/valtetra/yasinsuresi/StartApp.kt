package com.valtetra.yasinsuresi

import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaPlayer
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** The app's start on its host here: runs MainActivity as the phone would and saves its screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        registerRecitation()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        // setup has laid out the window, so the decor view has a nonzero size here.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the directory the tests run in.
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("MainActivity drawn into ${file.absolutePath}")
    }
}

/** The host's part: tells Robolectric's MediaPlayer about the recitation (an 11-minute length). */
fun registerRecitation() {
    // 700000 ms is 11 min 40 s; the second argument is a zero preparation delay.
    ShadowMediaPlayer.addMediaInfo(
        DataSource.toDataSource("android.resource://com.valtetra.yasinsuresi/${R.raw.yasin}"),
        ShadowMediaPlayer.MediaInfo(700_000, 0)
    )
}

/*
 * Runs MainActivity under Robolectric. Each test builds a fresh activity after the recitation is
 * registered as 700-second media, then checks playback, the second count, page turning by second,
 * the text and exit dialogs, and the wake lock. Work posted to the main looper runs only when
 * idle() is called. waitFor mixes idle() with real sleeps because the activity's count follows
 * real time. The player is read from a private field by reflection.
 */
package com.valtetra.yasinsuresi

import android.app.AlertDialog
import android.media.MediaPlayer
import android.os.Looper
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.valtetra.yasinsuresi.b.QuranTextLoader
import com.valtetra.yasinsuresi.c.ExitDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPowerManager
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        // The media info is registered before the activity is built so that any player it creates
        // finds the 700 000 ms length.
        registerRecitation()
        // setup() takes the activity through create, start and resume, so it is visible and
        // resumed.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        idle()
    }

    @After
    fun stop() {
        controller.destroy()
    }

    /**
     * Runs every task already due on the main looper. Nothing posted runs until this is called.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits up to five seconds for the real timer, running what it posts as the phone would. */
    private fun waitFor(condition: () -> Boolean) {
        // 500 rounds of 10 ms sleep make about five seconds in all.
        repeat(500) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met in time")
    }

    private fun button(id: Int) = activity.findViewById<Button>(id)
    private fun timerText() = activity.findViewById<TextView>(R.id.textViewTimer).text.toString()
    private fun playBackground() = shadowOf(button(R.id.play).background).createdFromResId
    /**
     * Null once the activity has released its player, as backAsksBeforeExiting expects after exit.
     */
    private fun player() = MainActivity::class.java.getDeclaredField("mediaPlayer")
        .apply { isAccessible = true }.get(activity) as MediaPlayer?

    private fun latestDialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    private fun click(dialog: AlertDialog, which: Int) {
        dialog.getButton(which).performClick()
        idle()
    }

    /**
     * Waits for surahData first, because while it is null the text buttons open nothing (see
     * readDialogShowsTheTransliterationOnceLoaded).
     */
    private fun openTextDialog(buttonId: Int): ExitDialogFragment {
        waitFor { activity.surahData != null }
        button(buttonId).performClick()
        idle()
        return activity.supportFragmentManager.findFragmentByTag("fm") as ExitDialogFragment
    }

    @Test
    fun opensOnPageOneWithTimerButtonsAndCollapsedBanner() {
        assertTrue(activity.window.hasFeature(Window.FEATURE_NO_TITLE))
        // Page one is pager index 5, and later pages have lower indices, down to 0. The timer
        // reads "0:0" before any play.
        assertEquals(5, activity.viewPager.currentItem)
        assertEquals("0:0", timerText())
        assertEquals(listOf("Meaning", "Read", "Play"),
            listOf(R.id.mean, R.id.read, R.id.play).map { button(it).text.toString() })
        assertEquals(0, activity.findViewById<AdView>(R.id.bannerAdView).layoutParams.height)
    }

    @Test
    fun playPausesAndResumesTheRecitationAndItsCount() {
        button(R.id.play).performClick()
        assertTrue(player()!!.isPlaying)
        assertEquals(R.drawable.pause_button, playBackground())
        waitFor { timerText() == "2" }

        button(R.id.play).performClick()
        assertFalse(player()!!.isPlaying)
        assertEquals(R.drawable.play_button, playBackground())
        val paused = activity.seconds
        // After 1.5 s of real time in pause, the count must not move.
        Thread.sleep(1500)
        idle()
        assertEquals(paused, activity.seconds)

        button(R.id.play).performClick()
        assertTrue(player()!!.isPlaying)
        assertEquals(R.drawable.pause_button, playBackground())
        waitFor { activity.seconds > paused }
    }

    @Test
    fun pagesTurnAtEachPageStartSecond() {
        button(R.id.play).performClick()
        // Each pair is a page's start second and its pager index. Setting seconds one short lets
        // the next tick reach the start, turn the page and show that second.
        for ((second, index) in listOf(104 to 4, 260 to 3, 401 to 2, 531 to 1, 658 to 0)) {
            activity.seconds = second - 1
            waitFor { activity.viewPager.currentItem == index }
            assertEquals(second.toString(), timerText())
        }
    }

    @Test
    fun wrongPageDialogSeeksToTheShownPageOrReturnsToThePlayingOne() {
        button(R.id.play).performClick()
        // Swiping while playing opens the wrong-page dialog. Positive seeks to index 3's start,
        // 260 s, so seconds lands in 260..262 to allow for ticks, and the player is at 260000 ms
        // or later.
        activity.viewPager.currentItem = 3
        var dialog = latestDialog()
        assertEquals(activity.getString(R.string.wrong_page_title), shadowOf(dialog).title)
        assertEquals(activity.getString(R.string.wrong_page_content), shadowOf(dialog).message)
        click(dialog, AlertDialog.BUTTON_POSITIVE)
        assertTrue(activity.seconds in 260..262)
        assertTrue(player()!!.currentPosition >= 260000)

        activity.viewPager.currentItem = 1
        dialog = latestDialog()
        // Negative sends the pager back to the page being played, index 3.
        click(dialog, AlertDialog.BUTTON_NEGATIVE)
        assertEquals(3, activity.viewPager.currentItem)
    }

    @Test
    fun withoutPlaybackSwipingAsksNothingAndPlayStartsFromTheShownPage() {
        // With nothing playing a swipe raises no dialog. Play then starts from the shown page's
        // start, 401 s for index 2.
        activity.viewPager.currentItem = 2
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        button(R.id.play).performClick()
        assertTrue(activity.seconds in 401..403)

        button(R.id.play).performClick()
        // Back on index 5, play starts inside page one, before 104 s.
        activity.viewPager.currentItem = 5
        button(R.id.play).performClick()
        assertTrue(activity.seconds < 104)
        assertTrue(player()!!.currentPosition < 104000)
    }

    @Test
    fun second259IsStillPage2AndSecond260IsPage3() {
        // Index 4 covers seconds 104..259, so at 259 the shown page matches and the player is not
        // moved from its start. The same holds at 260 for index 3.
        activity.seconds = 259
        activity.viewPager.currentItem = 4
        button(R.id.play).performClick()
        assertTrue(player()!!.currentPosition < 104000)

        button(R.id.play).performClick()
        activity.seconds = 260
        activity.viewPager.currentItem = 3
        button(R.id.play).performClick()
        assertTrue(player()!!.currentPosition < 104000)
    }

    @Test
    fun meaningDialogShowsTheEnglishMeaningAndResizesIt() {
        val fragment = openTextDialog(R.id.mean)
        val text = fragment.textViewDialog
        assertTrue(text.text.startsWith("The meaning of Surah Yasin"))
        // Each size click changes the text by 2: 20, then 22, then back through 20 to 18.
        assertEquals(20f, text.textSize)
        fragment.increaseButton.performClick()
        assertEquals(22f, text.textSize)
        fragment.decreaseButton.performClick()
        fragment.decreaseButton.performClick()
        assertEquals(18f, text.textSize)
        // Recreating the activity must restore the dialog fragment with its text. The exit button
        // then removes it.
        controller.recreate()
        activity = controller.get()
        idle()
        val restored = activity.supportFragmentManager.findFragmentByTag("fm") as ExitDialogFragment
        assertTrue(restored.textViewDialog.text.startsWith("The meaning of Surah Yasin"))
        restored.exitButton.performClick()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("fm"))
    }

    @Test
    fun readDialogShowsTheTransliterationOnceLoaded() {
        waitFor { activity.surahData != null }
        val loaded = activity.surahData
        // With surahData cleared, neither Read nor Meaning adds the "fm" fragment.
        activity.surahData = null
        button(R.id.read).performClick()
        button(R.id.mean).performClick()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("fm"))
        activity.surahData = loaded
        val text = openTextDialog(R.id.read).textViewDialog.text
        assertTrue(text.startsWith("Yasin suresinin Latin harfleriyle okunuşu"))
    }

    @Test
    fun meaningIsTurkishOnlyUnderATurkishLocale() {
        val default = Locale.getDefault()
        try {
            // The default locale is process-wide, so the finally block restores it for later
            // tests. A Turkish locale gives the Turkish meaning, and German falls back to English.
            Locale.setDefault(Locale("tr", "TR"))
            assertTrue(QuranTextLoader(activity).translation!!.startsWith("Yasin suresinin Türkçe meali"))
            Locale.setDefault(Locale.GERMANY)
            assertTrue(QuranTextLoader(activity).translation!!.startsWith("The meaning of Surah Yasin"))
        } finally {
            Locale.setDefault(default)
        }
    }

    @Test
    fun backAsksBeforeExiting() {
        activity.onBackPressed()
        var dialog = latestDialog()
        assertEquals(activity.getString(R.string.exit_from_app_title), shadowOf(dialog).title)
        // The exit dialog cannot be dismissed by cancelling. Negative leaves the activity running.
        assertFalse(shadowOf(dialog).isCancelable)
        click(dialog, AlertDialog.BUTTON_NEGATIVE)
        assertFalse(activity.isFinishing)

        button(R.id.play).performClick()
        activity.onBackPressed()
        dialog = latestDialog()
        // Positive, even during playback, finishes the activity, releases the player and resets
        // seconds to 0.
        click(dialog, AlertDialog.BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)
        assertNull(player())
        assertEquals(0, activity.seconds)
    }

    @Test
    fun completionResetsToPageOneAndTheNextPlayerPlaysAgain() {
        repeat(2) {
            button(R.id.play).performClick()
            // Jumping to index 0 and confirming seeks to 658 s, close to the 700 s end.
            activity.viewPager.currentItem = 0
            click(latestDialog(), AlertDialog.BUTTON_POSITIVE)
            // Advancing the looper clock by 700 s takes playback past the media's length, so
            // completion runs. The second round checks that playing works again after a
            // completion.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(700))
            assertEquals(5, activity.viewPager.currentItem)
            assertEquals(0, activity.seconds)
            assertEquals("0", timerText())
            assertEquals(R.drawable.play_button, playBackground())
            assertFalse(player()!!.isPlaying)
        }
    }

    @Test
    fun wakeLockIsHeldOnlyInTheForeground() {
        // The lock is held while resumed, released on pause and taken again on resume.
        val lock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(lock.isHeld)
        controller.pause()
        assertFalse(lock.isHeld)
        controller.resume()
        assertTrue(lock.isHeld)
    }
}

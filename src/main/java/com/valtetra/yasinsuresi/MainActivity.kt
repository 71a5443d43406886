/*
 * Plays one bundled recitation and keeps a six-page image pager in step with it, using a
 * once-per-second timer that counts elapsed seconds and flips the pager at fixed second
 * boundaries. The play button switches between starting and pausing, and starting while a
 * different page is shown first seeks the audio to that page. The fields seconds, playing and
 * mediaPlayer are shared by the timer, the play button, the swipe listener and the completion
 * listener. Dialogs show the loaded surah text, and banner and interstitial ads are loaded along
 * the activity lifecycle.
 */
package com.valtetra.yasinsuresi

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.util.Log
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import com.valtetra.yasinsuresi.a.ImagePagerAdapter
import com.valtetra.yasinsuresi.b.QuranTextLoader
import com.valtetra.yasinsuresi.c.ExitDialogFragment
import com.valtetra.yasinsuresi.c.WindowHelper
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

import java.util.Timer
import java.util.TimerTask

class MainActivity : FragmentActivity() {
    private lateinit var bannerAdView: AdView
    private lateinit var mInterstitialAd: InterstitialAd

    lateinit var pages: IntArray
    lateinit var viewPager: ViewPager
    private lateinit var pageAdapter: ImagePagerAdapter
    private lateinit var playButton: Button
    private lateinit var meanOfSurah: Button
    private lateinit var readButton: Button
    private lateinit var manager: PowerManager
    private lateinit var lock: PowerManager.WakeLock
    /**
     * Alternates between 0 and 1 on each play-button tap: 0 means the next tap starts playback and
     * 1 means it pauses. releaseMediaPlayer sets it back to 0, so after completion the next tap
     * starts again.
     */
    private var playToggle: Int = 0
    /**
     * Stays null until LoadSurahDataTask finishes, and the text button handlers return early while
     * it is null.
     */
    var surahData: QuranTextLoader? = null

    // Pages are stored last-to-first, so page n sits at index pages.size - n.
    private fun getPageDrawables(): IntArray {
        return intArrayOf(
            R.drawable.sayfa6,
            R.drawable.sayfa5,
            R.drawable.sayfa4,
            R.drawable.sayfa3,
            R.drawable.sayfa2,
            R.drawable.sayfa1
        )
    }

    // Page number (1-6) that matches the current playback second.
    private fun pageIndexForTime(): Int {
        // The thresholds are the page-start seconds that seekToPage and the timer also use. For
        // example, seconds = 300 passes the 104 and 260 checks and stops at the 401 check, giving
        // page 3.
        return when {
            seconds < 104 -> 1
            seconds < 260 -> 2
            seconds < 401 -> 3
            seconds < 531 -> 4
            seconds < 658 -> 5
            else -> 6
        }
    }

    /**
     * Creates a player only when none exists. To get a fresh player, callers must call
     * releaseMediaPlayer first so that the field is null.
     */
    private fun ensureMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(applicationContext, R.raw.yasin)
        }
    }

    private fun pausePlayback() {
        // Does nothing when the player has already been released.
        val player = mediaPlayer ?: return
        player.pause()
    }

    // Moves the recitation to the start of the given page.
    private fun seekToPage(page: Int) {
        val player = mediaPlayer ?: return
        // Any value outside 1-6 is ignored. Each seek is the page-start second times 1000
        // milliseconds.
        when (page) {
            1 -> {
                // Sets the counter to match the seek, so pageIndexForTime and the timer's page
                // flips agree with the new audio position.
                seconds = 0
                player.seekTo(0)
            }
            2 -> {
                seconds = 104
                tvTimer.text = 104.toString()
                player.seekTo(104000)
            }
            3 -> {
                seconds = 260
                player.seekTo(260000)
            }
            4 -> {
                seconds = 401
                player.seekTo(401000)
            }
            5 -> {
                seconds = 531
                player.seekTo(531000)
            }
            6 -> {
                seconds = 658
                player.seekTo(658000)
            }
        }
    }

    /**
     * Stops the ticks and clears seconds only when a timer exists. timerRunning is cleared in
     * either case, so startTimer can schedule a new timer.
     */
    private fun cancelTimer() {
        try {
            timerRunning = false
            timer?.apply {
                cancel()
                purge()
                seconds = 0
                timer = null
            }
        } catch (e: Exception) {
        }
        timerRunning = false
    }

    private fun scrollToCurrentPage() {
        val pageIndex = pageIndexForTime()
        // Example: seconds = 300 gives page 3, so the pager moves to position 6 - 3 = 3.
        viewPager.currentItem = pages.size - pageIndex
    }

    private fun showWrongPageDialog(page: Int) {
        // Shown only while playback is on. The page number passed in is the swiped-to page, and
        // the positive button seeks the audio to it.
        if (!playing) return
        MaterialDialog.Builder(this).run {
            title(R.string.wrong_page_title)
            content(R.string.wrong_page_content)
            negativeText(R.string.goto_playing_page)
            positiveText(R.string.play_this_page)
            onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    seekToPage(page)
                }
            })
            onNegative(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    scrollToCurrentPage()
                }
            })
            show()
        }
    }

    /**
     * Builds the text loader off the main thread and only assigns surahData. It has no
     * post-execute step, so readers just see the field change from null to a value.
     */
    inner class LoadSurahDataTask : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            surahData = QuranTextLoader(applicationContext)
            return null
        }
    }

    /**
     * Created when the activity is constructed on the main thread, so runnables posted from the
     * timer thread run where views may be touched.
     */
    val handler = Handler()
    lateinit var tvTimer: TextView
    var seconds: Int = 0
    private var timerRunning = false
    private var timer: Timer? = null
    private var mediaPlayer: MediaPlayer? = null
    private var playing = false

    /**
     * The TimerTask runs on a background thread every 1000 ms, starting with no delay. It only
     * counts while playing, so pausing freezes seconds without cancelling the timer, and a later
     * start reuses the same schedule.
     */
    private fun startTimer() {
        if (timerRunning) return
        timerRunning = true
        timer = Timer()
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                if (!playing) return

                // Incremented on the timer thread and read on the UI thread inside the posted
                // runnable.
                seconds ++
                handler.post(object : Runnable {
                        override fun run() {
                            tvTimer.text = "" + seconds
                            when {
                                // The checks test exact equality, so each flip fires once per
                                // pass. At 104 seconds the pager goes to position 6 - 2 = 4, which
                                // shows page 2.
                                seconds == 104 -> {
                                     viewPager.currentItem = pages.size -2
                                }
                                seconds == 260 -> {
                                    viewPager.currentItem = pages.size -3
                                }
                                seconds == 401 -> {
                                    viewPager.currentItem = pages.size -4
                                }
                                seconds == 531 -> {
                                    viewPager.currentItem = pages.size -5
                                }
                                seconds == 658 -> {
                                    viewPager.currentItem = pages.size -6
                                }
                            }
                        }
                    })
            }
        }, 0, 1000)
    }

    /**
     * Resets and releases the player, then nulls the field so that ensureMediaPlayer builds a new
     * one. It also resets playToggle so the next tap starts playback.
     */
    private fun releaseMediaPlayer() {
        val player = mediaPlayer ?: return
        try {
            playToggle = 0
            player.reset()
            player.release()
            mediaPlayer = null
        } catch (e: Exception) {
        }
    }

    override fun onBackPressed() {
        MaterialDialog.Builder(this).run {
            title(R.string.exit_from_app_title)
            content(R.string.exit_from_app_content)
            negativeText(R.string.exit_from_cancel)
            cancelable(false)
            positiveText(R.string.exit_from_app)
            onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    cancelTimer()
                    releaseMediaPlayer()

                    // Audio and the timer are stopped before the interstitial is offered, and
                    // finish runs whether or not the ad was ready.
                    if (mInterstitialAd.isLoaded) {
                        mInterstitialAd.show()
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.")
                    }
                    finish()
                }
            })
            show()
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowHelper.requestNoTitle(this)
        setContentView(R.layout.activity_main)
        // Initialize the Mobile Ads SDK
        MobileAds.initialize(this)

        bannerAdView = findViewById(R.id.bannerAdView)

        val adRequest = AdRequest.Builder().build()
        bannerAdView.loadAd(adRequest)
        bannerAdView.adListener = object : AdListener() {

            // Collapses the banner to zero height when no ad arrives. onAdLoaded restores
            // wrap-content height once an ad loads.
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                Log.i("BANNER_AD_VIEW", "Error code is + $errorCode ")
                val params = bannerAdView.layoutParams
                params.height = 0
                bannerAdView.requestLayout()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                Log.i("BANNER_AD_VIEW", "Success")
                bannerAdView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                bannerAdView.requestLayout()
            }


        }

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID")
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        // Text loads in the background; until this task has finished, the meaning and read buttons
        // show nothing.
        LoadSurahDataTask().execute()

        tvTimer = this.findViewById(R.id.textViewTimer)
        tvTimer.text = "0:0"
        ensureMediaPlayer()

        meanOfSurah =this.findViewById(R.id.mean)
        readButton = this.findViewById(R.id.read)
        playButton = this.findViewById(R.id.play)

        viewPager = this.findViewById(R.id.viewpager)

        manager = applicationContext.getSystemService(POWER_SERVICE) as PowerManager
        lock = manager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "my wake lock"
        )
        pages = getPageDrawables()
        pageAdapter = ImagePagerAdapter(pages, applicationContext)
        viewPager.adapter = pageAdapter
        // The last position holds page 1, so the pager opens on the first page.
        viewPager.currentItem = pages.size - 1

        playButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                if (0 == playToggle) {// not playing
                    playing = true
                    playButton.setBackgroundResource(R.drawable.pause_button)
                    val player = mediaPlayer
                    // If the player is already running, nothing is restarted. Otherwise it
                    // resumes, or first seeks to the shown page.
                    if (player!!.isPlaying) {
                    } else {
                        val pageIndex = pageIndexForTime()
                        // pages.size - pageIndex maps a page number to a pager position, relying on
                        // exactly six pages. If the user has swiped away from the page being
                        // played, playback jumps to the start of the shown page instead of
                        // resuming mid-page.
                        if ((pages.size - pageIndex) != viewPager.currentItem) {
                            // Example: paused on page 2 at 150 seconds with the pager at position
                            // 3, the check compares 6 - 2 = 4 with 3. The call then becomes
                            // seekToPage(3), which sets seconds to 260.
                            seekToPage(pages.size - viewPager.currentItem)
                        }

                        player.start()
                        Log.i("BAM", "2")
                        // Does nothing if the timer is still scheduled from an earlier start,
                        // because pausing leaves it running.
                        startTimer()
                    }
                    playing = true
                } else {
                    playing = false
                    pausePlayback()
                    playButton.setBackgroundResource(R.drawable.play_button)
                }

                // Steps the toggle 0 to 1 or 1 to 0.
                playToggle++
                playToggle = playToggle % 2
            }
        })

        // On completion the player is torn down and rebuilt rather than rewound, so the listener
        // has to be attached again to the new instance; passing this reuses the same listener
        // object. The pager then returns to page 1 and the counter to 0.
        mediaPlayer!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(player: MediaPlayer) {
                    playing = false
                    cancelTimer()
                    releaseMediaPlayer()
                    ensureMediaPlayer()
                    mediaPlayer!!.setOnCompletionListener(this)

                    viewPager.currentItem = pages.size - 1
                    seconds = 0
                    tvTimer.text = seconds.toString()
                    playButton.setBackgroundResource(R.drawable.play_button)
                }
            })

        meanOfSurah.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val exitDialogFragment: ExitDialogFragment = ExitDialogFragment()
                exitDialogFragment.setContext(this@MainActivity)
                exitDialogFragment.setFragmentManager(supportFragmentManager)
                // The elvis return leaves onClick after the fragment is created but before it is
                // shown, so nothing appears until the text has loaded.
                exitDialogFragment.setHeader(surahData?.translation ?: return)
                exitDialogFragment.showExitDialog()
            }
        })

        // Follows the same flow as the meaning button, but with the transliteration text.
        readButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val exitDialogFragment = ExitDialogFragment()
                exitDialogFragment.setContext(this@MainActivity)
                exitDialogFragment.setFragmentManager(supportFragmentManager)
                exitDialogFragment.setHeader(surahData?.transliteration ?: return)
                exitDialogFragment.showExitDialog()
            }
        })

        this.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Swipes that land on the page the counter points to are ignored, including the
            // timer's own flips. Any other swipe while playing opens the dialog with page 6 -
            // position, so position 2 passes page 4.
            override fun onPageSelected(position: Int) {
                val pageIndex = pageIndexForTime()
                if ((pages.size - pageIndex) == position) {
                    return
                }
                if (playing) {
                    showWrongPageDialog(pages.size - position)
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    /**
     * Both release steps return early or skip work when the back dialog has already run them, so
     * calling them again here is harmless.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseMediaPlayer()
        cancelTimer()
    }

    override fun onPause() {
        super.onPause()
        // The partial wake lock is held only between onResume and onPause.
        lock.release()
    }

    override fun onResume() {
        super.onResume()
        lock.acquire()
        val adRequest = AdRequest.Builder().build()
        // Each resume requests a fresh banner ad, and the listener above resizes the banner for
        // the result.
        bannerAdView.loadAd(adRequest)
    }

    /**
     * Returns true without inflating any items, so the menu stays empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
}

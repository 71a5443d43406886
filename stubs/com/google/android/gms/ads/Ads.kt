// Stand-in for Google Mobile Ads, not served here; an ad service is not rebuilt. It never serves an
// ad: every load reports a no-fill failure to the listener, later on the main thread as a real load.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val code: Int, val message: String) {
    override fun toString() = "LoadAdError(code=$code, message=$message)"
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdFailedToLoad(adError: LoadAdError) = onAdFailedToLoad(adError.code)
    open fun onAdOpened() {}
    open fun onAdClosed() {}
    open fun onAdClicked() {}
    open fun onAdLeftApplication() {}
}

private const val ERROR_CODE_NO_FILL = 3

private fun reportNoFill(listener: () -> AdListener?) {
    Handler(Looper.getMainLooper()).post {
        listener()?.onAdFailedToLoad(LoadAdError(ERROR_CODE_NO_FILL, "No fill."))
    }
}

class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) = reportNoFill { adListener }
}

class InterstitialAd(context: Context) {
    private var adListener: AdListener? = null
    /**
     * Fixed at false here, unlike the real InterstitialAd, which turns true after a successful
     * load.
     */
    val isLoaded = false

    fun setAdUnitId(adUnitId: String) {
    }

    fun setAdListener(listener: AdListener) {
        adListener = listener
    }

    fun loadAd(request: AdRequest) = reportNoFill { adListener }

    fun show() {
    }
}

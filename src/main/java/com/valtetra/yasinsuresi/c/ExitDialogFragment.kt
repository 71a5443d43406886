package com.valtetra.yasinsuresi.c

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtetra.yasinsuresi.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds

class ExitDialogFragment : DialogFragment() {

    private lateinit var context: Activity
    //controller
    lateinit var exitButton: ImageButton
    //controller
    lateinit var increaseButton: ImageButton
    //controller
    lateinit var decreaseButton: ImageButton
    //fields
    private var textSize: Int = 20
    //view items
    lateinit var textViewDialog: TextView
    //helper
    private lateinit var fragmentManager: FragmentManager
    //bundle handed to the dialog as its arguments when it is shown
    private var args: Bundle? = null

    private lateinit var interstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MobileAds.initialize(requireContext())

        // The interstitial is created and its load request started here so it has time to load
        // before the exit button is pressed.
        interstitialAd = InterstitialAd(requireContext())
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")

        val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
        interstitialAd.loadAd(adRequest)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity())

        // Barı gizleme komutu
        //hide the title bar
        val window = dialog.window
        // Must be requested before setContentView, or the window rejects the feature change.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog)
        textViewDialog = dialog.findViewById(R.id.dialog_text)
        increaseButton = dialog.findViewById(R.id.increase)
        decreaseButton = dialog.findViewById(R.id.decrease)
        exitButton = dialog.findViewById(R.id.exit)
        exitButton.setOnClickListener(View.OnClickListener {

            // Shows the ad only if it already finished loading; otherwise the listener below shows
            // it once it loads.
            if (interstitialAd.isLoaded) {
                interstitialAd.show()
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.")
            }

            // The listener is attached on every click, after the show attempt, so onAdLoaded shows the ad
            // when a pending load completes.
            interstitialAd.setAdListener(object : AdListener() {
                override fun onAdClosed() {
                    Log.i("TAG", "App closed")
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.i("TAG", "App give an error $adError")
                }

                override fun onAdLeftApplication() {
                    Log.i("TAG", "onAdLeftApplication")
                }

                override fun onAdLoaded() {
                    Log.i("TAG", "onAdLoaded")
                    interstitialAd.show()
                }

                override fun onAdOpened() {
                    Log.i("TAG", "App opened")
                }

                override fun onAdClicked() {
                    Log.i("TAG", "onAdClicked")

                }
            })

            // Runs after the ad call regardless of whether an ad was shown.
            dismiss()
        })
        increaseButton.setOnClickListener(View.OnClickListener {
            textSize += 2
            textViewDialog!!.textSize = textSize.toFloat()
        })
        decreaseButton.setOnClickListener(View.OnClickListener {
            // No lower bound, so repeated presses can drive the size to zero or below.
            textSize -= 2
            textViewDialog!!.textSize = textSize.toFloat()
        })
        // Reads the header from the arguments bundle set in showExitDialog; setContext must have
        // run first or this bundle is missing.
        val header = arguments!!.getSerializable("header") as String
        textViewDialog!!.text = header
        return dialog
    }

    //here to give some text to set text in the dialog.
    fun setHeader(str: String?) {
        // Requires setContext to have been called first, since that creates the bundle.
        args!!.putString("header", str)
    }

    //set the context instead of creating the parameter constructor
    fun setContext(act: Activity?): ExitDialogFragment {
        // Throws if act is null; setContext creates a fresh bundle, discarding any header set
        // earlier.
        context = act!!
        //declare new bundle to put extras.
        val bundle = Bundle()
        args = bundle
        //default header.
        args!!.putString("header", "header")
        Log.i("HOP", "set context")
        return this
    }

    //handle the manager in dialog class.
    fun setFragmentManager(fm: FragmentManager) {
        fragmentManager = fm
    }

    //show the dialog with the stored fragment manager.
    fun showExitDialog() {
        // Arguments must be attached before the dialog is shown so onCreateDialog can read the
        // header.
        arguments = args
        show(fragmentManager, "fm")
    }
}

package com.valtetra.yasinsuresi.c

import android.app.Activity
import android.view.Window

/**
 * Class is used to hide the title bar from the window.
 */
object WindowHelper {

    /**
     * Hide the title bar from the view
     * @param act the activity whose title bar is hidden
     */
    fun requestNoTitle(act: Activity) {
        // Must be called before the activity sets its content view.
        act.requestWindowFeature(Window.FEATURE_NO_TITLE)
    }
}

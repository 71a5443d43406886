// Stand-in for the material-dialogs library, whose release needs Android support libraries that no
// registry here serves. Only the members this app calls: a plain AlertDialog with a title, content
// and two buttons that call their callbacks.
package com.afollestad.materialdialogs

import android.app.AlertDialog
import android.content.Context

enum class DialogAction { POSITIVE, NEGATIVE }

/**
 * Built here on AlertDialog, so Robolectric's ShadowAlertDialog reports it. The material-dialogs
 * MaterialDialog is not an AlertDialog and draws its own layout.
 */
class MaterialDialog private constructor(builder: Builder) : AlertDialog(builder.context) {

    init {
        setTitle(builder.title)
        setMessage(builder.content)
        setCancelable(builder.cancelable)
        setButton(BUTTON_POSITIVE, builder.positiveText) { _, _ ->
            builder.onPositive?.onClick(this, DialogAction.POSITIVE)
        }
        setButton(BUTTON_NEGATIVE, builder.negativeText) { _, _ ->
            builder.onNegative?.onClick(this, DialogAction.NEGATIVE)
        }
    }

    interface SingleButtonCallback {
        fun onClick(dialog: MaterialDialog, which: DialogAction)
    }

    class Builder(val context: Context) {
        internal var title: CharSequence? = null
        internal var content: CharSequence? = null
        internal var positiveText: CharSequence? = null
        internal var negativeText: CharSequence? = null
        internal var onPositive: SingleButtonCallback? = null
        internal var onNegative: SingleButtonCallback? = null
        internal var cancelable = true

        fun title(resId: Int) = apply { title = context.getText(resId) }
        fun content(resId: Int) = apply { content = context.getText(resId) }
        fun positiveText(resId: Int) = apply { positiveText = context.getText(resId) }
        fun negativeText(resId: Int) = apply { negativeText = context.getText(resId) }
        fun onPositive(callback: SingleButtonCallback) = apply { onPositive = callback }
        fun onNegative(callback: SingleButtonCallback) = apply { onNegative = callback }
        fun cancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun show(): MaterialDialog = MaterialDialog(this).also { it.show() }
    }
}

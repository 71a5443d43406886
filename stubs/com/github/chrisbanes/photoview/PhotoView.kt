// Stand-in for the PhotoView library, not served here: a plain ImageView without zoom.
package com.github.chrisbanes.photoview

import android.content.Context
import android.widget.ImageView

/**
 * Only the Context constructor, unlike PhotoView.
 */
open class PhotoView(context: Context) : ImageView(context)

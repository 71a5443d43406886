/*
 * Feeds a pager one zoomable PhotoView for each resource id in pages, in array order. Each view is
 * built on demand, added to the container and returned as its own key. That is why
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.valtetra.yasinsuresi.a

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.github.chrisbanes.photoview.PhotoView

class ImagePagerAdapter(private val pages: IntArray, private val context: Context) :
        PagerAdapter() {


    override fun getCount(): Int = pages.size


    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = createImageView(pages[position])
        container.addView(imageView, 0)
        return imageView
    }


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }


    private fun createImageView(resId: Int): ImageView {
        val imageView = PhotoView(context)
        imageView.setImageResource(resId)
        // FIT_XY stretches the image to fill the view in both directions, ignoring its aspect
        // ratio.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        return imageView
    }

}

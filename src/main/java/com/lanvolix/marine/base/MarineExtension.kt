/*
 * Adds an ImageView extension that loads a URL through Glide and reports the outcome to two caller
 * callbacks. The listener only notifies the caller; Glide still performs its normal placeholder,
 * display and failure handling.
 */
package com.lanvolix.marine.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Default placeholder argument used when the caller supplies no drawable resource.
 */
const val NO_PLACEHOLDER = -1

fun ImageView.loadUrlWithGlideListener(
    context: Context?,
    url: String?,
    placeholder: Int = NO_PLACEHOLDER,
    onResourceReady: () -> Unit,
    onLoadFailed: () -> Unit,
) {
    // If context or url is null, nothing is requested and neither callback runs, so the view keeps
    // its current drawable.
    if (context != null && url != null) {
        Glide.with(context)
            .load(url)
            .placeholder(placeholder)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    onLoadFailed.invoke()
                    // Returning false lets Glide carry on with its usual failure handling after
                    // the callback.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    onResourceReady.invoke()
                    // Returning false lets Glide still set the drawable into this view; the
                    // callback only observes.
                    return false
                }
            }).into(this)
    }
}

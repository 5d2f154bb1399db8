/*
 * Loads an image URL into an image view with Glide and fills two optional text views from a JSON
 * object. The description and issue-time arguments are key names looked up in that object, not the
 * text to show.
 */
package com.lanvolix.marine.maps

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import org.json.JSONException
import org.json.JSONObject

object PlayerFunctions {
    /**
     * Protects against NullPointerException and updates player
     * image, description and issueTime.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun displayPlayerImage(
        activity: Activity?,
        objData: JSONObject,
        url: String?,
        imageView: ImageView?,
        progressBar: ProgressBar?,
        description: String?,
        description_textview: TextView?,
        issueTime: String?,
        issueTime_textview: TextView?
    ) {
        // A null activity or image view ends the call before anything is updated, so both text
        // views are left unchanged too.
        if (activity == null) return
        if (imageView == null) return
        try {
            Glide.with(activity)
                .load(url)
                .placeholder(imageView.drawable)
                .into(imageView)
        } catch (e: Exception) {
        }
        if (description != null && description_textview != null) {
            // JSONObject.getString throws JSONException when the key is absent, and the exception
            // leaves this method, as its annotation declares, after the image load has already
            // been requested.
            description_textview.text = objData.getString(description)
        }
        if (issueTime != null && issueTime_textview != null) {
            issueTime_textview.text = objData.getString(issueTime)
        }
    }
}

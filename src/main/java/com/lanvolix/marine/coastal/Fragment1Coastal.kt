package com.lanvolix.marine.coastal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lanvolix.marine.MainActivity
import com.lanvolix.marine.R
import com.lanvolix.marine.api.HttpHelper
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.util.Locale

/**
 * Coastal forecast screen. The forecast is fetched again on every resume, so each return to this
 * screen re-runs the loading sequence.
 */
class Fragment1Coastal : Fragment() {

    override fun onResume() {
        super.onResume()

        // Correct the background
        val backgroundImage = requireActivity().findViewById<ImageView>(R.id.coastal_background)
        backgroundImage.setImageDrawable(
            MainActivity.getWallpaper(
                activity,
                resources
            )
        )
        // Runs after the background is set, so the loading frame shows over the current wallpaper
        // while the request is in flight.
        getCoastalData()
    }

    /**
     * Returns no view when there is no parent container. The view is not attached here because the
     * fragment manager adds it itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout resource that'll be returned
        if (container == null) return null
        else return inflater.inflate(R.layout.coastal_fragment_one, container, false)
    }

    /**
     * Looks views up through the activity, not this fragment's view. Both lookups use soft casts,
     * so a missing or differently typed view is skipped rather than throwing.
     */
    fun showError(error: String) {
        val progressBar = requireActivity().findViewById<View>(R.id.coastal_frag1_progressbar)
        val progressFrame = progressBar as? ProgressBar

        val errorView = requireActivity().findViewById<View>(R.id.coastal_frag1_error)
        val errorText = if (errorView is TextView) errorView else null

        errorText?.text = error
        errorText?.visibility = View.VISIBLE
        progressFrame?.visibility = View.GONE
    }

    private fun getCoastalData() {
        val coastalLocation = MainActivity.COASTAL_LOCATION

        // Obtain a handle to the detail view and the loading frame.
        val output = requireActivity().findViewById<ScrollView>(R.id.coastal_frag1_detail)
        val loading = requireActivity().findViewById<RelativeLayout>(R.id.coastal_frag1_loading)

        // Hide the content frame and show the progress bar
        output.visibility = View.GONE
        loading.visibility = View.VISIBLE

        // Fire off a request to retrieve the latest coastal forecast JSON
        val api = HttpHelper.api
        // The location name is lowercased in English whatever the device locale, and spaces become
        // hyphens, e.g. "Hauraki Gulf" becomes "hauraki-gulf".
        api.getCoastalMarineForecast(coastalLocation.lowercase(Locale.ENGLISH).replace(" ", "-"))
            .enqueue(object : Callback<ResponseBody>{
                // Also called for non-2xx codes. Retrofit gives a null body then, so the `!!`
                // throws and the outer catch shows the error.
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // A fragment that has been left has no screen to fill.
                    if (!isAdded) return
                    try {
                        Timber.d(response.code().toString())

                        // Obtain JSON data from the body
                        val objData = JSONObject(response.body()!!.string())

                        // Parse the forecast object
                        try {
                            // Extract state and string value
                            val objForecast = objData.getJSONObject("forecast")
                            // getString throws JSONException when a key is missing, which the
                            // inner catch turns into the error message.
                            val forecastState = objForecast.getString("forecast")
                            val issuedTime = objForecast.getString("issued")
                            val validTime = objForecast.getString("validTo")

                            // Update the view fields
                            activity!!.findViewById<TextView>(R.id.coastal_frag1_forecast).text = forecastState
                            activity!!.findViewById<TextView>(R.id.coastal_frag1_issued).text = "Issued at $issuedTime"
                            activity!!.findViewById<TextView>(R.id.coastal_frag1_valid).text = "Valid to $validTime"

                            // Get the warning string from the object, if present
                            val warningView = requireActivity().findViewById<TextView>(R.id.coastal_warning)
                            var warningData: String = ""
                            // The warning is optional. When it is absent an empty string is passed
                            // on. Trimming drops every leading and trailing char up to and
                            // including space, control characters included.
                            if (objData.has("warning")) warningData = objData.getString("warning").trim { it <= ' ' }

                            // Pass the warning string to the display warning strip function
                            MainActivity.displayWarningStrip(warningData, warningView, resources)

                            // Hide the progress bar and show the content frame
                            output.visibility = View.VISIBLE
                            // The content frame only becomes visible once every required field has
                            // parsed.
                            loading.visibility = View.GONE
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showError(getString(R.string.load_data_error))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showError(getString(R.string.load_data_error))
                    }
                }

                // Covers network errors and any failure before a response is produced.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    if (!isAdded) return
                    showError(getString(R.string.load_data_error))
                }
            })
    }
}

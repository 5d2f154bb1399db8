/*
 * Builds the about screen in one pass of onCreateView and keeps no state between calls. It loads a
 * fixed terms notice with a link into a WebView and shows the release version name. When Constants
 * reports a test backend, it adds the test server name in red. An optional image opens an external
 * web page through an ACTION_VIEW intent.
 */
package com.lanvolix.marine.about

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lanvolix.marine.BuildConfig
import com.lanvolix.marine.Constants
import com.lanvolix.marine.R

class AboutFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val rootView = inflater.inflate(R.layout.activity_about, container, false)
        val webviewCopyright = rootView.findViewById<WebView>(R.id.about_webview)
        webviewCopyright.loadDataWithBaseURL(
            "",
            "<p style='text-align:center'>"
                    + "The information is provided for your own personal non-commercial use in accordance with the "
                    + "<a href='http://about.lanvolix.com/application-terms/'>LanvoLix application terms and conditions.</a>",
            "text/html", "utf-8", "not_needed"
        )

        val version = rootView.findViewById<TextView>(R.id.about_version)
        // The text is HTML, so it goes through Html.fromHtml below to render the markup. On a test
        // backend it becomes two lines: the release line, then a red "Test server:" line with the
        // server name.
        val version_number = if (Constants.isUsingTestBackendServer())
            "LanvoLix Release " + BuildConfig.VERSION_NAME + "<br><font color=\"red\">Test server: <b>" + Constants.getTestBackendServerName() + "</font></b>"
        else
            "LanvoLix Release " + BuildConfig.VERSION_NAME

        version.text = Html.fromHtml(version_number)

        // If the layout has no such image, findViewById gives null and no click handler is set.
        val pikselin = rootView.findViewById<ImageView>(R.id.pikselin)
        pikselin?.setOnClickListener { v -> gotoPikselin(v) }

        return rootView
    }

    private fun gotoPikselin(v: View) {
        // ACTION_VIEW with an http Uri hands the page to whatever browser app the system resolves.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example"))
        startActivity(browserIntent)
    }
}

/*
 * Fetches the warnings JSON through AQuery each time the screen resumes, finds the entry whose
 * "code" equals the code passed in the launching intent, and shows that entry's first edition HTML
 * in a WebView before hiding the loading overlay. onCreate must run first so that code is set
 * before onResume starts the request. A null response, no matching entry or a JSON error all leave
 * the unavailable text from Constants on screen.
 */
package com.lanvolix.marine.warnings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lanvolix.marine.Constants;
import com.lanvolix.marine.MainActivity;
import com.lanvolix.marine.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarningsActivity extends MainActivity {
    /**
     * This screen's own code, set from the launching intent in onCreate, which runs before
     * onResume reads it.
     */
    String code = null;

    @Override
    public void onResume() {
        super.onResume();

        String url = "https://mobile-apps.lanvolix.com/publicData/mobileWarningsForLocation_marine-app";

        AQuery aq = new AQuery(this);

        try {
            // AQuery may answer from its cache while the cached copy is younger than
            // Constants.FORECAST_EXPIRE; the null check below covers a response that did not
            // arrive.
            aq.ajax(url, JSONObject.class, Constants.FORECAST_EXPIRE, new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    // Starts as the fallback text and is replaced only when a matching code is
                    // found, so a null response or an unknown code shows the unavailable message.
                    String html = Constants.warningsUnavailableText;

                    try {
                        if (json != null) {

                            JSONArray objWarnings = null;

                            objWarnings = json.getJSONArray("warnings");


                            // try to find the requested code
                            for (int j = 0; j < objWarnings.length(); j++) {


                                // Comparing the JSON value against code means a null code never
                                // matches, and the fallback text is kept.
                                if (objWarnings.getJSONObject(j).getString("code").equals(code)) {

                                    // Only edition 0 is read; an empty or missing editions array
                                    // throws JSONException, which the catch below handles.
                                    html = objWarnings.getJSONObject(j).getJSONArray("editions").getJSONObject(0).getString("datum");
                                    break;
                                }
                            }
                        }

                        WebView myWebView = (WebView) findViewById(R.id.warnings_webview_html);
                        // Zoom controls are turned on for every code except MARINE_WARNINGS.
                        if (!code.equals("MARINE_WARNINGS")) {
                            myWebView.getSettings().setSupportZoom(true);
                            myWebView.getSettings().setBuiltInZoomControls(true);
                        }
                        // The base URL lets relative links and images in the HTML resolve against
                        // the public data path.
                        myWebView.loadDataWithBaseURL("https://mobile-apps.lanvolix.com/publicData/", html, "text/html", "UTF-8", "");

                        // hide the loading screen
                        RelativeLayout layout = (RelativeLayout) findViewById(R.id.warnings_loading);
                        layout.setVisibility(View.GONE);


                    } catch (JSONException e) {
                        e.printStackTrace();
                        WebView myWebView = (WebView) findViewById(R.id.warnings_webview_html);
                        // Each JSONException is thrown before html is reassigned, so this always
                        // shows the fallback text, without the zoom settings.
                        myWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

                        // hide the loading screen
                        RelativeLayout layout = (RelativeLayout) findViewById(R.id.warnings_loading);
                        layout.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warnings);

        // Null when the intent carries no "code" extra.
        code = getIntent().getStringExtra("code");
    }
}

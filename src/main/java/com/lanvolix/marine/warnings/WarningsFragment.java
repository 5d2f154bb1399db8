/*
 * Shows the HTML text of one warning, chosen by a "code" argument, in a WebView. On each resume it
 * fetches the warning list and finds the first entry whose code matches. It loads the "datum" of
 * that entry's first edition, or the unavailable text if nothing matches. A failed request or any
 * exception while parsing also loads whatever html holds, then hides the loading panel when the
 * view is found. The code lives in a static field: onCreateView writes it, and the callbacks read
 * it later.
 */
package com.lanvolix.marine.warnings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lanvolix.marine.Constants;
import com.lanvolix.marine.R;
import com.lanvolix.marine.api.HttpHelper;
import com.lanvolix.marine.base.BaseFragment;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WarningsFragment extends BaseFragment {

    /**
     * Static, so every instance shares the code from the most recently created view, and a
     * callback reads it when the response arrives, not when the request was sent.
     */
    static String code;
    View root = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.activity_warnings, container, false);
        // Requires arguments to be set; a missing "code" key leaves code null, so the later
        // code.equals throws inside the try and the catch shows the fallback.
        code = getArguments().getString("code");
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        HttpHelper.getApi().getWarningList().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Starts as the fallback, so it stays the unavailable text when no entry matches;
                // the catch loads whatever html holds at the point of failure.
                String html = Constants.warningsUnavailableText;

                try {
                    // Retrofit gives a null body for non-2xx responses, which throws here and
                    // lands in the catch.
                    JSONArray warnings = new JSONObject(response.body().string()).getJSONArray("warnings");

                    for (int i = 0; i < warnings.length(); i++) {
                        if (warnings.getJSONObject(i).getString("code").equals(code)) {
                            // Only the first edition is shown.
                            html = warnings.getJSONObject(i).getJSONArray("editions").getJSONObject(0).getString("datum");
                            break;
                        }
                    }

                    WebView warningWebview = root.findViewById(R.id.warnings_webview_html);

                    // Every warning except MARINE_WARNINGS gets pinch and built-in zoom.
                    if (!code.equals("MARINE_WARNINGS")) {
                        warningWebview.getSettings().setSupportZoom(true);
                        warningWebview.getSettings().setBuiltInZoomControls(true);
                    }

                    // Relative links in the warning HTML resolve against PUBLIC_DATA; the fallback
                    // paths use an empty base.
                    warningWebview.loadDataWithBaseURL(Constants.PUBLIC_DATA, html, "text/html", "UTF-8", "");

                    RelativeLayout loading = root.findViewById(R.id.warnings_loading);
                    loading.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    WebView warningWebview = root.findViewById(R.id.warnings_webview_html);

                    if (warningWebview != null) {
                        warningWebview.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                    }

                    RelativeLayout loading = root.findViewById(R.id.warnings_loading);
                    if (loading != null) {
                        loading.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                String html = Constants.warningsUnavailableText;
                WebView warningWebview = root.findViewById(R.id.warnings_webview_html);

                if (warningWebview != null) {
                    warningWebview.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                }

                RelativeLayout loading = root.findViewById(R.id.warnings_loading);
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }
}

/*
 * Fragment that inflates the info page layout and loads a fixed external safety website into its
 * WebView each time its view is created.
 */
package com.lanvolix.marine.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanvolix.marine.R;
import com.lanvolix.marine.base.BaseFragment;

public class InfoPages extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_infopage, container, false);

        WebView wv = (WebView) rootView.findViewById(R.id.webview_html);
        // Each new view inflates a new WebView, so the page is loaded again every time.
        wv.loadUrl("https://saferboating.org.nz/");

        return rootView;
    }
}

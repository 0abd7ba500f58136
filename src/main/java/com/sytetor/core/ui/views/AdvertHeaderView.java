package com.sytetor.core.ui.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytetor.core.R;
import com.sytetor.core.SyteTorApp;

/**
 * This class is responsible for building and managing the app's adverts view
 */
public class AdvertHeaderView extends RelativeLayout {
    private static final String AD_RESOURCE_PATH = "file:///android_asset/ads.html";

    @BindView(R.id.advert_wbv) WebView mContentWebView;

    public AdvertHeaderView(Context context) {
        this(context, null);
    }

    public AdvertHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this view, so binding must follow inflation or advert_wbv will
        // not be found.
        LayoutInflater.from(context).inflate(R.layout.view_layout_ads, this, true);
        ButterKnife.bind(this);

        // With adverts off the view is hidden and the web view is never configured or loaded,
        // though it is still bound.
        if (!getResources().getBoolean(R.bool.has_adverts)) {
            setVisibility(View.GONE);
            return;
        }

        mContentWebView.getSettings().setBuiltInZoomControls(false);
        mContentWebView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl so resource loads and clicks on the first page are
        // already intercepted.
        mContentWebView.setWebViewClient(new AdWebClient());
        mContentWebView.loadUrl(AD_RESOURCE_PATH);
    }

    /**
     * This class extends the standard webview client and overrides the onLoadResource and
     * shouldOverrideUrlLoading methods to intercept when an ad has been clicked so it can be sent
     * to the default browser.
     */
    class AdWebClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            // Advert destinations open in the browser instead of loading here. Every other
            // resource loads as normal.
            if (!launchAdInBrowser(url)) {
                super.onLoadResource(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from navigating itself. Urls without the marker are
            // neither loaded nor opened.
            launchAdInBrowser(url);
            return true;
        }

        /**
         * Opens an advertisers url using an app not chooser so the item clicked is launched directly in
         * the default browser
         *
         * @param url The url to load into the browser
         * @return True if the url was an advert destination and was launched
         */
        private boolean launchAdInBrowser(String url) {
            // Only urls containing "__oadest" count as advert destinations. The application
            // context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to start the
            // browser.
            if (url.contains("__oadest")) {
                // launch using an intent so the requested url is loaded in the default browser and not the app
                SyteTorApp.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }
            return false;
        }
    }
}

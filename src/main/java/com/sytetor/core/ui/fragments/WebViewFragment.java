/*
 * Shows one web page, whose URL comes from the fragment arguments, in a WebView with JavaScript,
 * DOM storage and zoom turned on, plus reload, back and forward buttons. newInstance stores the
 * URL, onCreate reads it back, and onViewCreated binds the views, configures the WebView and loads
 * the page. Links open inside the same WebView, and a spinner follows load progress.
 */
package com.sytetor.core.ui.fragments;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sytetor.core.R;

import timber.log.Timber;

public class WebViewFragment extends BaseFragment {

    private static final String TAG = "WebViewFragment";
    /**
     * Argument key shared by newInstance and onCreate; the URL only arrives if both use it.
     */
    private static final String API_URL_KEY = "API_URL_KEY";

    @BindView(R.id.webContent)
    WebView mWebView;
    @BindView(R.id.prgLoading)
    ProgressBar mLoadingSpinner;

    private String mUrl;

    public WebViewFragment() {

    }

    public static WebViewFragment newInstance(String url) {

        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(API_URL_KEY, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mUrl stays null, and onViewCreated passes that to loadUrl.
        if (getArguments() != null) {
            mUrl = getArguments().getString(API_URL_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_screen_web, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, since the WebView and spinner fields are null until ButterKnife
        // fills them.
        ButterKnife.bind(this, view);

        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setBuiltInZoomControls(true);

        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);

        // The version checks skip each call on devices below the named API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setLoadWithOverviewMode(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP content, as modern browsers do.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(100);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            // Loading the URL here and returning true keeps every link navigation inside this
            // WebView instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The spinner shows below 100 percent and hides at 100, so it also tracks loads
                // started by links and by the buttons.
                mLoadingSpinner.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
            }
        });

        mWebView.loadUrl(mUrl);
    }

    @OnClick(R.id.btnReload)
    public void reloadClicked(View view) {
        // Shown at once; onProgressChanged hides it when the reload reaches 100.
        mLoadingSpinner.setVisibility(View.VISIBLE);
        mWebView.reload();
    }

    @OnClick(R.id.btnNext)
    public void nextClicked(View view) {
        mWebView.goForward();
    }

    @OnClick(R.id.btnPre)
    public void previousClicked(View view) {
        mWebView.goBack();
    }

    /**
     * Overrides without calling super, so on stop this class only logs, and the same holds for
     * onFragmentDestroyed below.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onFragmentStopped() {
        Timber.v("onFragmentStopped");
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onFragmentDestroyed() {
        Timber.v("onFragmentDestroyed");
    }
}

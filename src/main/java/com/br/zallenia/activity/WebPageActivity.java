package com.br.zallenia.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.br.zallenia.R;

/**
 * A screen around one WebView: JavaScript and DOM storage on, links open inside the screen, and
 * the header's back arrow and the back key walk the page history before closing it.
 */
public abstract class WebPageActivity extends BaseActivity implements View.OnClickListener {
	protected WebView webView;

	protected void initWebView(WebView view) {
		webView = view;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Links open inside this screen, not in an outside browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				openLink(view, url);
				return true;
			}
		});
	}

	protected void openLink(WebView view, String url) {
		view.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_img_left) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

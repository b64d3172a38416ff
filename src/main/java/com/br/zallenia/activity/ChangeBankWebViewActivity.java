package com.br.zallenia.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.br.zallenia.R;
import com.br.zallenia.util.HeadBar;

/**
 * The web pages that change the settlement card or the phone number (extras "url", "title").
 * The page returns to the app through the url_scheme it was given (yunfu://...): loading that
 * address closes the screen.
 */
public class ChangeBankWebViewActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_bank_webview);
		Bundle bundle = getIntent().getExtras();
		HeadBar.show(this, bundle == null ? "" : bundle.getString("title"), this);
		initWebView((WebView) findViewById(R.id.webview));
		if (bundle != null && bundle.getString("url") != null) {
			webView.loadUrl(bundle.getString("url"));
		}
	}

	@Override
	protected void openLink(WebView view, String url) {
		if (url.startsWith("yunfu://")) {
			finish();
		} else {
			view.loadUrl(url);
		}
	}
}

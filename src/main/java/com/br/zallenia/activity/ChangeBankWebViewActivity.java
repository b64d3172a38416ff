package com.br.zallenia.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;

/**
 * The web pages that change the settlement card or the phone number (extras "url", "title").
 * The page returns to the app through the url_scheme it was given (yunfu://...): loading that
 * address closes the screen.
 */
public class ChangeBankWebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_bank_webview);
		Bundle bundle = getIntent().getExtras();
		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setText(bundle == null ? "" : bundle.getString("title"));
		text_title.setTextColor(getResources().getColor(R.color.white));
		ImageView head_img_left = (ImageView) findViewById(R.id.head_img_left);
		head_img_left.setVisibility(View.VISIBLE);
		head_img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		head_img_left.setOnClickListener(this);
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("yunfu://")) {
					finish();
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
		if (bundle != null && bundle.getString("url") != null) {
			webView.loadUrl(bundle.getString("url"));
		}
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

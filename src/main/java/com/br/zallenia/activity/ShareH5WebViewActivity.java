package com.br.zallenia.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.util.Share_Leon;

/**
 * A web page in the app: extras url and title. With the optional extra share_text, the header's
 * right button shares the page to WeChat with that text. It serves every caller that passes only
 * url and title (the ranking, the custom wallet entries, the UnionPay H5 pay page ...).
 */
public class ShareH5WebViewActivity extends WebPageActivity {
	private String url;
	private String title;
	private String share_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testwebview);
		Bundle extras = getIntent().getExtras();
		url = extras == null ? "" : extras.getString("url", "");
		title = extras == null ? "" : extras.getString("title", "");
		share_text = extras == null ? null : extras.getString("share_text");
		TextView text_title = (TextView) findViewById(R.id.head_text_title);
		text_title.setText(title);
		text_title.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(this);
		findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		ImageView head_img_right = (ImageView) findViewById(R.id.head_img_right3);
		if (share_text != null) {
			head_img_right.setImageResource(R.drawable.more_select_icon);
			head_img_right.setVisibility(View.VISIBLE);
			head_img_right.setOnClickListener(this);
		} else {
			head_img_right.setVisibility(View.GONE);
		}
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		initWebView((WebView) findViewById(R.id.mywebview));
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_img_right3) {
			Share_Leon.getInstance().ShareToWx_web(this, url, R.drawable.ic_launcher, title, share_text, 0);
		} else {
			super.onClick(v);
		}
	}
}

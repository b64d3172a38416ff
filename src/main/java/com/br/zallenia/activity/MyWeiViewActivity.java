package com.br.zallenia.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.br.zallenia.R;

/**
 * 网页展示：shows the page of the "url" extra under the "title" extra (agreement, instructions,
 * profit explanation). Back walks the page history first.
 */
public class MyWeiViewActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wei_view);
		Bundle bundle = getIntent().getExtras();
		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setText(bundle.getString("title"));
		ImageView head_img_left = (ImageView) findViewById(R.id.head_img_left);
		head_img_left.setVisibility(View.VISIBLE);
		head_img_left.setOnClickListener(this);
		initWebView((WebView) findViewById(R.id.my_wei_view_webview));
		webView.loadUrl(bundle.getString("url"));
	}
}

/*
 * Shows the amount and a QR code built from the url extra for the payer to scan; the back arrow
 * closes the screen. Nothing is refreshed after onCreate.
 */
package com.br.zallenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.util.CreateQRImage;

/**
 * The collection QR code of a WeChat or Alipay channel: extras url (what the payer scans) and
 * money.
 */
public class WX_QR_NEW2Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_qr_new2);
		// Both extras default to empty strings when their keys are absent.
		String url = getIntent().getExtras().getString("url", "");
		String money = getIntent().getExtras().getString("money", "");
		((TextView) findViewById(R.id.head_text_middle)).setText("扫码收款");
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		((TextView) findViewById(R.id.wx_qr_text_money)).setText("¥" + money + "元");
		ImageView qr = (ImageView) findViewById(R.id.wx_qr_img);
		qr.setImageBitmap(new CreateQRImage().createQRImage(url, 500));
	}
}

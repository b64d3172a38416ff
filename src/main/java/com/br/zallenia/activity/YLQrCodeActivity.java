/*
 * Shows the payment screen for a face-to-face order from the launching intent's extras: a header
 * with a back arrow, the order's text fields, and a QR bitmap made from pay_url. Each text field
 * falls back to an empty string when its extra is missing, so a missing key shows only the label.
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
 * The UnionPay QR code of a face-to-face order: extras sn, money, type_name, order_type, pay_url
 * (what the payer scans) and the three description lines desc1..desc3.
 */
public class YLQrCodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yl_qrcode);
		// Read once; every getString below uses this bundle and the "" default.
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.head_text_middle)).setText("银联二维码");
		// The left header arrow is shown here and only closes the screen.
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		((TextView) findViewById(R.id.yl_qr_text_sn)).setText("订  单  号：" + extras.getString("sn", ""));
		((TextView) findViewById(R.id.yl_qr_text_type)).setText("交易类型：" + extras.getString("type_name", ""));
		((TextView) findViewById(R.id.yl_qr_text_money)).setText("¥" + extras.getString("money", "") + "元");
		((TextView) findViewById(R.id.yl_qr_text_desc1)).setText(extras.getString("desc1", ""));
		((TextView) findViewById(R.id.yl_qr_text_desc2)).setText(extras.getString("desc2", ""));
		((TextView) findViewById(R.id.yl_qr_text_desc3)).setText(extras.getString("desc3", ""));
		ImageView qr = (ImageView) findViewById(R.id.yl_qr_img);
		// CreateQRImage encodes pay_url into a bitmap with 500 as its size argument; a missing
		// pay_url is passed on as "".
		qr.setImageBitmap(new CreateQRImage().createQRImage(extras.getString("pay_url", ""), 500));
	}
}

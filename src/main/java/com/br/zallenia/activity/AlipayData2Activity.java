/*
 * Shows the merchant's Alipay collection status from the stored profile, under a white title on a
 * header bar in the text colour, with a back arrow that closes the screen. Only app.status "1"
 * shows 已开通; every other value, "0" included, shows the 待导入 text.
 */
package com.br.zallenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;

/**
 * The Alipay data status view, for app.status "0" (待导入: submitted, waiting to be imported) and
 * "1" (已开通).
 */
public class AlipayData2Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay_data2);
		TextView title = (TextView) findViewById(R.id.head_text_middle);
		title.setText("支付宝资料");
		title.setTextColor(getResources().getColor(R.color.white));
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		ImageView left = (ImageView) findViewById(R.id.head_img_left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The status is read once in onCreate from the saved user info, so the text does not
		// change while the screen is open, even if the stored profile is updated.
		String status = SPConfig.getInstance(this).getUserInfo().getProfile().getAlipay_data().getApp().getStatus();
		TextView tv_status = (TextView) findViewById(R.id.tv_alipay_status);
		TextView tv_hint = (TextView) findViewById(R.id.tv_alipay_hint);
		if (status.equals("1")) {
			tv_status.setText("已开通");
			tv_hint.setText("您的支付宝收款已开通，可以使用支付宝收款");
		} else {
			tv_status.setText("待导入");
			tv_hint.setText("您的支付宝资料已提交，正在等待导入，请耐心等待");
		}
	}
}

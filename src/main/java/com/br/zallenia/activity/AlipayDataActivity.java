/*
 * Shows why the merchant's Alipay collection is not open yet and offers a button to complete the
 * data. onCreate reads app.status and the audit memo from the stored user info. The button's
 * handler checks the platform flag merchant_auth at click time. It then either opens
 * MerJinJianActivity titled 商家进件 and closes this screen, or shows a not-yet-open toast.
 */
package com.br.zallenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.LoginData;

/**
 * The Alipay data screen for app.status "2" (未完善) and "3" (不通过, with the audit memo). The data
 * are the merchant's onboarding data (name, Alipay category, region, address, contact), so "去完善"
 * opens the onboarding form MerJinJianActivity when the platform has it open.
 */
public class AlipayDataActivity extends BaseActivity implements View.OnClickListener {

	private SPConfig spConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay_data);
		spConfig = SPConfig.getInstance(this);
		TextView title = (TextView) findViewById(R.id.head_text_middle);
		title.setText("支付宝资料");
		title.setTextColor(getResources().getColor(R.color.white));
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		ImageView left = (ImageView) findViewById(R.id.head_img_left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		LoginData user = spConfig.getUserInfo();
		String status = user.getProfile().getAlipay_data().getApp().getStatus();
		TextView tv_status = (TextView) findViewById(R.id.tv_alipay_status);
		TextView tv_hint = (TextView) findViewById(R.id.tv_alipay_hint);
		// Only "3" gets the rejection text; any other status falls through to 未完善.
		if (status.equals("3")) {
			tv_status.setText("不通过");
			String memo = user.getProfile().getAudit_memo();
			// A null or empty memo leaves out the colon part; the memo "照片模糊" gives
			// "您的支付宝资料审核未通过：照片模糊，请修改后重新提交".
			tv_hint.setText("您的支付宝资料审核未通过" + (memo == null || memo.equals("") ? "" : "：" + memo) + "，请修改后重新提交");
		} else {
			tv_status.setText("未完善");
			tv_hint.setText("请完善商户资料后开通支付宝收款");
		}
		Button next = (Button) findViewById(R.id.next_btn_ok);
		next.setText("去完善");
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.next_btn_ok:
			// merchant_auth is re-read from SPConfig on each tap, and only "1" opens the form.
			// This screen then finishes, so Back from the form skips it.
			if (spConfig.getUserInfo().getGlobal().getMerchant_auth().equals("1")) {
				Bundle bundle = new Bundle();
				bundle.putString("title", "商家进件");
				startIntentPost(this, MerJinJianActivity.class, bundle);
				finish();
			} else {
				ShowToast(this, "该功能暂未开放，敬请期待！");
			}
			break;
		default:
			break;
		}
	}
}

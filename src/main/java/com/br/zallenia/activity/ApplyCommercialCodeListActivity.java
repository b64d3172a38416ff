/*
 * Lets a merchant that is not yet opened see where the one-code-pay application stands and start
 * it. The status label is refreshed in onResume from the stored profile, so it shows changes saved
 * while the form was open. Tapping the application row opens MerJinJianActivity titled 商户一码付 when
 * merchant_auth is "1"; otherwise a 提示 dialog says the feature is not open yet.
 */
package com.br.zallenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.HeadBar;

/**
 * 申请商户一码付, for a merchant not yet opened (mer_status other than "4"): shows where the
 * application stands and leads to the merchant application form (MerJinJianActivity) when the
 * platform has merchant applications open (merchant_auth "1").
 */
public class ApplyCommercialCodeListActivity extends BaseActivity implements View.OnClickListener {

	/** Indexed by mer_status "0".."3". */
	private static final String[] MER_STATUS = { "尚未申请", "待审核", "待绑定", "审核不通过" };

	private SPConfig spConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_commercial_code_list);
		spConfig = SPConfig.getInstance(this);
		HeadBar.show(this, "申请商户一码付", this);
		LinearLayout apply_mer_layout = (LinearLayout) findViewById(R.id.apply_mer_layout);
		apply_mer_layout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String mer_status = spConfig.getUserInfo().getProfile().getMerchant().getMer_status();
		TextView tv_mer_status = (TextView) findViewById(R.id.tv_mer_status);
		// The length check keeps only single-character codes. "2" gives index 2, 待绑定. "" gets
		// index 0 from indexOf but fails the length test, and "4" or "12" give an empty label.
		int i = "0123".indexOf(mer_status);
		tv_mer_status.setText(mer_status.length() == 1 && i >= 0 ? MER_STATUS[i] : "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.apply_mer_layout:
			if (spConfig.getUserInfo().getGlobal().getMerchant_auth().equals("1")) {
				Bundle bundle = new Bundle();
				bundle.putString("title", "商户一码付");
				// Unlike AlipayDataActivity, this screen stays open, so returning from the form
				// runs onResume and re-reads mer_status.
				startIntentPost(this, MerJinJianActivity.class, bundle);
			} else {
				DialogUtil dialog = new DialogUtil(this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
					@Override
					public void confirm() {
					}

					@Override
					public void cancle() {
					}
				});
				TextView content = new TextView(this);
				content.setText("该功能暂未开放，敬请期待！");
				dialog.setContent(content);
			}
			break;
		default:
			break;
		}
	}
}

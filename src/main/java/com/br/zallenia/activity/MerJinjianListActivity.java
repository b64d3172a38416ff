/*
 * A merchant menu screen that sends taps on four rows to other screens, reading the stored login
 * data through SPConfig each time a row is tapped. The merchant-entry and store-management rows
 * open only when the merchant_auth flag is "1", and the business-rules row opens only when its URL
 * is not empty. Otherwise the screen shows a notice dialog built by ShowDialog2. The screen
 * registers with EventBus in onCreate and unregisters in onDestroy, so that in between a
 * CloseActivityEvent whose message is true finishes it.
 */
package com.br.zallenia.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.CloseActivityEvent;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.util.DialogUtil;

import de.greenrobot.event.EventBus;

public class MerJinjianListActivity extends BaseActivity implements View.OnClickListener{

	public String NotAudit="0";// 未审核
	public String Normal="2";
	public String Freeze="-1";// 冻结
	public String NotPerfect="2";// 资料不完善
	public String OutofCourt="3";
	
	private LoginData userInfo;
	/**
	 * Set in onCreate and read on every click, so each tap sees the user info stored at that
	 * moment, not a copy taken when the screen opened.
	 */
	private SPConfig spConfig;
	
	private TextView tv_mer_jinjian_status,tv_bank_info_status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mer_jinjian_list);
		// Must be assigned before any click can arrive, because every onClick branch except the
		// back arrow dereferences it.
		spConfig = SPConfig.getInstance(this);
		// Paired with the unregister call in onDestroy, so the bus holds no reference to this
		// activity after it is destroyed.
		EventBus.getDefault().register(this);
		initView();
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * EventBus calls this on the main thread because of the onEventMainThread name. An event
	 * carrying false is ignored and leaves the screen open.
	 */
	public void onEventMainThread(CloseActivityEvent event) {
		if(event.getMsg()){
			finish();
		}
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.head_text_middle);
		title.setText("商家进件");
		ImageView left = (ImageView) findViewById(R.id.head_img_left);
		left.setOnClickListener(this);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		
		LinearLayout mer_jinjian_layout = (LinearLayout) this.findViewById(R.id.mer_jinjian_layout);
		LinearLayout mer_dianpuguanli_layout= (LinearLayout) this.findViewById(R.id.mer_dianpuguanli_layout);
		mer_jinjian_layout.setOnClickListener(this);
		LinearLayout mer_zhan_ye_rules_layout= (LinearLayout) this.findViewById(R.id.mer_zhan_ye_rules_layout);
		mer_zhan_ye_rules_layout.setOnClickListener(this);
		mer_dianpuguanli_layout.setOnClickListener(this);
		LinearLayout mer_change_bank_info_layout= (LinearLayout) this.findViewById(R.id.mer_change_bank_info_layout);
		mer_change_bank_info_layout.setOnClickListener(this);
		
	    tv_mer_jinjian_status=(TextView)this.findViewById(R.id.tv_mer_jinjian_status);
	    tv_bank_info_status=(TextView)this.findViewById(R.id.tv_bank_info_status);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			this.finish();
			break;
		case R.id.mer_jinjian_layout:

			// The bundle is declared in this case and reassigned in the later ones, because all
			// switch cases share one scope.
			Bundle bundle = new Bundle();
			bundle.putString("title", "商家进件");
			// Only the exact string "1" opens the screen. Any other value, such as "0", shows the
			// not-yet-open notice instead.
			if (spConfig.getUserInfo().getGlobal().getMerchant_auth()
					.equals("1")) {
				startIntentPost(this, MerJinJianActivity.class, bundle);
			}else{
             ShowDialog2("该功能暂未开放，敬请期待！");
			}
			break;
		case R.id.mer_dianpuguanli_layout:


			bundle = new Bundle();
			bundle.putString("title", "门店管理");
			if (spConfig.getUserInfo().getGlobal().getMerchant_auth()
					.equals("1")) {
				startIntentPost(this, MenDianInfoActivity.class, bundle);
			}else{
				ShowDialog2("该功能暂未开放，敬请期待！");
			}

			break;

		case R.id.mer_change_bank_info_layout:

			bundle = new Bundle();
			// The profit-sharing row passes its URL and share text without checking them, unlike
			// the rules row below.
			bundle.putString("url", spConfig
					.getUserInfo().getGlobal().getSplit_url());
			bundle.putString("title", "分润说明");
			bundle.putString("share_text", spConfig.getUserInfo().getGlobal()
					.getMerchant_profit_title());

			startIntentPost(this, ShareH5WebViewActivity.class, bundle);

			break;

		case R.id.mer_zhan_ye_rules_layout://展业规则


			bundle = new Bundle();
			bundle.putString("title", "展业规则");
			bundle.putString("url", spConfig
					.getUserInfo().getGlobal().getExhibition_rules());
			bundle.putString("share_text", spConfig.getUserInfo().getGlobal()
					.getExhibition_rules_share_title());

			// An empty rules URL shows the notice. The bundle built above is used only in the else
			// branch.
			if (spConfig
					.getUserInfo().getGlobal().getExhibition_rules().equals("")) {
				ShowDialog2("该功能暂未开放，敬请期待！");
			}else{
				startIntentPost(this, ShareH5WebViewActivity.class, bundle);
			}

			break;
		}
	}

	/**
	 * Both dialog callbacks are empty, so pressing either button runs no extra code here.
	 */
	void ShowDialog2(String msg) {

		DialogUtil util = new DialogUtil(this, "提示",
				1, new DialogUtil.OnCancleAndConfirmListener() {
					@Override
					public void cancle() {
					}

					@Override
					public void confirm() {
					}
				});

		TextView tv_head = new TextView(this);
		tv_head.setText(msg);
		// 设置正文大小
		tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources()
				.getDimension(R.dimen.x12));
		util.setContent(this, tv_head, msg);

	}

}

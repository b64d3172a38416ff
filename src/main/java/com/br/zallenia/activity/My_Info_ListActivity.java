/*
 * Shows a list of profile verification rows whose status labels come from the user info held by
 * SPConfig, and sends taps on those rows to other screens or to toasts. onCreate wires the views
 * and decides whether the alipay row is visible. onResume, onRestart and a RELOGIN broadcast
 * receiver re-run setStatus so the labels follow the stored profile. setStatus and onClick read
 * the same nested getters under spConfig.getUserInfo().getProfile(), and the bank-row click also
 * reads the state field that onResume or the receiver fills. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.br.zallenia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.Constant;
import com.br.zallenia.appconfig.SPConfig;

public class My_Info_ListActivity extends BaseActivity implements View.OnClickListener{

	private SPConfig spConfig;

	private TextView text_statue_one,text_statue_bank,text_statue_credit,text_statue_three;
	private TextView  text_statue_four,text_statue_alipay;
	private String user_type;
	private RelativeLayout actvity_info_rela_alipay,alipay_account;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_list_new);
		// The SPConfig instance is kept, but every later read calls getUserInfo() again rather
		// than caching the profile object.
		spConfig=SPConfig.getInstance(this);
		TextView text_title=(TextView) this.findViewById(R.id.head_text_middle);
		text_title.setText("我的资料");
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(this);

		text_statue_one=(TextView) findViewById(R.id.activity_info_text_satue_one);
		text_statue_bank=(TextView) findViewById(R.id.activity_info_text_satue_bank);
		text_statue_credit=(TextView) findViewById(R.id.activity_info_text_satue_credit);
		text_statue_three=(TextView) findViewById(R.id.activity_info_text_satue_three);
		text_statue_four=(TextView) findViewById(R.id.activity_info_text_satue_four);
		actvity_info_rela_alipay=(RelativeLayout)findViewById(R.id.actvity_info_rela_alipay);
		actvity_info_rela_alipay.setOnClickListener(this);
		text_statue_alipay=(TextView) findViewById(R.id.activity_info_text_satue_alipay);

		/**
		 * 支付宝信息是否显示
		 */
		if (spConfig.getUserInfo() != null) {
			// Together with the outer null check, this shows the alipay row only when user info
			// exists, alipay data is present and show_alipay_in is the string "1". Every other
			// case uses GONE, so the row takes no layout space.
			if (spConfig.getUserInfo().getProfile().getAlipay_data() == null) {
				actvity_info_rela_alipay.setVisibility(View.GONE);

			} else {
				// setAliStatus runs only on this visible path, so its label is filled only when
				// the row is shown at creation time.
				if (spConfig.getUserInfo().getProfile().getAlipay_data().getShow_alipay_in().equals("1")) {
					actvity_info_rela_alipay.setVisibility(View.VISIBLE);
					//支付宝信息状态
					setAliStatus();
				} else {
					actvity_info_rela_alipay.setVisibility(View.GONE);
				}

			}
		}else {
			actvity_info_rela_alipay.setVisibility(View.GONE);
		}

		findViewById(R.id.actvity_info_rela_bank).setOnClickListener(this);
		findViewById(R.id.actvity_info_rela_photo_bank).setOnClickListener(this);
		findViewById(R.id.actvity_info_rela_photo_credit).setOnClickListener(this);
		findViewById(R.id.actvity_info_rela_merchant).setOnClickListener(this);
		findViewById(R.id.actvity_info_rela_promise).setOnClickListener(this);
		text_title.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		RelativeLayout head_top_bg=(RelativeLayout)findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		//注册重新登录后更新界面的广播
		IntentFilter intentFilter = new IntentFilter();
		// Registration here pairs with unregisterReceiver in onDestroy. The receiver therefore
		// stays active for the whole activity lifetime, including while the screen is in the
		// background.
		intentFilter.addAction(Constant.RELOGIN);
		registerReceiver(receiver, intentFilter);
	}
	/**
	 *创建支付宝信息 状态信息
	 */
	private void setAliStatus(){
		// Maps the app status string to a label: "3" to 不通过, "1" to 已开通, "2" to 未完善, "0" to 待导入,
		// and anything else to 未知. The caller has already checked that getAlipay_data() is
		// non-null.
		if(spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("3")){
			text_statue_alipay.setText("不通过");
		}else if(spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("1")){
			text_statue_alipay.setText("已开通");
		}else if(spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("2")){
			text_statue_alipay.setText("未完善");
		}else if(spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("0")){
			text_statue_alipay.setText("待导入");
		}else {
			text_statue_alipay.setText("未知");
		}
	}
	/**
	 * Cached overall profile status, refreshed by onResume and by the receiver. Only the bank-row
	 * click reads it; the other rows read the profile directly. It stays null when no user info
	 * was present on resume.
	 */
	private String state;
	@Override
	protected void onResume() {
		super.onResume();

		if (spConfig.getUserInfo()!=null) {
			state = spConfig.getUserInfo().getProfile().getStatus();
			setStatus();//状态信息（已完善、未完善、待审核）
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}


	/**
	 * Labels are filled in an order where later steps override earlier ones. The info, bank and
	 * credit labels first come from getStatus_data_new(). Then an overall status of "1" forces all
	 * three to 已完善, and "0" forces all three to 审核中. For example, bank "0" with overall "1" ends
	 * as 已完善. Any other overall status keeps the per-item labels.
	 */
	private void setStatus() {
		user_type = spConfig.getUserInfo().getProfile().getUser_type();
		if (spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("1")) {
			text_statue_one.setText("已完善");
		}else if (spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("2")) {
			text_statue_one.setText("审核中");
		}else {
			text_statue_one.setText("未完善");
		}
		String bank = spConfig.getUserInfo().getProfile().getStatus_data_new().getBank();
		String credit = spConfig.getUserInfo().getProfile().getStatus_data_new().getCredit();
		// Codes "0" and "3" both show 未完善. A code outside "0" to "3" leaves whatever text the
		// label already had.
		if (bank.equals("0")) {
			text_statue_bank.setText("未完善");
		}else if (bank.equals("2")) {
			text_statue_bank.setText("审核中");
		}else if (bank.equals("3")) {
			text_statue_bank.setText("未完善");
		}else if (bank.equals("1")) {
			text_statue_bank.setText("已完善");
		}
		if (credit.equals("0")) {
			text_statue_credit.setText("未完善");
		}else if (credit.equals("2")) {
			text_statue_credit.setText("审核中");
		}else if (credit.equals("3")) {
			text_statue_credit.setText("未完善");
		}else if (credit.equals("1")) {
			text_statue_credit.setText("已完善");
		}


		if (spConfig.getUserInfo().getProfile().getStatus().equals("1")) {
			text_statue_one.setText("已完善");
			text_statue_bank.setText("已完善");
			text_statue_credit.setText("已完善");
		}else if (spConfig.getUserInfo().getProfile().getStatus().equals("0")) {
			text_statue_one.setText("审核中");
			text_statue_bank.setText("审核中");
			text_statue_credit.setText("审核中");
		}

		// Risk pact is read from getStatus_data() as an int, unlike the string codes from
		// getStatus_data_new(). Only 1 counts as 已完善.
		if (spConfig.getUserInfo().getProfile().getStatus_data().getRisk_pact() ==1) {
			text_statue_four.setText("已完善");
		}else {
			text_statue_four.setText("未完善");
		}
		/**
		 * 支付宝信息状态
		 */
		if (spConfig.getUserInfo().getProfile().getAlipay_data() != null) {
			if(spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("3")){
				text_statue_alipay.setText("不通过");
			}else if(spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("1")){
				text_statue_alipay.setText("已开通");
			}else if(spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("2")){
				text_statue_alipay.setText("未完善");
			}else if(spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("0")){
				text_statue_alipay.setText("待导入");
			}else {
				text_statue_alipay.setText("未知");
			}
		}

	}

	@Override
	public void onClick(View v) {
		// This is read before the switch on every click, including the back button; it stays
		// null when no user info is stored.
		String info = spConfig.getUserInfo() != null ? spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo() : null;

		switch (v.getId()) {	
		case R.id.head_img_left:
			finish();
			break;
		case R.id.actvity_info_rela_alipay:
			// "1" or "0" opens AlipayData2Activity, and "2" or "3" opens AlipayDataActivity. Any
			// other status does nothing.
			String status = spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus();
			if (status.equals("1") || status.equals("0")){//已开通、待导入
				startIntent(this, AlipayData2Activity.class);
			}else if (status.equals("2") || status.equals("3")){//未完善、不通过
				startIntent(this, AlipayDataActivity.class);
			}
			break;

		case R.id.actvity_info_rela_bank:
			// Checks run in order. A cached state of "0" stops with a toast. A live overall status
			// of "1" or info "1" opens MyInfoActivity. Info "0" opens one of two data screens
			// chosen by the global authentication_auth flag, with is_single set to true. Other
			// info values do nothing.
			if (state.equals("0")) {
				ShowToast(this, "用户当前为待审核状态，请耐心等待审核结果");
			}else if (spConfig.getUserInfo().getProfile().getStatus().equals("1")){
				startIntent(this, MyInfoActivity.class);
			}else if (info.equals("1")){
				startIntent(this, MyInfoActivity.class);
			}else if (info.equals("0")) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_single", true);
				if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {
					startIntentPost(this, MyDataNewWayActivity.class,bundle);
				}else {
					startIntentPost(this, MyDataOldActivity.class,bundle);
				}
			}
			break;
		case R.id.actvity_info_rela_photo_bank:
			Bundle bundle = new Bundle();
			// An overall status of "0" or "1" ends in a toast. Otherwise the bank code decides.
			// For "0", MyDataBankInfoActivity opens when info is "1" or "2", and
			// MyDataNewWayActivity opens otherwise. "3" always opens MyDataNewWayActivity, while
			// "1" and "2" only show toasts.
			if (spConfig.getUserInfo().getProfile().getStatus().equals("0")) {
				ShowToast(this, "用户当前为待审核状态，请耐心等待审核结果");
			}else if (spConfig.getUserInfo().getProfile().getStatus().equals("1")){
				ShowToast(this, "用户银行卡认证已审核通过");
			} else {
				if(spConfig.getUserInfo().getProfile().getStatus_data_new().getBank().equals("0")){//未完善
					if(spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("1") || spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("2")){
						startIntent(this, MyDataBankInfoActivity.class);
					}else{
						startIntent(this, MyDataNewWayActivity.class);
					}
				}else if(spConfig.getUserInfo().getProfile().getStatus_data_new().getBank().equals("1")){//已完善
					ShowToast(this, "用户银行卡认证已审核通过");
				}else if(spConfig.getUserInfo().getProfile().getStatus_data_new().getBank().equals("2")){//审核中
					ShowToast(this, "用户当前为待审核状态，请耐心等待审核结果");
				}else if(spConfig.getUserInfo().getProfile().getStatus_data_new().getBank().equals("3")){//未完善
					startIntent(this, MyDataNewWayActivity.class);
				}

			}
			break;
		case R.id.actvity_info_rela_photo_credit:
			// Only overall "0" and "1" are handled here. Every other value, including "2", "3" and
			// unknown codes, goes to imgStep2Status.
			if (spConfig.getUserInfo().getProfile().getStatus().equals("0")) {
				ShowToast(this, "用户当前为待审核状态，请耐心等待审核结果");
			} else if (spConfig.getUserInfo().getProfile().getStatus().equals("1")) {
				ShowToast(this, "用户安全支付认证已审核通过");
			}else if (spConfig.getUserInfo().getProfile().getStatus().equals("2")) {
				imgStep2Status();
			}else if (spConfig.getUserInfo().getProfile().getStatus().equals("3")) {
				imgStep2Status();
			}else {
				imgStep2Status();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Decides the credit step from the credit code. "1" and "2" only show toasts. "0" proceeds
	 * only when info and bank are both "1" or both "2"; for example, info "1" with bank "2" gives
	 * the 请先完善银行卡信息 toast. When allowed, a global zmrz_auth of "1" opens SafePayActivity.
	 * Otherwise CreditCardTakePhotoActivity opens with is_ok and is_single set to true and
	 * upload_user_type set to "1".
	 */
	private void imgStep2Status() {
		Bundle bundle = new Bundle();
		if (spConfig.getUserInfo().getProfile().getStatus_data_new().getCredit().equals("1")) {
			ShowToast(this, "用户安全支付认证已审核通过");
		}else if (spConfig.getUserInfo().getProfile().getStatus_data_new().getCredit().equals("0")) {
			if (spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("1") && spConfig.getUserInfo().getProfile().getStatus_data_new().getBank().equals("1")) {

				/**
				 * isSesameAuthen 为1 进入安全支付认证
				 * isSesameAuthen 不为1 拍照上传信用卡
				 */
				String isSesameAuthen = spConfig.getUserInfo().getGlobal().getZmrz_auth();
				if (isSesameAuthen.equals("1")) {
					startIntent(this, SafePayActivity.class);
				}else {
					bundle.putBoolean("is_ok", true);
					bundle.putString("upload_user_type", "1");
					bundle.putBoolean("is_single", true);
					startIntentPost(this, CreditCardTakePhotoActivity.class,bundle);
				}

			}else if (spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("2") && spConfig.getUserInfo().getProfile().getStatus_data_new().getBank().equals("2")) {
				/**
				 * isSesameAuthen 为1 进入安全支付认证
				 * isSesameAuthen 不为1 拍照上传信用卡
				 */
				String isSesameAuthen = spConfig.getUserInfo().getGlobal().getZmrz_auth();
				if (isSesameAuthen.equals("1")) {
					startIntent(this, SafePayActivity.class);
				}else {
					bundle.putBoolean("is_ok", true);
					bundle.putString("upload_user_type", "1");
					bundle.putBoolean("is_single", true);
					startIntentPost(this, CreditCardTakePhotoActivity.class,bundle);
				}
			}else{
				ShowToast(this, "请先完善银行卡信息");
			}
		}else if (spConfig.getUserInfo().getProfile().getStatus_data_new().getCredit().equals("2")) {
			ShowToast(this, "用户安全支付当前为待审核状态，请耐心等待审核结果");
		}else{
			// Credit codes other than "0", "1" and "2" (for example "3") take the same path as
			// "0".
			if (spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("1") && spConfig.getUserInfo().getProfile().getStatus_data_new().getBank().equals("1")) {

				/**
				 * isSesameAuthen 为1 进入安全支付认证
				 * isSesameAuthen 不为1 拍照上传信用卡
				 */
				String isSesameAuthen = spConfig.getUserInfo().getGlobal().getZmrz_auth();
				if (isSesameAuthen.equals("1")) {
					startIntent(this, SafePayActivity.class);
				}else {
					bundle.putBoolean("is_ok", true);
					bundle.putString("upload_user_type", "1");
					bundle.putBoolean("is_single", true);
					startIntentPost(this, CreditCardTakePhotoActivity.class,bundle);
				}

			}else if (spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("2") && spConfig.getUserInfo().getProfile().getStatus_data_new().getBank().equals("2")) {
				/**
				 * isSesameAuthen 为1 进入安全支付认证
				 * isSesameAuthen 不为1 拍照上传信用卡
				 */
				String isSesameAuthen = spConfig.getUserInfo().getGlobal().getZmrz_auth();
				if (isSesameAuthen.equals("1")) {
					startIntent(this, SafePayActivity.class);
				}else {
					bundle.putBoolean("is_ok", true);
					bundle.putString("upload_user_type", "1");
					bundle.putBoolean("is_single", true);
					startIntentPost(this, CreditCardTakePhotoActivity.class,bundle);
				}
			}else{
				ShowToast(this, "请先完善银行卡信息");
			}
		}
	}

	/**
	 * Handles each RELOGIN broadcast on the main thread. It refreshes state before setStatus, so
	 * the next bank-row click uses the status from the new login.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			if(spConfig.getUserInfo() != null){
				state = spConfig.getUserInfo().getProfile().getStatus();
				Log.e("setStatus","setStatus");
				setStatus();//状态信息（已完善、未完善、待审核）
			}
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// onResume runs after onRestart and calls setStatus too. This extra call happens only when
		// user info and alipay data both exist.
		if(spConfig != null && spConfig.getUserInfo() != null){
			if(spConfig.getUserInfo().getProfile().getAlipay_data() != null){
				setStatus();
			}
		}

	}
}

/*
 * Shows a merchant's profile sections, each with a status label (basic info, bank card photo,
 * credit card photo, risk agreement, Alipay), and sends taps on each row to the matching editing
 * or photo screen. Every value is read from the user info cached in SPConfig; nothing is fetched
 * here. onCreate builds the header, decides whether the Alipay row is visible and registers a
 * receiver for Constant.RELOGIN. onResume, onRestart and that receiver run setStatus again, so the
 * labels follow the latest cached profile. setStatus also stores user_type, which the click
 * handler reads later.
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

public class My_Info_ListActivityOld extends BaseActivity implements View.OnClickListener {
	private SPConfig spConfig;
	private TextView text_statue_one;
	private TextView text_statue_bank;
	private TextView text_statue_credit;
	private TextView text_statue_three;
	private TextView text_statue_four;
	private RelativeLayout actvity_info_rela_alipay;
	private RelativeLayout alipay_account;
	private TextView text_statue_alipay;
	/**
	 * Profile status copied in onResume and by the receiver, and read by the photo case of
	 * onClick, where "0" stops with the pending-review toast; it stays null until one of them runs
	 * with cached user info present.
	 */
	private String state;
	/**
	 * Set only by setStatus; the photo case of onClick uses it to choose upload_user_type for the
	 * photo screen: "2" and "3" send "3", while "1" and "0" send "1".
	 */
	private String user_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_info_list_new);
		// Every check below reads the profile again through this instance instead of keeping a
		// local copy, so each refresh sees whatever the cache holds at that moment.
		spConfig = SPConfig.getInstance(this);
		//设置标题和返回按钮
		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setText("我的资料");
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(this);

		//初始化各个状态显示的状态和模块
		text_statue_one = (TextView) findViewById(R.id.activity_info_text_satue_one);
		text_statue_bank = (TextView) findViewById(R.id.activity_info_text_satue_bank);
		text_statue_credit = (TextView) findViewById(R.id.activity_info_text_satue_credit);
		text_statue_three = (TextView) findViewById(R.id.activity_info_text_satue_three);
		text_statue_four = (TextView) findViewById(R.id.activity_info_text_satue_four);
		actvity_info_rela_alipay = (RelativeLayout) findViewById(R.id.actvity_info_rela_alipay);
		actvity_info_rela_alipay.setOnClickListener(this);//支付宝相关
		text_statue_alipay = (TextView) findViewById(R.id.activity_info_text_satue_alipay);
		//跟据状态隐藏不同资料列表
		if (spConfig.getUserInfo() != null) {
			if (spConfig.getUserInfo().getProfile().getAlipay_data() == null) {
				actvity_info_rela_alipay.setVisibility(View.GONE);
			} else {
				//是否显示支付宝信息
				if (spConfig.getUserInfo().getProfile().getAlipay_data().getShow_alipay_in().equals("1")) {
					actvity_info_rela_alipay.setVisibility(View.VISIBLE);
					// Fills the Alipay label once here, inside the non-null branch that
					// setAliStatus depends on; setStatus refreshes the same label later.
					setAliStatus();
					//不需要显示
				} else {
					actvity_info_rela_alipay.setVisibility(View.GONE);
				}
			}
		} else {
			actvity_info_rela_alipay.setVisibility(View.GONE);
		}

		//商户资料
		findViewById(R.id.actvity_info_rela_bank).setOnClickListener(this);
		findViewById(R.id.actvity_info_rela_photo_bank).setOnClickListener(this);
		findViewById(R.id.actvity_info_rela_photo_credit).setOnClickListener(this);
		findViewById(R.id.actvity_info_rela_merchant).setOnClickListener(this);
		findViewById(R.id.actvity_info_rela_promise).setOnClickListener(this);
		text_title.setTextColor(this.getResources().getColor(R.color.white));
		findViewById(R.id.head_img_left).setBackgroundDrawable(this.getResources().getDrawable(R.drawable.back_icon_new));
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(this.getResources().getColor(R.color.text));
		// Refreshes the labels when a RELOGIN broadcast arrives while this screen exists. This
		// registration must stay paired with unregisterReceiver in onDestroy, or the receiver
		// outlives the activity.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.RELOGIN);
		this.registerReceiver(receiver, intentFilter);
	}

	/**
	 * Maps the Alipay app status string to a label: "3" rejected, "1" opened, "2" incomplete, "0"
	 * pending import, and any other value unknown. The caller must have checked that alipay data
	 * is non-null. The same mapping is repeated at the end of setStatus, so a change to one should
	 * be made in both places.
	 */
	private void setAliStatus() {
		//失败
		if(spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("3")){
			text_statue_alipay.setText("不通过");
		}
		//开通
		else if(spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("1")){
			text_statue_alipay.setText("已开通");
		}
		//未完善
		else if(spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("2")){
			text_statue_alipay.setText("未完善");
		}
		//待导入
		else if(spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("0")){
			text_statue_alipay.setText("待导入");
		}else{
			text_statue_alipay.setText("未知");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen returns to the foreground. When there is no cached user info,
		// the labels keep their layout defaults and state stays null.
		if (spConfig.getUserInfo() != null) {
			state = spConfig.getUserInfo().getProfile().getStatus() ;
			setStatus();
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Same refresh as onResume, triggered by the RELOGIN broadcast so the labels follow
			// the replaced user info without leaving the screen.
			if (spConfig.getUserInfo() != null) {
				state = spConfig.getUserInfo().getProfile().getStatus() ;
				Log.e("setStatus", "setStatus");
				setStatus();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onCreate; each onCreate registers exactly one, so
		// one unregister balances it.
		unregisterReceiver(receiver);
	}

	//不同状态显示不同字体
	private void setStatus(){
		// Precondition: cached user info is non-null, which every caller checks first. The info
		// status maps 1 to complete and 2 to under review, and any other number shows incomplete.
		user_type = spConfig.getUserInfo().getProfile().getUser_type();
		//如果信息完善
		if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo() == 1) {
			text_statue_one.setText("已完善");
			//待审核
		} else if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo() == 2) {
			text_statue_one.setText("审核中");
		} else {
			text_statue_one.setText("未完善");
		}
		//图片
		int img  = spConfig.getUserInfo().getProfile().getStatus_data().getImg();
		Log.e("商户数据", user_type+ "imag:" + img);
		// For each step string, "0" means incomplete, "1" complete, "2" under review, and anything
		// else falls back to incomplete. For example, img=2 with step1 "2" and step2 "0" shows the
		// bank label as under review and the credit label as incomplete.
		if (img ==  0){
			//step1状态
			if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("0")){
				text_statue_bank.setText("未完善");
			}else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("1")){
				text_statue_bank.setText("已完善");
			}else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("2")){
				text_statue_bank.setText("审核中");
			}else{
				text_statue_bank.setText("未完善");
			}
			//step2状态
			if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step2().equals("0")){
				text_statue_credit.setText("未完善");
			}else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step2().equals("1")){
				text_statue_credit.setText("已完善");
			}else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step2().equals("2")){
				text_statue_credit.setText("审核中");
			}else{
				text_statue_credit.setText("未完善");
			}
		}else if (img ==  2){
			//step1状态
			if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("0")){
				text_statue_bank.setText("未完善");
			}else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("1")){
				text_statue_bank.setText("已完善");
			}else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("2")){
				text_statue_bank.setText("审核中");
			}else{
				text_statue_bank.setText("未完善");
			}
			//step2状态
			if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step2().equals("0")){
				text_statue_credit.setText("未完善");
			}else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step2().equals("1")){
				text_statue_credit.setText("已完善");
			}else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step2().equals("2")){
				text_statue_credit.setText("审核中");
			}else{
				text_statue_credit.setText("未完善");
			}
		}else if (img ==  3){
			//step1状态
			if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("0")){
				text_statue_bank.setText("未完善");
			}else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("1")){
				text_statue_bank.setText("已完善");
			}else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("2")){
				text_statue_bank.setText("审核中");
			}else{
				text_statue_bank.setText("未完善");
			}
			//step2状态
			if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step2().equals("0")){
				text_statue_credit.setText("未完善");
			}else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step2().equals("1")){
				text_statue_credit.setText("已完善");
			}else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step2().equals("2")){
				text_statue_credit.setText("审核中");
			}else{
				text_statue_credit.setText("未完善");
			}
		}else if (img ==  1){
			text_statue_bank.setText("已完善");
			text_statue_credit.setText("已完善");
		}
		//风险协议
		if (spConfig.getUserInfo().getProfile().getStatus_data().getRisk_pact() == 1) {
			text_statue_four.setText("已完善");
		} else {
			text_statue_four.setText("未完善");
		}
		//支付宝状态
		if (spConfig.getUserInfo().getProfile().getAlipay_data() == null) {
			return;
		}
		//失败
		if(spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("3")){
			text_statue_alipay.setText("不通过");
		}
		//开通
		else if(spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("1")){
			text_statue_alipay.setText("已开通");
		}
		//未完善
		else if(spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("2")){
			text_statue_alipay.setText("未完善");
		}
		//待导入
		else if(spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("0")){
			text_statue_alipay.setText("待导入");
		}else{
			text_statue_alipay.setText("未知");
		}
	}

	@Override
	public void onClick(View v) {
		// Stays -1 when there is no cached user info, so the bank row matches none of its branches
		// and does nothing.
		int info_status = -1;
		if (spConfig.getUserInfo() != null) {
			info_status = spConfig.getUserInfo().getProfile().getStatus_data().getInfo();
			spConfig.getUserInfo().getProfile().getStatus_data().getImg();
		}
		Bundle bundle;
		switch (v.getId()) {
			case R.id.actvity_info_rela_bank:
				// Info status 1 or 2 opens MyInfoActivity. Status 0 opens MyDataOldActivity with
				// is_single true. Any other value, including -1, does nothing.
				if (info_status == 1) {
					startIntent(this, MyInfoActivity.class);
				} else if (info_status == 2) {
					startIntent(this,MyInfoActivity.class);
				} else if (info_status == 0) {
					bundle = new Bundle();
					bundle.putBoolean("is_single", true);
					startIntentPost(this, MyDataOldActivity.class, bundle);
				}
				break;
			// Depends on state and user_type already set by onResume or setStatus. For each user
			// type, img 2 shows the pending toast and any img other than 1 or 2 opens the photo
			// screen with is_ok false. With img 1, type "2" opens with is_ok false, while types
			// "3", "1" and "0" open with is_ok true only when is_show_imginfo is "1". Any other
			// user type shows the pending toast.
			case R.id.actvity_info_rela_photo:
				if (state.equals("0")){
					ShowToast(this,"用户当前为待审核状态，请耐心等待审核结果");
					return;
				}
				String user_type = this.user_type;
				bundle = new Bundle();
				if (this.user_type.equals("2")) {
					if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 1) {
						bundle.putBoolean("is_ok", false);
						bundle.putString("upload_user_type", "3");
						bundle.putBoolean("is_single", true);
						startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle);
					} else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 2) {
						ShowToast(this,"用户当前为待审核状态，请耐心等待审核结果");
					} else {
						bundle.putBoolean("is_ok", false);
						bundle.putString("upload_user_type", "3");
						bundle.putBoolean("is_single", true);
						startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle);
					}

				} else if (this.user_type.equals("3")) {
					if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 1) {
						if (spConfig.getUserInfo().getProfile().getIs_show_imginfo().equals("1")){
							bundle.putBoolean("is_ok", true);
							bundle.putString("upload_user_type", "3");
							bundle.putBoolean("is_single", true);
							startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle);
						}
					} else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 2) {
						ShowToast(this,"用户当前为待审核状态，请耐心等待审核结果");
					} else {
						bundle.putBoolean("is_ok", false);
						bundle.putBoolean("is_single", true);
						bundle.putString("upload_user_type", "3");
						startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle);
					}
				}else if (this.user_type.equals("1")){
					if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 1) {
						if (spConfig.getUserInfo().getProfile().getIs_show_imginfo().equals("1")){
							bundle.putBoolean("is_ok", true);
							bundle.putString("upload_user_type", "1");
							bundle.putBoolean("is_single", true);
							startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle);
						}
					} else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 2) {
						ShowToast(this,"用户当前为待审核状态，请耐心等待审核结果");
					} else {
						bundle.putBoolean("is_ok", false);
						bundle.putBoolean("is_single", true);
						bundle.putString("upload_user_type", "1");
						startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle);
					}
				}else if (this.user_type.equals("0")){
					if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 1) {
						if (spConfig.getUserInfo().getProfile().getIs_show_imginfo().equals("1")){
							bundle.putBoolean("is_ok", true);
							bundle.putString("upload_user_type", "1");
							bundle.putBoolean("is_single", true);
							startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle);
						}
					} else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 2) {
						ShowToast(this,"用户当前为待审核状态，请耐心等待审核结果");
					} else {
						bundle.putBoolean("is_ok", false);
						bundle.putBoolean("is_single", true);
						bundle.putString("upload_user_type", "1");
						startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle);
					}
				}else{
					ShowToast(this,"用户当前为待审核状态，请耐心等待审核结果");
				}
				break;
			case R.id.actvity_info_rela_alipay://支付宝资料
				// App status "1" or "0" opens AlipayData2Activity, and "2" or "3" opens
				// AlipayDataActivity; any other status does nothing.
				String status = spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus();
				//开通或待导入
				if (status.equals("1")||status.equals("0")){
					startIntent(this,AlipayData2Activity.class);
				}else if (status.equals("2")||status.equals("3")){//未完善或失败
					startIntent(this,AlipayDataActivity.class);
				}
				break;
			case R.id.actvity_info_rela_photo_bank:
				// Without user info the tap is ignored; the checks below dereference the profile
				// directly.
				if (spConfig.getUserInfo() == null) {
					break;
				}
				bundle = new Bundle();
				// Profile status "0" shows the pending-review toast and returns before any photo
				// screen starts.
				if (spConfig.getUserInfo().getProfile().getStatus().equals("0")){
					ShowToast(this,"用户当前为待审核状态，请耐心等待审核结果");
					return;
				}
				// With img 1 the bank photo is reopened with is_ok true only when is_show_imginfo
				// and the profile status are both "1". For example, is_show_imginfo "1" with
				// status "2" gives the already-approved toast instead.
				if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 1) {
					if (spConfig.getUserInfo().getProfile().getIs_show_imginfo().equals("1") && spConfig.getUserInfo().getProfile().getStatus().equals("1")){
						bundle.putBoolean("is_ok", true);
						bundle.putString("upload_user_type", "1");
						bundle.putBoolean("is_single", true);
						startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle);
					}else {
						ShowToast(this,"用户银行卡照片已审核通过");
					}
				}else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 0){
					imgStep1Status(bundle);
				}else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() ==2){
					ShowToast(this,"用户当前为待审核状态，请耐心等待审核结果");
				}else{
					imgStep1Status(bundle);
				}
				break;
			case R.id.actvity_info_rela_photo_credit:
				if (spConfig.getUserInfo() == null) {
					break;
				}
				// Follows the same rules as the bank photo case, but opens
				// CreditCardTakePhotoActivity and decides the remaining img values through
				// imgStep2Status.
				Bundle bundle2 = new Bundle();
				if (spConfig.getUserInfo().getProfile().getStatus().equals("0")){
					ShowToast(this,"用户当前为待审核状态，请耐心等待审核结果");
					return;
				}
				if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 1) {
					if (spConfig.getUserInfo().getProfile().getIs_show_imginfo().equals("1") && spConfig.getUserInfo().getProfile().getStatus().equals("1")){
						bundle2.putBoolean("is_ok", true);
						bundle2.putString("upload_user_type", "1");
						bundle2.putBoolean("is_single", true);
						startIntentPost(this, CreditCardTakePhotoActivity.class, bundle2);
					}else {
						ShowToast(this,"用户信用卡照片已审核通过");
					}
				}else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 0){
					imgStep2Status(bundle2);
				}else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() ==2){
					ShowToast(this,"用户当前为待审核状态，请耐心等待审核结果");
				}else{
					imgStep2Status(bundle2);
				}
				break;
			case R.id.head_img_left:
				finish();
				break;
		}
	}

	/**
	 * The credit card step can be opened only after the bank step is "1" or "2". For example,
	 * step2 "0" with step1 "0" shows the prompt to finish the bank card photo first, while step1
	 * "2" opens the credit card screen with is_ok false. A step2 of "1" shows the approved toast
	 * and "2" shows the pending toast.
	 */
	private void imgStep2Status(Bundle bundle2) {
		if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step2().equals("1")){
			ShowToast(this,"用户信用卡照片已审核通过");
		}else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step2().equals("0")){
			if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("1") || spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("2")){
				bundle2.putBoolean("is_ok", false);
				bundle2.putBoolean("is_single", true);
				bundle2.putString("upload_user_type", "1");
				startIntentPost(this,CreditCardTakePhotoActivity.class,bundle2);
			}else{
				ShowToast(this,"请先完善银行卡照片信息");
			}
		}else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step2().equals("2")){
			ShowToast(this,"用户信用卡照片当前为待审核状态，请耐心等待审核结果");
		}else{
			// An unrecognised step2 value is treated like "0", so the same bank-step check
			// decides.
			if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("1") || spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("2")){
				bundle2.putBoolean("is_ok", false);
				bundle2.putBoolean("is_single", true);
				bundle2.putString("upload_user_type", "1");
				startIntentPost(this,CreditCardTakePhotoActivity.class,bundle2);
			}else{
				ShowToast(this,"请先完善银行卡照片信息");
			}
		}
	}

	/**
	 * A step1 of "1" shows the approved toast and "2" the pending toast. "0" and any unrecognised
	 * value open the bank card photo screen with is_ok false and upload_user_type "1".
	 */
	private void imgStep1Status(Bundle bundle) {
		if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("1")){
			ShowToast(this,"用户银行卡照片已审核通过");
		}else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("0")){
			bundle.putBoolean("is_ok", false);
			bundle.putBoolean("is_single", true);
			bundle.putString("upload_user_type", "1");
			startIntentPost(this,IDCardAndBankTakePhotoActivity.class,bundle);
		}else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg_step1().equals("2")){
			ShowToast(this,"用户银行卡照片当前为待审核状态，请耐心等待审核结果");
		}else{
			bundle.putBoolean("is_ok", false);
			bundle.putBoolean("is_single", true);
			bundle.putString("upload_user_type", "1");
			startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes only when alipay data exists, since setStatus ends with the Alipay label. In
		// the Android lifecycle onResume follows onRestart, and it calls setStatus again whenever
		// user info is cached.
		if (spConfig!=null){
			if (spConfig.getUserInfo()==null || spConfig.getUserInfo().getProfile().getAlipay_data()==null){
				return;
			}
			setStatus();
		}
	}
}

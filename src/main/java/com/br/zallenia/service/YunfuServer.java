/*
 * Runs as an unbound service that listens for the RELOGIN broadcast. When the broadcast asks for
 * it and the stored profile status is "3", it shows a system alert dialog carrying the profile's
 * audit memo. onCreate registers the receiver and loads SPConfig, and onDestroy unregisters it, so
 * the receiver lives only as long as the service. The dialog is built lazily once and then reused.
 * Its confirm button opens one of four data activities, chosen from the stored authentication and
 * data-status fields, and either button closes it. On Android M and later the overlay permission
 * must be granted before the dialog can appear.
 */
package com.br.zallenia.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.activity.MyDataOldActivity;
import com.br.zallenia.activity.MyDataNewWayActivity;
import com.br.zallenia.activity.My_Info_ListActivity;
import com.br.zallenia.activity.My_Info_ListActivityOld;
import com.br.zallenia.appconfig.Constant;
import com.br.zallenia.appconfig.SPConfig;

public class YunfuServer extends Service implements View.OnClickListener{

	/**
	 * These views and mDialog are filled by createDialog on the first showDialog call and stay
	 * null until then.
	 */
	TextView dialogBuOK;
	TextView dialogBuCancel;
	TextView dialogContent;
	TextView dialog_tital;
	AlertDialog mDialog = null;
	SPConfig spConfig;
	private RelativeLayout single_rl;
	private RelativeLayout confirm_and_cancle_rl;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and is used only through start and
		// stop.
		return null;
	}

	@Override
	public void onCreate() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.RELOGIN);
		// A receiver registered this way gets broadcasts on the main thread after onCreate
		// returns, so spConfig is set before onReceive reads it.
		registerReceiver(receiver, filter);
		spConfig = SPConfig.getInstance(this);
		super.onCreate();
	}

	/**
	 * Holds the flag from the last RELOGIN broadcast. Only "1" requests the dialog, and a missing
	 * extra yields "0".
	 */
	String showdialog = "0";
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// No start extras are read, and the default return value is kept.
		return super.onStartCommand(intent, flags, startId);
	}

	private void createDialog() {
		View view = View.inflate(this, R.layout.dialog, null);
		dialogBuOK = (TextView) view.findViewById(R.id.dialog_button_ok);
		dialog_tital = (TextView) view.findViewById(R.id.dialog_tital);
		dialog_tital.setText("温馨提示");
		dialogBuOK.setOnClickListener(this);

		dialogBuCancel = (TextView) view.findViewById(R.id.dialog_button_cancel);
		dialogBuCancel.setOnClickListener(this);

		dialogContent = (TextView) view.findViewById(R.id.dialog_content);
		// The content set here is overwritten with the audit memo by showDialog before every
		// display.
		dialogContent.setText("取消");
		dialogBuOK.setText("重新提交");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		mDialog = builder.create();
		// shown from a service, so it needs a system-level window type
		mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}
	private String updateDialogContent(){
		return spConfig.getUserInfo().getProfile().getAudit_memo();
	}
	public void showDialog(Context context) {
		if (mDialog == null) {
			createDialog();
		}
		// The memo is re-read on each call, so a later audit result replaces the earlier text.
		dialogContent.setText(updateDialogContent());
		// Dismissing before showing restarts the display when the dialog is already visible.
		mDialog.dismiss();
		mDialog.show();
	}
	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showdialog = intent.getExtras().getString("showdialog", "0");
			// Both checks must pass. For example, flag "1" with profile status "2" does nothing,
			// and flag "1" with status "3" goes on to the permission check.
			if(showdialog.equals("1")){
				if (spConfig.getUserInfo().getProfile().getStatus().equals("3")){
					permission();
				}
			}
		}
	};
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			// authentication_auth "1" selects the new-way pages, where a string info of "0" opens
			// MyDataNewWayActivity. Otherwise an integer info of 0 opens MyDataOldActivity, and
			// any other value opens the matching info list activity.
			case R.id.dialog_button_ok:
				//重新提交信息
				if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")){
					if (spConfig.getUserInfo().getProfile().getStatus_data_new().getInfo().equals("0")){
						intent = new Intent(this, MyDataNewWayActivity.class);
					}else {
						intent = new Intent(this, My_Info_ListActivity.class);
					}
				}else {
					if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo() == 0){
						intent = new Intent(this, MyDataOldActivity.class);
					}else {
						intent = new Intent(this, My_Info_ListActivityOld.class);
					}

				}
				// NEW_TASK is needed because the activity is started from a service, which has no
				// task of its own.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				mDialog.dismiss();
				break;
			case R.id.dialog_button_cancel:
				mDialog.dismiss();
				break;
			default:
				break;
		}
	}


	/**
	 * From Android M on, a system alert window needs the overlay permission. Without it the user
	 * is sent to settings and no dialog appears. Below M, the dialog is built if needed and shown.
	 */
	public void permission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if (!Settings.canDrawOverlays(this)){
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
				// After the user is sent to settings no dialog is shown. It appears only on a
				// later broadcast, once the permission has been granted.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}else{
				showDialog(this);
			}
		}else{
			showDialog(this);
		}
	}

}

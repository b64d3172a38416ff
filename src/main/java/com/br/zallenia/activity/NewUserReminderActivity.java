/*
 * Shows a new-user reminder with one confirm button that sends the user to a profile-completion
 * screen and then closes. The user type starts from the stored profile and is replaced by the
 * "upload_user_type" extra (default "1") whenever the Intent carries extras. The target is
 * My_Info_ListActivity when the stored authentication_auth is "1", otherwise
 * My_Info_ListActivityOld. For types "2" and "4" the type is forwarded and the screen opens only
 * in the status cases described below.
 */
package com.br.zallenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;

public class NewUserReminderActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * The "1" default is always replaced in initView, first from the stored profile.
	 */
	private String user_type = "1";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_user_remind);
		initView();
	}

	/**
	 * isOK and isSingle are read from the extras but do not affect routing.
	 */
	private boolean isOK;
	private boolean isSingle;
	private SPConfig spConfig;
	private String upLoadType;

	private void initView() {
		spConfig = SPConfig.getInstance(this);
		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setText("新用户提醒");
		findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
		findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button certification_btn = (Button) findViewById(R.id.certification_btn_ok);
		certification_btn.setOnClickListener(this);
		text_title.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		user_type = spConfig.getUserInfo().getProfile().getUser_type();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isSingle = bundle.getBoolean("is_single", false);
			isOK = bundle.getBoolean("is_ok", false);
			// With extras present the type becomes this value, so a missing key turns into "1"
			// even if the stored type differs.
			upLoadType = bundle.getString("upload_user_type", "1");
			user_type = upLoadType;
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.certification_btn_ok:
				// For types other than "2" and "4", both info branches choose the target the same
				// way and pass no extras.
				if (!user_type.equals("2") && !user_type.equals("4")) {
					if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo() == 1) {
						if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {
							startIntent(NewUserReminderActivity.this, My_Info_ListActivity.class);
						} else
							startIntent(NewUserReminderActivity.this, My_Info_ListActivityOld.class);
					} else {
						if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {
							startIntent(NewUserReminderActivity.this, My_Info_ListActivity.class);
						} else
							startIntent(NewUserReminderActivity.this, My_Info_ListActivityOld.class);
					}
				} else {
					// For type "2" or "4": info=1 with img=0, or info=0, opens the chosen screen
					// with upload_user_type. info=1 with img=1 opens nothing and only finishes.
					int img = spConfig.getUserInfo().getProfile().getStatus_data().getImg();
					// info==1 且 img==0
					if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo() == 1 && img == 0)
					{
						Intent intent = null;
						if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {
							intent = new Intent(this, My_Info_ListActivity.class);
						} else
							intent = new Intent(this, My_Info_ListActivityOld.class);
						Bundle b = new Bundle();
						b.putString("upload_user_type", user_type);
						intent.putExtras(b);
						startActivity(intent);
					} else if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo() == 0) // 如果info==0,进入完善资料
					{
						Intent intent = null;
						if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {
							intent = new Intent(this, My_Info_ListActivity.class);
						} else
							intent = new Intent(this, My_Info_ListActivityOld.class);
						Bundle b = new Bundle();
						b.putString("upload_user_type", user_type);
						intent.putExtras(b);
						startActivity(intent);
					}
				}
				// Finishes in every case, so going back skips this reminder.
				NewUserReminderActivity.this.finish();

			break;
		}
	}
}

/*
 * Sets up a hint screen whose only job is to decide which user type to hand on to the ID card and
 * bank photo step. The profile's user type is read in onCreate, then an "upload_user_type" extra
 * may replace it in onResume, which runs afterwards, so the extra wins. Pressing next sends the
 * resulting value on and closes this screen.
 */
package com.br.zallenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.util.ChangeStyleUtil;

/**
 * 提示页  
 */

public class ReminderActivity extends BaseActivity implements View.OnClickListener{

	//返回
	private ImageView  img_left;
	//头部TextView
	private TextView text_title;
	//下一步按钮
	private Button next_btn;
	//sp对象
	private SPConfig spConfig;
    private String upLoadType;
    //用户类型 默认为1
    private String user_type = "1";
    /**
     * is_single:是否为单个上传 默认false：非单个上传， true：单个上传
     */
    private boolean isSingle = false;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder);	
		spConfig = SPConfig.getInstance(this);
		// Replaces the default "1" with the stored profile's type, so a profile must already be
		// saved before this screen opens.
		user_type = spConfig.getUserInfo().getProfile().getUser_type();
		initView();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			isSingle = bundle.getBoolean("is_single",false);
			upLoadType = bundle.getString("upload_user_type","1");
			// A passed value of "1" never overrides the profile value: with profile "2", an extra
			// of "1" keeps "2", while an extra of "3" gives "3".
			if(!upLoadType.equals("1")){
				user_type = upLoadType;
			}
		}
	}
	
	/**
	 * 初始化
	 */
	private void initView(){
		text_title = (TextView)findViewById(R.id.head_text_middle);
		text_title.setText("填写真实信息");
		img_left = (ImageView)findViewById(R.id.head_img_left);
		img_left.setOnClickListener(this);
		img_left.setVisibility(View.VISIBLE);
		next_btn = (Button)findViewById(R.id.reminder_next_btn_ok);
		next_btn.setOnClickListener(this);
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		ChangeStyleUtil.selectStyleMethod(this, 0, new RelativeLayout[]{head_top_bg});
	}
	
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId())
		{
		case R.id.head_img_left:
			finish();
		    break;
		case R.id.reminder_next_btn_ok:
			Intent intent = new Intent(this,IDCardAndBankTakePhotoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("upload_user_type", user_type);
			intent.putExtras(bundle);
			startActivity(intent);
			// Closing here means going back from the photo screen skips this page.
			finish();
			break;
		default:
			break;
		}
	}
	
	
	
}

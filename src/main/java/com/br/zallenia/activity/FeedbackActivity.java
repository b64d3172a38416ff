package com.br.zallenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.FeedBack;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.entity.User_profile;
import com.br.zallenia.util.Connect;

/**
 * 意见反馈: the user's feedback with a name and a mobile to answer (filled in from the profile),
 * sent with Connect flag 34. The screen closes once the server has it.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private EditText feedback_content_et, feedback_name_et, feedback_mobile_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setText("意见反馈");
		text_title.setTextColor(getResources().getColor(R.color.white));
		TextView text_right = (TextView) findViewById(R.id.head_text_right);
		text_right.setVisibility(View.VISIBLE);
		text_right.setText("提交");
		text_right.setTextColor(getResources().getColor(R.color.white));
		text_right.setOnClickListener(this);
		ImageView head_img_left = (ImageView) findViewById(R.id.head_img_left);
		head_img_left.setVisibility(View.VISIBLE);
		head_img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		head_img_left.setOnClickListener(this);
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		feedback_content_et = (EditText) findViewById(R.id.feedback_content_et);
		feedback_name_et = (EditText) findViewById(R.id.feedback_name_et);
		feedback_mobile_et = (EditText) findViewById(R.id.feedback_mobile_et);
		User_profile profile = SPConfig.getInstance(this).getUserInfo().getProfile();
		feedback_name_et.setText(profile.getName());
		feedback_mobile_et.setText(profile.getMobile());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.head_text_right:
			String content = feedback_content_et.getText().toString().trim();
			String mobile = feedback_mobile_et.getText().toString().trim();
			if (content.length() == 0) {
				ShowToast(this, "请输入反馈内容");
			} else if (!mobile.matches("1\\d{10}")) {
				ShowToast(this, "请输入正确的手机号");
			} else {
				FeedBack feedBack = new FeedBack();
				feedBack.setContent(content);
				feedBack.setName(feedback_name_et.getText().toString().trim());
				feedBack.setMobile(mobile);
				postFeedback(feedBack);
			}
			break;
		default:
			break;
		}
	}

	private void postFeedback(FeedBack feedBack) {
		RequestParam param = new RequestParam(WebSite.FEEDBACK_URL, feedBack, this, 34, AppConfig.PFID);
		Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
			@Override
			public void onSuccess(Object result) {
				ShowToast(FeedbackActivity.this, (String) result);
				finish();
			}

			@Override
			public void onFailure(String message) {
				ShowToast(FeedbackActivity.this, message);
			}
		});
	}
}

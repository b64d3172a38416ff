/*
 * Sends the user's feedback text, with a name and a contact mobile, to the server through Connect
 * with flag 34 and AppConfig.PFID. The name and mobile are prefilled from the stored profile and
 * can be edited. The 提交 header action checks the fields, builds a FeedBack entity and posts it.
 * Success shows the returned text and closes; failure shows the message and keeps the form so it
 * can be sent again.
 */
package com.br.zallenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.FeedBack;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.entity.User_profile;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.HeadBar;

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
		HeadBar.show(this, "意见反馈", this);
		HeadBar.right(this, "提交", this);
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
				// The result is cast to String for the toast, so for this request Connect must
				// hand back text.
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

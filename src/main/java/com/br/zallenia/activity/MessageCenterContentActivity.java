package com.br.zallenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.PushMessage;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.ConvertTime;
import com.br.zallenia.util.HeadBar;

/**
 * 消息详情: the title, time and content of one message. The lists pass the message itself under
 * "message"; a tapped notification (MyReceiver, "from" = "receive") passes only its id under
 * "no_id", and the message is fetched from the server.
 */
public class MessageCenterContentActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_message_title, tv_message_time, tv_message_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center_content);
		HeadBar.show(this, "消息详情", this);
		tv_message_title = (TextView) findViewById(R.id.tv_message_title);
		tv_message_time = (TextView) findViewById(R.id.tv_message_time);
		tv_message_content = (TextView) findViewById(R.id.tv_message_content);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && "receive".equals(bundle.getString("from"))) {
			getMessage(String.valueOf(bundle.getInt("no_id")));
		} else if (bundle != null && bundle.getSerializable("message") != null) {
			showMessage((PushMessage) bundle.getSerializable("message"));
		}
	}

	private void showMessage(PushMessage message) {
		tv_message_title.setText(message.getTitle());
		tv_message_time.setText(ConvertTime.converttime1(message.getAddtime()));
		tv_message_content.setText(message.getContent());
	}

	/** Connect flag 60: the message with this id. */
	private void getMessage(String id) {
		RequestParam param = new RequestParam(WebSite.MESSAGE_DETAIL_URL, id, this, 60, AppConfig.PFID);
		Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
			@Override
			public void onSuccess(Object result) {
				showMessage((PushMessage) result);
			}

			@Override
			public void onFailure(String message) {
				ShowToast(MessageCenterContentActivity.this, message);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_img_left) {
			finish();
		}
	}
}

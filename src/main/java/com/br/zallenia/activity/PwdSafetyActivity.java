/*
 * Lets a signed-in user change their password. The submit button runs check(), which stops at the
 * first failing rule and toasts its message. Only when every rule passes does postInfoMethod post
 * the old, new and repeated passwords. The progress dialog is built in onCreate, shown when
 * posting and dismissed in both response paths. On success the stored account is updated with the
 * new password and the screen closes; a server failure message goes to ShowLoginUtil.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.BaseInfo;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.ShowLoginUtil;
import com.br.zallenia.util.TextUtil;

import java.util.Map;

/**
 * 我的---密码安全
 */
public class PwdSafetyActivity extends BaseActivity implements View.OnClickListener {

	private EditText pwd_saft_old_et,pwd_saft_new_et,pwd_saft_again_et;
	private SPConfig spConfig;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_saft);
		spConfig = SPConfig.getInstance(this);
		// Built here so postInfoMethod can show it; outside touches cannot dismiss it while the
		// request runs.
		pbDialog = new ProgressDialog(this);
		pbDialog.setMessage("正在修改...");
		pbDialog.setCanceledOnTouchOutside(false);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.head_text_middle)).setText("密码安全");

		ImageView head_img_left = (ImageView) findViewById(R.id.head_img_left);
		// The back image shares this class's onClick, whose head_img_left case finishes the
		// activity.
		head_img_left.setOnClickListener(this);
		head_img_left.setVisibility(View.VISIBLE);
		head_img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));

		pwd_saft_old_et=(EditText) findViewById(R.id.pwd_saft_old_et);
		pwd_saft_new_et=(EditText) findViewById(R.id.pwd_saft_new_et);
		pwd_saft_again_et=(EditText) findViewById(R.id.pwd_saft_again_et);

		TextView btn_submit=(TextView) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Nothing is sent unless every validation rule in check() passes.
			if(check()){
				postInfoMethod();
			}
			break;
		case R.id.head_img_left:
			finish();
			break;
		}
	}

	private ProgressDialog pbDialog;

	/*
	 * POST
	 */
	private void postInfoMethod(){
		pbDialog.show();
		Map<String, String> map= GetMap.getMap(this);

		// All three values are trimmed before sending.
		map.put("old_password", pwd_saft_old_et.getText().toString().trim()+"");
		map.put("password", pwd_saft_new_et.getText().toString().trim()+"");
		map.put("repassword", pwd_saft_again_et.getText().toString().trim()+"");

		GsonRequest<BaseInfo> request =new GsonRequest<BaseInfo>(Request.Method.POST,
				WebSite.Change_Password_Url, BaseInfo.class, new Response.Listener<BaseInfo>() {
			@Override
			public void onResponse(BaseInfo response) {
				pbDialog.dismiss();
				if (response.getResult().getCode() == 10000) {
					// Keeps the saved username and replaces the stored password with the new
					// trimmed one, so the saved credentials follow the change.
					spConfig.setAccountInfo(spConfig.getAccountInfo().get("username"), pwd_saft_new_et.getText().toString().trim());
					Toast.makeText(PwdSafetyActivity.this,"密码修改成功",Toast.LENGTH_SHORT).show();
					finish();
				} else
					ShowLoginUtil.showLoginUtil(PwdSafetyActivity.this,response.getResult().getMsg());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pbDialog.dismiss();
				Toast.makeText(PwdSafetyActivity.this,"数据异常",Toast.LENGTH_SHORT).show();
			}
		},
				map);
		// Gives the request a 10-second timeout with Volley's default retry count and backoff
		// multiplier.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		getRequestQueue().add(request);
	}
	/*
	 * 提交时的判断功能
	 */
	private boolean check(){
		// Rules are tested in order: each field non-empty, new and repeated lengths at least 6,
		// then equality. For example, "abc123" and "abc124" pass the length rules but fail the
		// equality test, so only the change_pwd_error toast appears and false is returned.
		boolean flag=true;
		// The local variable takes the class's simple name, so the fully qualified name is needed
		// to call getInstance, and later uses in this method refer to the instance.
		TextUtil TextUtil=com.br.zallenia.util.TextUtil.getInstance();
		if(TextUtil.isEmpty(pwd_saft_old_et.getText().toString())){
			flag=false;
			Toast.makeText(PwdSafetyActivity.this, getResources().getString(R.string.old_pwd), Toast.LENGTH_SHORT).show();
		}else if(TextUtil.isEmpty(pwd_saft_new_et.getText().toString())){
			flag=false;
			Toast.makeText(PwdSafetyActivity.this, getResources().getString(R.string.new_pwd), Toast.LENGTH_SHORT).show();
		}else if(TextUtil.isEmpty(pwd_saft_again_et.getText().toString())){
			flag=false;
			Toast.makeText(PwdSafetyActivity.this, getResources().getString(R.string.again_pws), Toast.LENGTH_SHORT).show();
		}else if((pwd_saft_new_et.getText().toString().length()<6)){
			flag=false;
			Toast.makeText(PwdSafetyActivity.this, getResources().getString(R.string.new_pwd_length), Toast.LENGTH_SHORT).show();
		}else if((pwd_saft_again_et.getText().toString().length()<6)){
			flag=false;
			Toast.makeText(PwdSafetyActivity.this, getResources().getString(R.string.new_pwd_length), Toast.LENGTH_SHORT).show();
		}else if(!(pwd_saft_again_et.getText().toString().equals(pwd_saft_new_et.getText().toString()))){
			flag=false;
			Toast.makeText(PwdSafetyActivity.this, getResources().getString(R.string.change_pwd_error), Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
}

package com.br.zallenia.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 立即注册：registers a new user with the logged-in user as referrer. RegisterActivity's
 * register=3 mode does the work; this screen only opens it and closes.
 */
public class DirectRegisterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = new Bundle();
		bundle.putInt("register", 3);
		BaseActivity.startIntentPost(this, RegisterActivity.class, bundle);
		finish();
	}
}

package com.br.zallenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.br.zallenia.R;

/**
 * Shows a sample picture (the drawable whose id comes in the int extra "id") of how a photo should
 * look. A tap closes it.
 */
public class Demo_activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo);
		ImageView sample = (ImageView) findViewById(R.id.iv_demo_pic);
		int id = getIntent().getIntExtra("id", 0);
		if (id != 0) {
			sample.setImageResource(id);
		}
		sample.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

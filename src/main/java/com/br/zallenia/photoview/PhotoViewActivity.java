package com.br.zallenia.photoview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.br.zallenia.R;
import com.br.zallenia.activity.BaseActivity;
import com.br.zallenia.util.Img_headUtil;
import com.br.zallenia.util.PictureUtil;

/**
 * Shows one photo over the whole screen: the server image at "imgurl" when "isnet" is true,
 * otherwise the local file at that path. A tap closes it.
 */
public class PhotoViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		ImageView photo = (ImageView) findViewById(R.id.iv_photo_view);
		String url = getIntent().getStringExtra("imgurl");
		if (getIntent().getBooleanExtra("isnet", false)) {
			Img_headUtil.load_img_head(this, url, photo);
		} else if (url != null) {
			Bitmap bitmap = PictureUtil.getSmallBitmap(url);
			if (bitmap != null) {
				photo.setImageBitmap(bitmap);
			}
		}
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

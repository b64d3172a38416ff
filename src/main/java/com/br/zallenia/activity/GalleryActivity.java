package com.br.zallenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.CentralDocPicInfo;
import com.br.zallenia.util.FileCache;

import java.util.ArrayList;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Preview of one picked photo of CenterDocMutiActivity (extra "ID": its index in
 * CentralDocPicInfo.mPhotoList). "删除" drops it and returns the remaining photos as RESULT_OK
 * with "pic_list"; back returns nothing, so the picks stay as they are.
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener {

	private ArrayList<PhotoInfo> photos;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		photos = new ArrayList<PhotoInfo>();
		if (CentralDocPicInfo.mPhotoList != null) {
			photos.addAll(CentralDocPicInfo.mPhotoList);
		}
		index = getIntent().getIntExtra("ID", 0);
		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setTextColor(getResources().getColor(R.color.white));
		TextView text_right = (TextView) findViewById(R.id.head_text_right);
		text_right.setVisibility(View.VISIBLE);
		text_right.setText("删除");
		text_right.setTextColor(getResources().getColor(R.color.white));
		text_right.setOnClickListener(this);
		ImageView head_img_left = (ImageView) findViewById(R.id.head_img_left);
		head_img_left.setVisibility(View.VISIBLE);
		head_img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		head_img_left.setOnClickListener(this);
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		if (index < 0 || index >= photos.size()) {
			finish();
			return;
		}
		text_title.setText((index + 1) + "/" + photos.size());
		ImageView gallery_iv = (ImageView) findViewById(R.id.gallery_iv);
		gallery_iv.setImageBitmap(FileCache.getInstance().getImageFromLocal(photos.get(index).getPhotoPath()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.head_text_right:
			photos.remove(index);
			Intent data = new Intent();
			data.putExtra("pic_list", photos);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}
}

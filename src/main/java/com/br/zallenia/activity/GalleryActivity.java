package com.br.zallenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.br.zallenia.R;
import com.br.zallenia.entity.CentralDocPicInfo;
import com.br.zallenia.util.FileCache;
import com.br.zallenia.util.HeadBar;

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
		HeadBar.show(this, (index + 1) + "/" + photos.size(), this);
		HeadBar.right(this, "删除", this);
		if (index < 0 || index >= photos.size()) {
			finish();
			return;
		}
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

/*
 * Photographs one side of an ID card with GalleryFinal's camera and shows the picture. The user
 * types in that side's fields, and they are returned as an IDCardInfoBean posted on EventBus. The
 * bBackside extra picks the side: the front shows name and ID number, the back only the validity.
 * The camera opens on creation and again on 重新拍摄, each good shot replaces path, and 确定 is refused
 * until a photo exists.
 */
package com.br.zallenia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.br.zallenia.R;
import com.br.zallenia.entity.IDCardInfoBean;
import com.br.zallenia.util.PictureUtil;

import java.util.List;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import de.greenrobot.event.EventBus;

/**
 * ID-card scanner, front side (extra bBackside false). It photographs the card with the camera and
 * shows the fields read off it (name and ID number; the validity on the back), which the user can
 * correct. "确定" hands them back as an IDCardInfoBean on EventBus, the event the caller waits for,
 * and closes.
 */
public class GetIDCardInfoActivity extends BaseActivity implements View.OnClickListener {

	private static final int CAMERA = 1;

	private boolean bBackside;
	/**
	 * Stays "" until the camera returns a photo, and 确定 tests for "" to know a picture was taken.
	 * A failed retake keeps the previous path.
	 */
	private String path = "";
	private ImageView iv_card;
	private EditText et_name;
	private EditText et_idcard_no;
	private EditText et_validity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_idcard_info);
		bBackside = getIntent().getBooleanExtra("bBackside", false);
		TextView title = (TextView) findViewById(R.id.head_text_middle);
		title.setText(bBackside ? "扫描身份证反面" : "扫描身份证正面");
		ImageView left = (ImageView) findViewById(R.id.head_img_left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		iv_card = (ImageView) findViewById(R.id.iv_card);
		et_name = (EditText) findViewById(R.id.et_name);
		et_idcard_no = (EditText) findViewById(R.id.et_idcard_no);
		et_validity = (EditText) findViewById(R.id.et_validity);
		et_name.setHint("姓名");
		et_idcard_no.setHint("身份证号");
		et_validity.setHint("有效期限");
		// Only the chosen side's fields are visible, and only those go into the event; the other
		// side's slots are sent as "".
		et_name.setVisibility(bBackside ? View.GONE : View.VISIBLE);
		et_idcard_no.setVisibility(bBackside ? View.GONE : View.VISIBLE);
		et_validity.setVisibility(bBackside ? View.VISIBLE : View.GONE);
		Button btn_take = (Button) findViewById(R.id.btn_take);
		btn_take.setText("重新拍摄");
		btn_take.setOnClickListener(this);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setText("确定");
		btn_ok.setOnClickListener(this);
		takePhoto();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.btn_take:
			takePhoto();
			break;
		case R.id.btn_ok:
			if (path.equals("")) {
				Toast.makeText(this, "请先拍摄身份证", Toast.LENGTH_SHORT).show();
				return;
			}
			String name = et_name.getText().toString().trim();
			String idcardNo = et_idcard_no.getText().toString().trim();
			String validity = et_validity.getText().toString().trim();
			// The back side fills the last two arguments with validity and the photo path. The
			// front fills the second to fourth with name, number and path, leaving the rest empty.
			EventBus.getDefault().post(bBackside
					? new IDCardInfoBean(true, "", "", "", validity, path)
					: new IDCardInfoBean(false, name, idcardNo, path, "", ""));
			finish();
			break;
		default:
			break;
		}
	}

	private void takePhoto() {
		GalleryFinal.openCamera(CAMERA, new GalleryFinal.OnHanlderResultCallback() {
			@Override
			public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
				// Only the first returned photo is used. If PictureUtil cannot decode a reduced
				// bitmap, the path is still kept but the preview stays as it was.
				path = resultList.get(0).getPhotoPath();
				Bitmap bitmap = PictureUtil.getSmallBitmap(path);
				if (bitmap != null) {
					iv_card.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onHanlderFailure(int requestCode, String errorMsg) {
				Toast.makeText(GetIDCardInfoActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}

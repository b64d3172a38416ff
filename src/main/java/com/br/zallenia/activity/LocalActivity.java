/*
 * Asks for the fine-location permission, then runs a single AMap fix through one lazily built
 * client whose listener is this activity. A successful fix sets the coordinates and the located
 * flag and may prefill the address box. The confirm button reads that state, so it returns nothing
 * until at least one fix has succeeded. The relocate link repeats the same request, and the client
 * is released in onDestroy only if it was ever created.
 */
package com.br.zallenia.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.br.zallenia.R;
import com.br.zallenia.util.LocationUtil;

/**
 * Picks the merchant's location: it locates the device, shows the address found (which the user
 * may correct) and returns it as "des" with the coordinates "lat" and "lng" (RESULT_OK).
 */
public class LocalActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

	private static final int PERMISSION_LOCATION = 2;

	private AMapLocationClient locationClient;
	private TextView tv_local_state;
	private EditText ed_local_addr;
	/**
	 * Only a successful fix sets this, and nothing resets it; lat and lng keep the coordinates of
	 * the last successful fix.
	 */
	private boolean located = false;
	private double lat;
	private double lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local);
		TextView title = (TextView) findViewById(R.id.head_text_middle);
		Bundle extras = getIntent().getExtras();
		title.setText(extras == null ? "选择地址" : extras.getString("title"));
		ImageView back = (ImageView) findViewById(R.id.head_img_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		tv_local_state = (TextView) findViewById(R.id.tv_local_state);
		ed_local_addr = (EditText) findViewById(R.id.ed_local_addr);
		findViewById(R.id.btn_local_sure).setOnClickListener(this);
		findViewById(R.id.tv_local_relocate).setOnClickListener(this);
		locate();
	}

	private void locate() {
		tv_local_state.setText("正在定位...");
		requestPermission(PERMISSION_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, new Runnable() {
			@Override
			public void run() {
				// The client and its options are built once, so a relocate reuses the same client
				// and listener instead of stacking new ones.
				if (locationClient == null) {
					locationClient = LocationUtil.getInstance().getAMapLocationClient(LocalActivity.this);
					AMapLocationClientOption option = new AMapLocationClientOption();
					option.setNeedAddress(true);
					// One fix per start, so each tap on relocate starts another single fix.
					option.setOnceLocation(true);
					locationClient.setLocationOption(option);
					locationClient.setLocationListener(LocalActivity.this);
				}
				locationClient.startLocation();
			}
		}, new Runnable() {
			@Override
			public void run() {
				tv_local_state.setText("缺少定位权限");
			}
		});
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location == null) {
			return;
		}
		// A failed fix shows the SDK's error text and leaves located, lat and lng as they were.
		if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
			tv_local_state.setText(location.getErrorInfo());
			return;
		}
		located = true;
		lat = location.getLatitude();
		lng = location.getLongitude();
		tv_local_state.setText("当前位置：" + location.getAddress());
		// The address goes only into an empty box, so text the user has corrected survives a
		// relocate.
		if (ed_local_addr.getText().toString().trim().isEmpty()) {
			ed_local_addr.setText(location.getAddress());
		}
		locationClient.stopLocation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.tv_local_relocate:
			locate();
			break;
		case R.id.btn_local_sure:
			String des = ed_local_addr.getText().toString().trim();
			// The located check comes first, so a filled box is still refused until the device has
			// a fix.
			if (!located) {
				Toast.makeText(this, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
			} else if (des.isEmpty()) {
				Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
			} else {
				Intent data = new Intent();
				data.putExtra("des", des);
				data.putExtra("lat", lat);
				data.putExtra("lng", lng);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Still null if the first Runnable passed to requestPermission never ran, because the
		// client is created only there.
		if (locationClient != null) {
			locationClient.onDestroy();
		}
	}
}

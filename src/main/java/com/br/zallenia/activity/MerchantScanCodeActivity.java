/*
 * Shows the signed-in merchant's shop name, phone and a QR code, and can save a screenshot of the
 * page to the photo album. initView reads the stored login and config data from SPConfig, sizes
 * the QR image from the screen width and requests the short URL. The Volley response draws that
 * URL as a bitmap into bm. The save action works only once bm exists: it crops the window below
 * the header and hands the result to FileCache, reporting the outcome in a toast.
 */
package com.br.zallenia.activity;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.GetUserSconCode;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.Mer_profile;
import com.br.zallenia.entity.User_profile;
import com.br.zallenia.util.BaseTools;
import com.br.zallenia.util.CreateQRImage;
import com.br.zallenia.util.FileCache;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.TextSizeUtil;

import java.util.Map;

public class MerchantScanCodeActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mer_tel, mer_shop_name, right_tv;
	private ImageView mer_qr_img, head_img_left;
	private View headerview;
	private TextView mer_name;
	/**
	 * Stays null until a successful response, which lets isSave tell whether a code has been drawn
	 * yet.
	 */
	private Bitmap bm;

	// 生成二维码的长度与高度
	private int qrWidth;
	private String qrcode_url = "";
	private SPConfig spConfig;
	/**
	 * Picks the saved file's name in isSave: 0 gives the merchant-code name, any other value the
	 * invitation name.
	 */
	private int source = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_scan_code);
		// Must come before initView, which reads the user profile and phone number from it.
		spConfig = SPConfig.getInstance(this);
		initView();
	}

	private void initView() {
		headerview = findViewById(R.id.head);
		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setText("我的商户码");
		right_tv = (TextView) findViewById(R.id.head_text_right);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("保存");
		right_tv.setOnClickListener(this);
		mer_tel = (TextView) findViewById(R.id.mer_scan_code_tel);
		mer_shop_name = (TextView) findViewById(R.id.mer_shop_name);
		mer_qr_img = (ImageView) findViewById(R.id.mer_qr_img);
		LoginData userInfo = spConfig.getUserInfo();
		User_profile profile = userInfo.getProfile();
		// Assumes the stored login includes a merchant profile, since each getter in the chain is
		// called without a null check.
		Mer_profile mer_profile = profile.getMerchant().getMer_profile();
		String mer_name2 = mer_profile.getMer_name();
		mer_shop_name.setText(mer_name2);
		mer_shop_name.setTextSize(TextSizeUtil.getFontSize(this, 10));
		mer_tel.setText(spConfig.getBNS_url().getOp_tel());
		head_img_left = (ImageView) findViewById(R.id.head_img_left);
		head_img_left.setVisibility(View.VISIBLE);
		head_img_left.setOnClickListener(this);
		// Half the window width plus 10. On a 1080-pixel-wide screen this gives 550.
		qrWidth = BaseTools.getWindowsWidth(this) / 2 + 10;
		// Called after qrWidth is set because the response callback passes qrWidth to
		// createQRImage.
		getQrcodeUrl();
		right_tv.setTextColor(this.getResources().getColor(R.color.white));
		text_title.setTextColor(this.getResources().getColor(R.color.white));
		head_img_left.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.back_icon_new));

		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(this.getResources().getColor(
				R.color.text));

	}

	/**
	 * 获取二维码
	 */
	private void getQrcodeUrl() {

		Map<String, String> map = GetMap.getMap(this);

		GsonRequest<GetUserSconCode> request = new GsonRequest<GetUserSconCode>(
				Request.Method.POST, WebSite.Get_User_Scan_Code,
				GetUserSconCode.class,

				new Response.Listener<GetUserSconCode>() {

					@Override
					public void onResponse(GetUserSconCode response) {
						// Code 10000 means success. Any other code shows the server's message and
						// leaves bm null, so saving stays a no-op.
						if (response.getResult().getCode() == 10000) {
							qrcode_url = response.getData().getShort_url();
							CreateQRImage qr = new CreateQRImage();
							bm = qr.createQRImage(qrcode_url, qrWidth);
							mer_qr_img.setImageBitmap(bm);
						} else {
							ShowToast(MerchantScanCodeActivity.this, response.getResult().getMsg());
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToast(MerchantScanCodeActivity.this, error.toString());
			}
		}, map);
		getRequestQueue().add(request);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.head_text_right:
			isSave();
			break;

		default:
			break;
		}
	}

	/**
	 * 保存二维码图片
	 */
	void isSave() {
		// Nothing happens until the QR bitmap exists, even though the saved image is a screenshot
		// and not bm itself.
		if (bm != null) {
			String userName = "";
			userName = SPConfig.getInstance(MerchantScanCodeActivity.this)
					.getUserInfo().getProfile().getName();
			Bitmap image = getImage();
			// Keeps -1 unless FileCache returns a value. Only 0 (failed), 1 (saved) and 2 (already
			// in the album) show a toast.
			int saveType = -1;
			if (source == 0) {
				saveType = FileCache.getInstance().saveQRToAlbum(image,
						userName + "商户码二维码", MerchantScanCodeActivity.this);
			} else {
				saveType = FileCache.getInstance().saveQRToAlbum(image,
						userName + "邀请二维码", MerchantScanCodeActivity.this);
			}
			switch (saveType) {
			case 0:
				Toast.makeText(MerchantScanCodeActivity.this, "保存到相册失败！",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(MerchantScanCodeActivity.this, "保存到相册成功！",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(MerchantScanCodeActivity.this, "二维码已经存在相册中",
						Toast.LENGTH_SHORT).show();
				break;
			}

		}

	}

	/**
	 * 获取当前Activity去掉标题栏后的截屏
	 * 
	 * @return Bitmap
	 */
	private Bitmap getImage() {
		// Captures the whole decor view, including the status bar and header, through its drawing
		// cache.
		View view = getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();

		// 获取状态栏高度
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		System.out.println(statusBarHeight);

		// 获取屏幕长和高
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		int height = metric.heightPixels;

		// 去掉标题栏
		int id = android.R.id.content;
		int contenttop = getWindow().findViewById(id).getTop();
		// Adding this back to statusBarHeight gives contenttop, so y1 is the content top plus the
		// header height.
		int titleBarHeight = contenttop - statusBarHeight;
		int y1 = titleBarHeight + statusBarHeight + headerview.getHeight();
		int bmHeight = b1.getHeight();
		// Crops from y1 to the screen bottom. With content top 60, header 150 and screen height
		// 1920, y1 = 210 and nHeight = 1710.
		int nHeight = height - y1;
		// Clamps the crop to the captured bitmap. If that bitmap is only 1800 tall, 210 + 1710
		// exceeds it, so nHeight becomes 1590.
		if (y1 + nHeight > bmHeight) {
			nHeight = bmHeight - y1;
		}
		Bitmap b = Bitmap.createBitmap(b1, 0, y1, width, nHeight);
		// Frees the decor view's cache once the cropped bitmap has been created from it.
		view.destroyDrawingCache();
		return b;
	}
}

/*
 * Lets the user write a text and pick up to nine photos, uploads the photos one at a time, then
 * submits the text with the joined image addresses. A submit click checks the input, opens the
 * progress dialog and starts uploadImage(0). Each upload reads and saves its photo on a background
 * thread, then posts a Message to the main-thread handler. The handler callback sends the request
 * and, on success, records the address and starts the next index or calls postImgInfo. The photo
 * list is one shared object that the grid adapter, the GalleryFinal selection and a static field
 * in CentralDocPicInfo all read.
 */
package com.br.zallenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.adapter.CentralDocMutiAdapter;
import com.br.zallenia.adapter.ChoosePhotoListAdapter;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.UILImageLoader;
import com.br.zallenia.entity.BaseInfo;
import com.br.zallenia.entity.CentralDocPicInfo;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.entity.ResultUrl;
import com.br.zallenia.entity.UploadFile;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.FileCache;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CenterDocMutiActivity extends Activity implements
		View.OnClickListener {

	private ImageView head_img_left;
	private TextView text_title;
	private TextView text_right;
	private EditText center_doc_edit;
	private GridView noScrollgridview;
	private CentralDocMutiAdapter adapter;
	/**
	 * Built once in onCreate and reused, so each updataGrallyfinal call replaces the previous
	 * selection instead of building from scratch.
	 */
	private FunctionConfig.Builder functionConfigBuilder;

	/**
	 * Default "add picture" bitmap, decoded again each time initView runs.
	 */
	public static Bitmap bimap;
	private DialogUtil finishDialogUtil;

	private ArrayList<String> paths = new ArrayList<String>();
	private String paths2 = "";
	private int type = 1;
	private TextView tv_copy_wx_account;
	private TextView hint_content_tv;
	private ChoosePhotoListAdapter mChoosePhotoListAdapter;

	/**
	 * This same list object goes to both adapters, so it is only ever cleared and refilled, never
	 * reassigned, or the adapters would keep showing the old list.
	 */
	private List<PhotoInfo> mPhotoList;

	private static final int CHECK_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_doc_muti);

		// Must exist before any grid click or picker result reaches updataGrallyfinal.
		functionConfigBuilder = new FunctionConfig.Builder();
		initView();
	}

	private void initView() {
		text_title = (TextView) findViewById(R.id.head_text_middle);
		text_right = (TextView) findViewById(R.id.head_text_right);
		head_img_left = (ImageView) findViewById(R.id.head_img_left);
		head_img_left.setOnClickListener(this);
		text_right.setOnClickListener(this);
		head_img_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.back_icon_new));
		text_right.setVisibility(View.VISIBLE);
		head_img_left.setVisibility(View.VISIBLE);
		text_title.setText("中央文案");
		text_right.setText("提交");
		text_title.setTextColor(getResources().getColor(R.color.white));
		text_right.setTextColor(getResources().getColor(R.color.white));
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		// 添加图片的默认图片
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);
		mPhotoList = new ArrayList<PhotoInfo>();

		center_doc_edit = (EditText) findViewById(R.id.center_doc_edit);

		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);

		mChoosePhotoListAdapter = new ChoosePhotoListAdapter(this, mPhotoList);

		// 透明的点击背景
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new CentralDocMutiAdapter(this, mPhotoList);
		// Syncs the grid with the list, which is still empty here.
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int positon, long id) {
				// 最后一格是添加按钮，打开图库多选
				if (positon == mPhotoList.size()) {
					// GalleryFinal.init is global, so it is rebuilt with the current selection
					// right before opening, and the picker starts with those photos already
					// checked.
					updataGrallyfinal();
					// Request code 1001 with a limit of nine photos; that limit matches the nine
					// cases, 0 to 8, in the upload chain.
					GalleryFinal.openGalleryMuti(1001, 9,
							mOnHanlderResultCallback);

				} else {
					// Opens an existing photo by index. Its result comes back in onActivityResult,
					// which checks only the result code.
					Intent intent = new Intent(CenterDocMutiActivity.this,
							GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", positon);
					startActivityForResult(intent, 0);
				}
			}
		});

		text_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.head_text_right:
			if (center_doc_edit.getText().toString().trim().equals("")) {
				Toast.makeText(CenterDocMutiActivity.this, "请输入所需要上传的文案",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The text check above trims, so text made only of spaces counts as empty, as it is sent
			// trimmed.
			if (mPhotoList.size() == 0 || mPhotoList == null) {
				Toast.makeText(CenterDocMutiActivity.this, "请选择要上传的图片",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Runs only when the text is non-empty and at least one photo is chosen.
			postImageList();
			break;

		}

	}

	// 点击提交的时候，需要弹出来一个提交的等待框
	private void finishDialog() {
		// Only the view is inflated here. The hint text view is kept in a field so the upload
		// callbacks can update the counter, and finishDialogUtil is kept so they can dismiss it.
		View view = LayoutInflater.from(CenterDocMutiActivity.this).inflate(
				R.layout.dialog_progress, null);
		hint_content_tv = (TextView) view.findViewById(R.id.hint_content_tv);
		hint_content_tv.setText("正在上传图片  1/" + mPhotoList.size());
		finishDialogUtil = new DialogUtil(CenterDocMutiActivity.this, view);
	}

	/**
	 * 获取图片的item请求UploadFile
	 */
	private void postImageList() {

		// The dialog must be built before the first upload, because the success and failure
		// callbacks use hint_content_tv and finishDialogUtil.
		finishDialog();
		uploadImage(0);
	}

	/**
	 * Runs on the main thread for each prepared upload. msg.what holds the photo index and msg.obj
	 * holds the request built off the main thread.
	 */
	private Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			RequestParam param = (RequestParam) msg.obj;
			final int position = msg.what;
			Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
				@Override
				public void onSuccess(Object result) {

					ResultUrl resultUrl = (ResultUrl) result;

					// Addresses are keyed by the index as a string, so postImgInfo can read them
					// back in photo order.
					urls.put(position + "", resultUrl.getUrl());

					// 一张上传完成后，上传下一张或提交全部信息
					switch (position) {
					// Each case either submits, if this was the last photo, or shows the next
					// counter and uploads the next index. For 3 photos: index 0 shows "2/3" and
					// uploads 1, index 1 shows "3/3" and uploads 2, and index 2 sees size 3 and
					// calls postImgInfo.
					case 0:

						if (mPhotoList.size() == 1) {
							postImgInfo();
						} else {
							hint_content_tv.setText("正在上传照片  2/"
									+ mPhotoList.size());
							uploadImage(1);
						}
						break;
					case 1:
						if (mPhotoList.size() == 2) {
							postImgInfo();
						} else {
							hint_content_tv.setText("正在上传照片  3/"
									+ mPhotoList.size());
							uploadImage(2);
						}
						break;
					case 2:
						if (mPhotoList.size() == 3) {
							postImgInfo();
						} else {
							hint_content_tv.setText("正在上传照片  4/"
									+ mPhotoList.size());
							uploadImage(3);
						}
						break;
					case 3:
						if (mPhotoList.size() == 4) {
							postImgInfo();
						} else {
							hint_content_tv.setText("正在上传照片  5/"
									+ mPhotoList.size());
							uploadImage(4);
						}
						break;
					case 4:
						if (mPhotoList.size() == 5) {
							postImgInfo();
						} else {
							hint_content_tv.setText("正在上传照片  6/"
									+ mPhotoList.size());
							uploadImage(5);
						}
						break;
					case 5:
						if (mPhotoList.size() == 6) {
							postImgInfo();
						} else {
							hint_content_tv.setText("正在上传照片  7/"
									+ mPhotoList.size());
							uploadImage(6);
						}
						break;
					case 6:
						if (mPhotoList.size() == 7) {
							postImgInfo();
						} else {
							hint_content_tv.setText("正在上传照片  8/"
									+ mPhotoList.size());
							uploadImage(7);
						}
						break;
					case 7:
						if (mPhotoList.size() == 8) {
							postImgInfo();
						} else {
							hint_content_tv.setText("正在上传照片  9/"
									+ mPhotoList.size());
							uploadImage(8);
						}
						break;
					// Index 8 is the ninth photo, the picker's maximum, so it always submits.
					case 8:
						postImgInfo();
						break;

					}

				}

				// A failure closes the progress dialog and shows the message. Neither the next
				// upload nor the final submit is started.
				@Override
				public void onFailure(String message) {
					finishDialogUtil.dismiss();
					Toast.makeText(CenterDocMutiActivity.this, message,
							Toast.LENGTH_SHORT).show();
				}

			});
			// Returning false lets the Handler's own handleMessage run as well; a plain Handler's
			// does nothing.
			return false;
		}
	};

	/**
	 * Field initializers run in the order they are written, so callback must be declared above
	 * this line; otherwise the Handler would be built with null.
	 */
	private Handler handler = new Handler(callback);
	/**
	 * Holds one address per uploaded index. A later submit overwrites the keys it reuses, and
	 * postImgInfo reads only keys below the current list size.
	 */
	private HashMap<String, String> urls = new HashMap<String, String>();
	private RequestQueue queue;

	/**
	 * Runs the file work on a new thread so decoding and saving the image does not block the UI.
	 * Only the network call is handed back to the main thread.
	 */
	private void uploadImage(final int position) {
		new Thread() {
			@Override
			public void run() {
				UploadFile params = new UploadFile();
				params.setType("image");
				File file = null;
				switch (position) {
				case 0:
					// Each index saves to its own name, e.g. index 2 goes to "/image2.png", read
					// back from the photo's local path.
					file = FileCache
							.getInstance()
							.saveBitmapToFile(
									"/image"
											+ position
											+ ".png",
									FileCache
											.getInstance()
											.getImageFromLocal(
													mPhotoList
															.get(position)
															.getPhotoPath()));
					params.setFile(file);

					break;
				case 1:
					file = FileCache
							.getInstance()
							.saveBitmapToFile(
									"/image"
											+ position
											+ ".png",
									FileCache
											.getInstance()
											.getImageFromLocal(
													mPhotoList
															.get(position)
															.getPhotoPath()));
					params.setFile(file);
					break;
				case 2:
					file = FileCache
							.getInstance()
							.saveBitmapToFile(
									"/image"
											+ position
											+ ".png",
									FileCache
											.getInstance()
											.getImageFromLocal(
													mPhotoList
															.get(position)
															.getPhotoPath()));
					params.setFile(file);
					break;
				case 3:
					file = FileCache
							.getInstance()
							.saveBitmapToFile(
									"/image"
											+ position
											+ ".png",
									FileCache
											.getInstance()
											.getImageFromLocal(
													mPhotoList
															.get(position)
															.getPhotoPath()));
					params.setFile(file);
					break;
				case 4:
					file = FileCache
							.getInstance()
							.saveBitmapToFile(
									"/image"
											+ position
											+ ".png",
									FileCache
											.getInstance()
											.getImageFromLocal(
													mPhotoList
															.get(position)
															.getPhotoPath()));
					params.setFile(file);
					break;
				case 5:
					file = FileCache
							.getInstance()
							.saveBitmapToFile(
									"/image"
											+ position
											+ ".png",
									FileCache
											.getInstance()
											.getImageFromLocal(
													mPhotoList
															.get(position)
															.getPhotoPath()));
					params.setFile(file);
					break;
				case 6:
					file = FileCache
							.getInstance()
							.saveBitmapToFile(
									"/image"
											+ position
											+ ".png",
									FileCache
											.getInstance()
											.getImageFromLocal(
													mPhotoList
															.get(position)
															.getPhotoPath()));
					params.setFile(file);
					break;
				case 7:
					file = FileCache
							.getInstance()
							.saveBitmapToFile(
									"/image"
											+ position
											+ ".png",
									FileCache
											.getInstance()
											.getImageFromLocal(
													mPhotoList
															.get(position)
															.getPhotoPath()));
					params.setFile(file);
					break;
				case 8:
					file = FileCache
							.getInstance()
							.saveBitmapToFile(
									"/image"
											+ position
											+ ".png",
									FileCache
											.getInstance()
											.getImageFromLocal(
													mPhotoList
															.get(position)
															.getPhotoPath()));
					params.setFile(file);
					break;

				}
				// The upload address, the file parameters, this activity and AppConfig.PFID all
				// travel inside the Message.
				RequestParam param = new RequestParam(WebSite.UploadFileUrl,
						params, CenterDocMutiActivity.this, 0x17, AppConfig.PFID);
				Message msg = new Message();
				msg.obj = param;
				msg.what = position;
				// The handler was created on the main thread, so the callback and its UI updates
				// run there.
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void postImgInfo() {
		// The queue is created once, reused for later submits, and stopped in onDestroy.
		if (queue == null) {
			queue = Volley.newRequestQueue(this);
		}
		final Map<String, String> map = GetMap.getMap(this);
		map.put("content", center_doc_edit.getText().toString().trim());
		// The type comes from the int extra "type" of the launching intent and is sent as a
		// string.
		map.put("type", getIntent().getExtras().getInt("type") + "");

		String s = urls.get("0");
		// 拼接所有已上传图片的地址，以逗号分隔
		paths2 = "";
		for(int i=0;i<mPhotoList.size();i++){
			if(i==mPhotoList.size()-1){
				paths2 = paths2 + urls.get(i+"");
			}else{
				paths2 = paths2 + urls.get(i+"") + ",";

			}
		}
		String url_bug = map
				.toString()
				.substring(0, map.toString().length() - 1)
				.replaceAll(",", "&")
				.replaceAll(" ", "")
				.replace("{",
						"&").trim();
		Log.e("url_bug:",paths2);
		// The joined addresses go into the URL as the imgs query parameter, and map supplies the
		// request's form parameters.
		GsonRequest<BaseInfo> request = new GsonRequest<BaseInfo>(
				Request.Method.POST, WebSite.POST_CENTER_DOC_PIC
						+ "&imgs="+paths2, BaseInfo.class,
				new Response.Listener<BaseInfo>() {
					@Override
					public void onResponse(BaseInfo info) {
						finishDialogUtil.dismiss();
						// Code 10000 is handled as success. Any other code shows the server
						// message with the code appended, and the screen stays open.
						if (info.getResult().getCode() == 10000) {
							Toast.makeText(CenterDocMutiActivity.this, "照片信息提交成功",
									Toast.LENGTH_SHORT).show();
							// Result code 10011 tells the caller the submission went through.
							setResult(10011);
							finish();
						} else {
							Toast.makeText(
									CenterDocMutiActivity.this,
									info.getResult().getMsg()
											+ info.getResult().getCode(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network error the screen stays open, with its text and photos, so
						// the user can submit again.
						finishDialogUtil.dismiss();
						Toast.makeText(CenterDocMutiActivity.this, "网络异常，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}
				}, map);
		// Ten-second timeout, one retry, and a backoff multiplier of 1.0, so the retry also waits
		// ten seconds.
		request.setRetryPolicy(new DefaultRetryPolicy(10000,
				1, 1.0f));
		queue.add(request);
	}

	@Override
	protected void onResume() {
		Log.e("onResumemPhotoList", mPhotoList.size() + "");

		super.onResume();
		// Refreshes the grid after returning from GalleryActivity or the picker.
		adapter.update();

	}

	@Override
	protected void onDestroy() {
		if (queue != null) {
			// Stops the queue so it dispatches no more requests once the activity is gone.
			queue.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK replaces the selection, whatever the request code. Other result codes
		// leave it unchanged.
		switch (resultCode) {
		case RESULT_OK:
			// Clear and addAll keep the same list object, which the adapters and the GalleryFinal
			// selection share.
			mPhotoList.clear();
			List<PhotoInfo> mList = (List<PhotoInfo>) data.getExtras()
					.getSerializable("pic_list");

			Log.e("mlist", mList + "");

			mPhotoList.addAll(mList);
            updataGrallyfinal();
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}




	/**
	 * Handles the multi-select picker. Success replaces the whole selection with the picked
	 * photos, and failure only shows the library's message.
	 */
	private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			// A null result leaves the current selection unchanged.
			if (resultList != null) {
				mPhotoList.clear();
				mPhotoList.addAll(resultList);
				// Stores a reference, not a copy, so later changes to mPhotoList show through this
				// static field.
				CentralDocPicInfo.mPhotoList = mPhotoList;
                updataGrallyfinal();
				adapter.update();
			}
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			Toast.makeText(CenterDocMutiActivity.this, errorMsg,
					Toast.LENGTH_SHORT).show();
		}
	};
    /**
     * Rebuilds the global GalleryFinal config from the shared builder, with mPhotoList as the
     * preselected photos, a UILImageLoader and a default theme. It is called after every selection
     * change and before every picker launch, so the picker's checked state matches the grid.
     */
    private void updataGrallyfinal(){
		// 设置当前选择的图片List
		functionConfigBuilder.setSelected(mPhotoList);
		FunctionConfig functionConfig = functionConfigBuilder.build();
		ImageLoader imageLoader = new UILImageLoader();
		ThemeConfig themeConfig = new ThemeConfig.Builder().build();
		CoreConfig coreConfig = new CoreConfig.Builder(this,
				imageLoader, themeConfig)
				.setFunctionConfig(functionConfig).build();
		GalleryFinal.init(coreConfig);

	}

}

/*
 * Online customer service screen: a WebView opens the zxkf_url from the stored user info, and a
 * pop-up menu under the right header icon offers further contact options. bindEvent must run
 * before anything else uses spConfig or webView, since it creates both; onResume then attaches
 * LeonWebViewClient, which keeps links inside the WebView and hands QQ and WeChat links to other
 * apps. The phone option opens a confirm dialog that dials op_tel. StartUPMP takes a page address
 * carrying a paydata parameter, starts a UnionPay payment with it and offers to install the
 * payment plugin when it is missing or outdated.
 */
package com.br.zallenia.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.log;
import com.unionpay.UPPayAssistEx;

public class QQServiceWeiViewActivity extends BaseActivity implements View.OnClickListener{
	
	
	private ImageView head_img_right;
	private TextView text_title;
	private WebView webView;
	private GestureDetector mGestureDetector;
	 /**
	  * Refreshed from getIntent on each onResume.
	  */
	 Intent intent;
   /**
    * Progress dialog for order submission; StartUPMP dismisses it when the payment call returns.
    */
   ProgressDialog pb;
	private SPConfig spConfig;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testwebview);
		pb=new ProgressDialog(this);
		pb.setMessage("订单提交中，请稍等...");
		bindEvent();
		initGestureDetector();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			// The back arrow walks the WebView history first and closes the screen only when there
			// is none.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		case R.id.head_img_right3:
			showPopupWindow();
			break;

		case R.id.pop_qq:
			// The QQ and WeChat rows are hidden in the pop-up, so in practice only the phone row
			// reaches these cases.
			webView.loadUrl(spConfig.getUserInfo().getGlobal().getQqkf_url());
			mPopWindow.dismiss();
			break;

		case R.id.pop_wx:
			webView.loadUrl(spConfig.getUserInfo().getGlobal().getWxkf_url());
			mPopWindow.dismiss();
			break;

		case R.id.pop_tel:
			ShowDialog(spConfig.getUserInfo().getGlobal().getOline_time());
			mPopWindow.dismiss();
			break;


		default:
			break;
		}

	}
	/**
	 * Shows the online service hours as the dialog content; confirming dials op_tel through
	 * ACTION_CALL.
	 */
	void ShowDialog(String onlineTime) {
		DialogUtil dialogUtil = new DialogUtil(this, "提示", "拨打", 2,new DialogUtil.OnCancleAndConfirmListener() {
			@Override
			public void confirm() {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+spConfig.getUserInfo().getGlobal().getOp_tel()));
				// Without the CALL_PHONE permission the confirm does nothing: no call is placed
				// and no permission is requested.
				if (ActivityCompat.checkSelfPermission(QQServiceWeiViewActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				} else {
					startActivity(intent);
				}
			}
			@Override
			public void cancle() {
			}
		});
		TextView content=new TextView(this);
		content.setText(onlineTime);
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.x12));
		dialogUtil.setContent(this,content,onlineTime);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch outside the web content closes an open pop-up and drops it; the event is passed
		// on to super either way.
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
			mPopWindow = null;
			return super.onTouchEvent(event);
		}
		return super.onTouchEvent(event);

	}


	private PopupWindow mPopWindow;
	/**
	 * A new PopupWindow is built on every tap of the right icon and anchored below it.
	 */
	private void showPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popuplayout, null);
		mPopWindow = new PopupWindow(contentView);
		mPopWindow.setWidth(LayoutParams.WRAP_CONTENT);
		mPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
		LinearLayout tv1 = (LinearLayout) contentView.findViewById(R.id.pop_qq);
		TextView line1 = (TextView) contentView.findViewById(R.id.line1);
		TextView line2 = (TextView) contentView.findViewById(R.id.line2);
		// Both divider lines and the QQ and WeChat rows are hidden, leaving only the phone row
		// visible; listeners are still attached to all three.
		line1.setVisibility(View.GONE);
		line2.setVisibility(View.GONE);
		tv1.setVisibility(View.GONE);
		LinearLayout tv2 = (LinearLayout) contentView.findViewById(R.id.pop_wx);
		tv2.setVisibility(View.GONE);
		LinearLayout tv3 = (LinearLayout) contentView.findViewById(R.id.pop_tel);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		mPopWindow.showAsDropDown(head_img_right);

	}
	
	

	
	private void bindEvent() {
		findViewById(R.id.head_img_left).setOnClickListener(this);
		text_title = (TextView) findViewById(R.id.head_text_title);
		head_img_right = (ImageView) findViewById(R.id.head_img_right3);
		text_title.setText(getIntent().getExtras().getString("title"));
		spConfig = SPConfig.getInstance(this);
		text_title.setTextColor(getResources().getColor(R.color.white));
		// setBackgroundDrawable is the older form of setBackground and still works on current
		// Android versions.
		findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		head_img_right.setImageResource(R.drawable.more_select_icon);
		head_img_right.setVisibility(View.VISIBLE);
		head_img_right.setOnClickListener(this);
		RelativeLayout head_top_bg=(RelativeLayout)findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		webView = (WebView) findViewById(R.id.mywebview);
		// JavaScript and DOM storage are enabled for the service page, and LOAD_NO_CACHE makes
		// every load go to the network.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSavePassword(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
		// Tapping the page gives it focus so that its input fields can receive keyboard text;
		// returning false lets the WebView handle the touch as usual.
		webView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				webView.requestFocus();
				return false;
			}
		});
		// getUserInfo and getGlobal are used without null checks, so stored user info must exist
		// before this screen opens.
		webView.loadUrl(spConfig.getUserInfo().getGlobal().getZxkf_url());
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The client is set on each resume instead of in onCreate, so links clicked before the
		// first resume use the default handling.
		webView.setWebViewClient(new LeonWebViewClient());
		intent = getIntent();
	}


	private void initGestureDetector() {
		// Every callback returns false and the detector is not fed any events by this class.
		mGestureDetector=new GestureDetector(this, new GestureDetector.OnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}
			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}
		}, new Handler() {
		});


	}
	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
			// The back key walks the page history like the header arrow; other keys, and back with
			// no history, go to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
				webView.goBack(); // goBack()表示返回WebView的上一页面
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		return result;
	}



	private class LeonWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every non-null link is loaded in this same WebView; returning true tells the WebView
			// that the app has handled the link itself.
			if(url!=null){
				Log.e("v",url);
		        view.loadUrl(url);
			}
			return true;
			
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// QQ chat and WeChat links are stopped and sent to any app that handles them through
			// ACTION_VIEW; all other addresses load normally.
			if (url.startsWith("mqqwpa")) {
				//处理intent协议
				view.stopLoading();
				Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				QQServiceWeiViewActivity.this.startActivity(in);
			}//处理intent协议
			else if(url.startsWith("weixin")){
				view.stopLoading();
				Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				QQServiceWeiViewActivity.this.startActivity(in);
			} else {
				super.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load, so a page with a bad certificate stays
			// blank.
			handler.cancel();
		}
	}
	
	/**
	 * Return codes of UPPayAssistEx.startPay; onPostExecute checks for NEED_UPGRADE (2) and
	 * NOT_INSTALLED (-1).
	 */
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;
	class StartUPMP extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// params[0] must contain "&paydata=", or the [1] index throws. The part after it is
			// Base64-decoded and split on commas, and the first piece loses its first three
			// characters: a decoded text of abc12345,x gives tn 12345.
			String split="&paydata=";
			Log.e("parr", params[0]);
			String paydata= params[0].split(split)[1];
			byte[] result= Base64.decode(paydata, 0);
			String res=new String(result);
			Log.e("parr", params[0]+"="+res);
			String split1=",";
			String[] spStr1=res.split(split1);
			String tn=spStr1[0].substring(3);
			log.e("tn"+tn);
			int rett=UPPayAssistEx.startPay(QQServiceWeiViewActivity.this, null, null, tn, "00");
			return rett;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			pb.dismiss();
			// A missing or outdated plugin brings up the install prompt; any other result closes
			// the screen.
			if(result==2||result==-1){
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(QQServiceWeiViewActivity.this);
					builder.setTitle("提示");
					builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
					// The install action is on the negative button labelled 确定, and the positive
					// button labelled 取消 only closes the dialog.
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
					        UPPayAssistEx.installUPPayPlugin(QQServiceWeiViewActivity.this);
					        dialog.dismiss();
					    }
					});	
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {	
					        dialog.dismiss();
					    }
					});
					AlertDialog adlg = builder.create();
					 adlg.show();
				} catch (Exception e) {
					 Log.e("dd222222", ""+e);
				}
			}else{
				finish();
			}
		}
	}
}

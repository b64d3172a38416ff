/*
 * Provides one app-wide gateway to the backend and to remote media. It sends form POSTs whose
 * fields and reply parsing are both chosen by an integer flag, loads images through a cache, and
 * downloads a video synchronously. httpUtil checks connectivity and builds the form with
 * getRequestParams: common fields first, then the stored login session for most flags, then the
 * fields of the flag's params object. It posts the form and hands the raw reply to processResult,
 * which parses it with Gson into the type matching the same flag and calls the listener. getBitmap
 * tries a memory cache, then a file cache, then the network on a five-thread pool, and pool
 * threads answer only through the shared Handler.
 */
package com.br.zallenia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.Constant;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.ADInfo;
import com.br.zallenia.entity.Account_Info;
import com.br.zallenia.entity.Account_cashInfo;
import com.br.zallenia.entity.AddOrderFTFInfo;
import com.br.zallenia.entity.AlipayCategoryData;
import com.br.zallenia.entity.BankAddrListData;
import com.br.zallenia.entity.BankInfo;
import com.br.zallenia.entity.BankListInfo;
import com.br.zallenia.entity.BaseInfo;
import com.br.zallenia.entity.CashInfo;
import com.br.zallenia.entity.CashListInfo;
import com.br.zallenia.entity.ContentData;
import com.br.zallenia.entity.ContentInfo;
import com.br.zallenia.entity.FeedBack;
import com.br.zallenia.entity.FileInfo;
import com.br.zallenia.entity.GetLocationData;
import com.br.zallenia.entity.GoodListInfo;
import com.br.zallenia.entity.GoodsInfo;
import com.br.zallenia.entity.ImproveInformation;
import com.br.zallenia.entity.IncomeInfo;
import com.br.zallenia.entity.LeWallet_Data2;
import com.br.zallenia.entity.Level_free;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.LoginInfo;
import com.br.zallenia.entity.LowerMerchantInfo;
import com.br.zallenia.entity.MerChantCoorpationInfo;
import com.br.zallenia.entity.MyPushMessage;
import com.br.zallenia.entity.OrderFtfInfo;
import com.br.zallenia.entity.OrderListInfo;
import com.br.zallenia.entity.OrderShopInfo;
import com.br.zallenia.entity.OrderShopListInfo;
import com.br.zallenia.entity.Order_baseInfo;
import com.br.zallenia.entity.PayInfo;
import com.br.zallenia.entity.PayParams;
import com.br.zallenia.entity.ProvinceCityData;
import com.br.zallenia.entity.PushMessageInfo;
import com.br.zallenia.entity.RateInfo;
import com.br.zallenia.entity.RcodeInfo;
import com.br.zallenia.entity.ReallyInfo;
import com.br.zallenia.entity.RegisterInfo;
import com.br.zallenia.entity.RelationData;
import com.br.zallenia.entity.RelationInfo;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.entity.ResultInfo;
import com.br.zallenia.entity.Shop;
import com.br.zallenia.entity.ShopInfo;
import com.br.zallenia.entity.TnInfo;
import com.br.zallenia.entity.UpdataAppInfo;
import com.br.zallenia.entity.UpdataAppParams;
import com.br.zallenia.entity.UpgradeInfo;
import com.br.zallenia.entity.UploadFile;
import com.br.zallenia.entity.UploadMerFile;
import com.br.zallenia.entity.UploadPicFile;
import com.br.zallenia.entity.WalletInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The flag in a RequestParam picks both the form fields sent in getRequestParams and the reply
 * type parsed in processResult, so a new or changed flag has to be edited in both switches.
 */
public class Connect {
	/**
	 * Created lazily by getInstance and never replaced, so the Handler and thread pool below are
	 * shared by every caller in the process.
	 */
	private static Connect instance;
	/**
	 * Values for Message.what: pool threads set them and the callback switches on them. Any other
	 * value falls to default and the listener is never called.
	 */
	private final int FAIL = 0;
	private final int SUCESS = 1;
	/**
	 * Built in the constructor without an explicit Looper, so it is bound to the Looper of the
	 * thread that first calls getInstance. Every pool-thread bitmap result is delivered on that
	 * thread, which must therefore have a Looper.
	 */
	private Handler handler;
	/**
	 * Unpacks the map posted by getBitmap and netwolkGetBitmap. Key object holds the listener and
	 * key message holds either the failure text or the Bitmap, so each cast depends on the sender
	 * pairing what with the matching value type.
	 */
	private Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// The unchecked cast is valid because every message sent to this handler in this class
			// carries a HashMap built the same way.
			HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
			OnResponseListener listener = (OnResponseListener) map
					.get("object");
			switch (msg.what) {
			case FAIL:
				listener.onFailure((String) map.get("message"));
				break;
			case SUCESS:
				listener.onSuccess((Bitmap) map.get("message"));
				break;

			default:
				break;
			}
			// Returning false lets Handler.handleMessage run afterwards. It is not overridden
			// here, so nothing further happens.
			return false;
		}
	};
	/**
	 * Limits concurrent image loads to five. Further submitted tasks wait in the pool's queue
	 * until a thread frees up.
	 */
	private ExecutorService executorService;

	/**
	 * Private so that instances come only from getInstance. The Handler is created here, which is
	 * why the first getInstance call fixes the delivery thread.
	 */
	private Connect() {
		handler = new Handler(callback);
		executorService = Executors.newFixedThreadPool(5);
	}

	/**
	 * Lazily creates the single instance under a lock on the class. The outer null test lets later
	 * calls skip locking once the instance exists.
	 */
	public static Connect getInstance() {
		if (instance == null) {
			synchronized (Connect.class) {
				if (instance == null) {
					synchronized (Connect.class) {
						instance = new Connect();

					}
				}
			}
		}
		return instance;
	}

	/**
	 * Sends one form request and reports to the listener. A new AsyncHttpClient with a 6000 ms
	 * timeout is made for every call. A missing network and a transport failure both yield the
	 * same connet_host_fail resource text, so callers cannot tell the two apart by message.
	 * Server-side refusals reach the listener through processResult instead.
	 */
	public void httpUtil(final RequestParam param,
			final OnResponseListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(6000);
		// The context is needed both for the connectivity check and for loading the failure string
		// inside the callbacks.
		final Context context = param.getContext();
		// The offline check runs before getRequestParams, so when offline no form is built and no
		// upload file is opened. onFailure is then called at once on the caller's thread.
		if (NetWorkUtil.isNetworkConnected(context)) {

			// The form is built now, on the calling thread, so any file fields are opened before
			// the request is queued.
			client.post(param.getContext(), param.getUrl(),
					getRequestParams(param), new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error, String content) {
							log.e("error:" + content + error.toString());
							log.e("throwable" + error.toString());
							listener.onFailure(context.getResources()
									.getString(R.string.connet_host_fail));
						}

						@Override
						public void onSuccess(String result) {
							processResult(param.getFlag(), listener, result);
						}

					});
		} else {
			listener.onFailure(context.getResources().getString(
					R.string.connet_host_fail));
		}
	}

	/**
	 * Resolves an image by URL in three tiers. A memory-cache hit calls onSuccess at once on the
	 * caller's thread. Otherwise a pool task tries the file cache and then the network, and the
	 * answer arrives later through the Handler, so callers must handle both timings.
	 */
	public void getBitmap(final String url, final Context context,
			final OnResponseListener listener) {
		Bitmap bitmapFromCache = MemoryCache.getInstance().getBitmapFromCache(
				url);
		log.i("MemoryCache:" + bitmapFromCache);
		if (bitmapFromCache == null) {

			// Everything in this task runs off the calling thread, including file-cache reads and
			// the network download.
			executorService.submit(new Runnable() {

				@Override
				public void run() {
					// A fresh Message and map are made per task because the map is handed to the
					// Handler and read there later, after this run method may have returned.
					Message message = new Message();
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("object", listener);
					// A file-cache hit is delivered as is and is not put into the memory cache
					// here, so the next call for the same URL reads the file cache again.
					Bitmap image = FileCache.getInstance().getImage(url);
					log.i("FileCachec:" + image);
					if (image == null) {
						// Connectivity is checked on the pool thread before any download. With no
						// network, a failure message carrying the resource text is posted instead.
						if (NetWorkUtil.isNetworkConnected(context)) {
							// netwolkGetBitmap posts its own success or failure message, so this
							// branch sends nothing itself and the message built above goes unused.
							netwolkGetBitmap(url, context, listener);
						} else {
							message.what = FAIL;
							hashMap.put(
									"message",
									context.getResources().getString(
											R.string.connet_host_fail));
							message.obj = hashMap;
							handler.sendMessage(message);

						}
					} else {
						// The file-cache Bitmap travels in the map under message, which the
						// callback casts to Bitmap for the SUCESS case.
						message.what = SUCESS;
						hashMap.put("message", image);
						message.obj = hashMap;
						handler.sendMessage(message);
					}
				}
			});

		} else {
			listener.onSuccess(bitmapFromCache);
		}

	}

	/**
	 * Runs on a pool thread and reports only through handler messages. A 200 response with a
	 * decodable image produces a success message; any other status produces a failure message.
	 */
	private void netwolkGetBitmap(String url, Context context,
			OnResponseListener listener) {
		Message message = new Message();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("object", listener);
		try {
			// A malformed URL throws here and ends in the catch block's failure message.
			URL Url = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) Url
					.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(6000);
			int responseCode = connection.getResponseCode();
			// Only exactly 200 is accepted. Any other status, including other 2xx codes, goes to
			// the failure branch.
			if (responseCode == 200) {
				InputStream inputStream = connection.getInputStream();
				// The whole body is buffered in memory so it can be decoded twice: first for size,
				// then for pixels.
				byte[] imgByte = getByte(inputStream);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// With inJustDecodeBounds set, decodeByteArray only fills outWidth and outHeight
				// and allocates no pixels, so measuring costs no bitmap memory.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, options);
				// The sample size is computed from those bounds against a 480 by 800 target. For
				// example, a value of 2 turns a 960 by 1600 image into 480 by 800, a quarter of
				// the pixel memory.
				options.inSampleSize = PictureUtil.calculateInSampleSize(
						options, 480, 800);
				// This must be cleared before the second decode, or that call would again return
				// no Bitmap.
				options.inJustDecodeBounds = false;
				Bitmap x = BitmapFactory.decodeByteArray(imgByte, 0,
						imgByte.length, options);
				// decodeByteArray returns null when the bytes are not a decodable image. That case
				// is reported with the same failure text as a bad status.
				if (x != null) {
					// Stored in both caches under the URL, so later getBitmap calls for it are
					// answered by a cache before reaching this method.
					MemoryCache.getInstance().addBitmapToCache(url, x);
					FileCache.getInstance().saveBmpToSd(x, url);
					log.i("获取图片成功");
					hashMap.put("message", x);
					message.what = SUCESS;
					message.obj = hashMap;
					handler.sendMessage(message);
				} else {
					hashMap.put("message", "下载图片失败");
					message.what = FAIL;
					message.obj = hashMap;
					handler.sendMessage(message);
				}

			} else {
				hashMap.put("message", "下载图片失败");
				message.what = FAIL;
				message.obj = hashMap;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			hashMap.put("message", "下载图片失败");
			message.what = FAIL;
			message.obj = hashMap;
			handler.sendMessage(message);
			e.printStackTrace();
		}

	}
	/**
	 * Copies the stream into memory in 1024-byte chunks until read returns -1, then closes both
	 * streams. An empty body yields a zero-length array.
	 */
	private byte[] getByte(InputStream inputStream) throws Exception {
		byte[]buffer = new byte[1024];
		ByteArrayOutputStream ops = new ByteArrayOutputStream();
		int len = -1;
		// read may return fewer than 1024 bytes, so only len bytes of the buffer are written each
		// time.
		while ((len = inputStream.read(buffer)) != -1) {
			ops.write(buffer, 0, len);
		}
		ops.close();
		inputStream.close();
		return ops.toByteArray();
	}
	
	/**
	 * Downloads the URL in path synchronously into one fixed file, vedio.mp4 under
	 * Constant.VEDIO_PATH, creating the folder first if needed. Each call overwrites the previous
	 * download. It returns filename only after the copy reaches end of stream, and null when
	 * opening the file, connecting or reading throws. Because this is blocking network I/O, it
	 * must be called off Android's main thread.
	 */
	public String getVedio(String path) {
		String backString=null;
		OutputStream os = null;
		File fileroot = new File(Constant.VEDIO_PATH);
		// mkdirs creates any missing parent folders as well. Its result is not checked, so a
		// failure shows up when the file is opened below.
		if (!fileroot.exists()) {
			fileroot.mkdirs();
		}
		File file = new File(fileroot, "vedio.mp4");

		String filename = Constant.VEDIO_PATH + "vedio.mp4";
		try {
			// Opening the output stream truncates any earlier download at once, even if the
			// network request then fails.
			OutputStream os2 = new FileOutputStream(file);
			HttpURLConnection conn = null;
			InputStream is = null;
			try {
				// openConnection does no network work by itself; connect and getInputStream below
				// do, and their exceptions are caught by the inner catch.
				conn = (HttpURLConnection) new URL(path).openConnection();
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();
				// Copies in 4096-byte chunks. backString is set only after the loop ends normally,
				// so a download interrupted part way returns null.
				byte[] buffer = new byte[4096];
				int len = -1;
				while ((len = is.read(buffer)) != -1) {
					os2.write(buffer, 0, len);
				}
				backString=filename;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(is!=null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(conn!=null){
					conn.disconnect();
				}
				if(os2!=null){
					try {
						os2.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}finally{
			if(os!=null){
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
		return backString;

	}

	/**
	 * Builds the form for one request. Every request starts with os (Android plus the stored
	 * version name), pfid and isLxPro. Most flags then call the Context overload to add the login
	 * session, and finally add the fields of their params object. The cast of param.getParams() in
	 * each case is a contract: the caller must pass the type matching the flag, or a
	 * ClassCastException is thrown. A flag with no case, such as 44, sends only the common fields.
	 */
	private RequestParams getRequestParams(final RequestParam param) {
		RequestParams requestParams = new RequestParams();
		final HashMap<String, String> versionNameInfo = SPConfig.getInstance(
				param.getContext()).getVersionNameInfo();

		// The os value is the literal Android followed directly by the stored versionname, with no
		// separator between them.
		requestParams.put("os", "Android" + versionNameInfo.get("versionname"));
		requestParams.put("pfid", AppConfig.PFID);
		// isLxPro is new only when the active platform name equals this exact string. Any other
		// name sends old.
		if(ChangeStyleUtil.getPlatformData().getPlateformname().equals("乐享钱包商务版")){
			requestParams.put("isLxPro", "new");
		}else{
			requestParams.put("isLxPro", "old");
		}
		switch (param.getFlag()) {
		// Flags 0, 1, 2, 26, 41, 43 and 72 never call the session helper, so they send no
		// access_token or usid and do not depend on a stored login.
		case 0:// 获取验证码
			// For this flag the params object is the mobile number itself as a String, not a
			// wrapper type.
			String tel = (String) param.getParams();
			requestParams.put("mobile", tel);
			requestParams.put("is_app", "1");
			break;
		case 1:// 注册
			RegisterInfo info_ri = (RegisterInfo) param.getParams();
			requestParams.put("mobile", info_ri.getMobile());
			requestParams.put("password", info_ri.getPassword());
			requestParams.put("code", info_ri.getCode());
			requestParams.put("invite_mobile", info_ri.getInvite_mobile());
			requestParams.put("lfid", info_ri.getLfid());
			requestParams.put("type", info_ri.getType());
			// Latitude and longitude come from the last position stored in SPConfig, not from a
			// fresh location fix.
			requestParams.put("latitude", SPConfig.getInstance(param.getContext()).getLatLon(
					).get("is_keep_lat"));
			requestParams.put("longitude", SPConfig.getInstance(param.getContext()).getLatLon(
					).get("is_keep_lon"));
			break;
		case 2:// 登录
			RegisterInfo info_login = (RegisterInfo) param.getParams();
			requestParams.put("mobile", info_login.getMobile());
			requestParams.put("password", info_login.getPassword());
			requestParams.put("machine_code", info_login.getMachine_code());
			// put replaces an existing key, so this os value from the RegisterInfo overrides the
			// common one set above. pfid is put again with the same value, which changes nothing.
			requestParams.put("os", info_login.getOs());
			requestParams.put("pfid", AppConfig.PFID);
			requestParams.put("latitude", SPConfig.getInstance(param.getContext()).getLatLon(
					).get("is_keep_lat"));
			requestParams.put("longitude", SPConfig.getInstance(param.getContext()).getLatLon(
					).get("is_keep_lon"));
			break;
		case 3:
			// Flags 3 and 4 send only the common and session fields, with no data of their own.
			getRequestParams(param.getContext(), requestParams);
			break;
		case 4:
			getRequestParams(param.getContext(), requestParams);
			break;
		case 5:
			getRequestParams(param.getContext(), requestParams);
			// Flags 5 and 6 add only lfid to the session fields, read from a RegisterInfo.
			RegisterInfo info_mwrf = (RegisterInfo) param.getParams();
			requestParams.put("lfid", info_mwrf.getLfid());
			break;
		case 6:
			getRequestParams(param.getContext(), requestParams);
			RegisterInfo info_uwrf = (RegisterInfo) param.getParams();
			requestParams.put("lfid", info_uwrf.getLfid());
			break;
		case 7:
			getRequestParams(param.getContext(), requestParams);
			// Flag 7 sends the logo and background from getLogoURL and getBackgroundURL, while
			// flag 35 uses getLogo and getBackground for the same keys.
			ShopInfo shopInfo = (ShopInfo) param.getParams();
			requestParams.put("name", shopInfo.getName());
			requestParams.put("weixin", shopInfo.getWeixin());
			requestParams.put("logo", shopInfo.getLogoURL());
			requestParams.put("background", shopInfo.getBackgroundURL());
			break;
		case 8:
			getRequestParams(param.getContext(), requestParams);
			// Here the item's id is sent as gcid, while flag 32 sends id as gid and getGcid as
			// gcid.
			GoodListInfo goodListInfo = (GoodListInfo) param.getParams();
			requestParams.put("name", goodListInfo.getName());
			requestParams.put("desc", goodListInfo.getDesc());
			requestParams.put("price", goodListInfo.getPrice());
			requestParams.put("stock", goodListInfo.getStock());
			requestParams.put("gcid", goodListInfo.getId());
			requestParams.put("status", goodListInfo.getStatus());
			requestParams.put("thumb", goodListInfo.getThumb());
			requestParams.put("img", goodListInfo.getImg());

			break;
		case 9:
			getRequestParams(param.getContext(), requestParams);
			GoodListInfo goodListInfo2 = (GoodListInfo) param.getParams();
			requestParams.put("status", goodListInfo2.getStatus());
			requestParams.put("p", goodListInfo2.getP());
			break;
		case 10:
			getRequestParams(param.getContext(), requestParams);
			Order_baseInfo order_baseInfo2 = (Order_baseInfo) param.getParams();
			requestParams.put("status", order_baseInfo2.getStatus());
			requestParams.put("p", order_baseInfo2.getP());
			break;
		case 11:
			getRequestParams(param.getContext(), requestParams);
			Order_baseInfo order_baseInfo3 = (Order_baseInfo) param.getParams();
			requestParams.put("sn", order_baseInfo3.getSn());
			break;
		case 12:
			getRequestParams(param.getContext(), requestParams);
			Order_baseInfo _FTF_Info = (Order_baseInfo) param.getParams();
			// Flag 12 sends money, message, chk and verify exactly as the Order_baseInfo holds
			// them. No value is checked or formatted here.
			requestParams.put("money", _FTF_Info.getMoney());
			requestParams.put("message", _FTF_Info.getMessage());
			requestParams.put("chk", _FTF_Info.getChk());
			requestParams.put("verify", _FTF_Info.getVerify());
			break;
		case 13:
			getRequestParams(param.getContext(), requestParams);
			Order_baseInfo order_FTF_Info_bi = (Order_baseInfo) param
					.getParams();
			requestParams.put("status", order_FTF_Info_bi.getStatus());
			requestParams.put("p", order_FTF_Info_bi.getP());
			break;
		case 14:
			getRequestParams(param.getContext(), requestParams);
			Order_baseInfo order_FTF_Info2 = (Order_baseInfo) param.getParams();
			requestParams.put("sn", order_FTF_Info2.getSn());
			break;
		case 15:
			getRequestParams(param.getContext(), requestParams);
			IncomeInfo incomeInfo_ii = (IncomeInfo) param.getParams();
			requestParams.put("type", incomeInfo_ii.getType());
			break;
		case 16:
			getRequestParams(param.getContext(), requestParams);
			Account_cashInfo account_cashInfo_ai = (Account_cashInfo) param
					.getParams();
			requestParams.put("ptid", account_cashInfo_ai.getPtid());
			requestParams.put("ctid", account_cashInfo_ai.getCtid());
			requestParams.put("status", account_cashInfo_ai.getStatus());
			break;
		case 17:
			getRequestParams(param.getContext(), requestParams);
			Account_cashInfo account_cashInfo = (Account_cashInfo) param
					.getParams();
			requestParams.put("ptid", account_cashInfo.getPtid());
			requestParams.put("ctid", account_cashInfo.getCtid());
			requestParams.put("money", account_cashInfo.getMoney());
			break;
		case 18:
			getRequestParams(param.getContext(), requestParams);
			PayParams pa = (PayParams) param.getParams();
			requestParams.put("mobile", pa.getMobile());
			requestParams.put("order_sn", pa.getOrder_sn());
			requestParams.put("order_type", "" + pa.getOrder_type());
			break;
		case 19:
			getRequestParams(param.getContext(), requestParams);
			PayParams p = (PayParams) param.getParams();
			requestParams.put("mobile", p.getMobile());
			requestParams.put("order_sn", p.getOrder_sn());
			requestParams.put("order_type", "" + p.getOrder_type());
			requestParams.put("credit_no", p.getCredit_no());
			// The card's year value is sent under the key credit_time.
			requestParams.put("credit_time", p.getCredit_year());
			requestParams.put("credit_cvv", p.getCredit_cvv());
			requestParams.put("card_no", p.getCard_no());
			requestParams.put("name", p.getCard_name());
			break;
		case 20:
			getRequestParams(param.getContext(), requestParams);
			break;
		case 21:
			getRequestParams(param.getContext(), requestParams);
			break;
		case 22:
			getRequestParams(param.getContext(), requestParams);
			// Flag 22 overrides the common os value with AppConfig.OS, so the version_code goes
			// out with that value instead of the Android-prefixed one.
			requestParams.put("version_code",
					((UpdataAppParams) param.getParams()).getVersion_code());
			requestParams.put("os", AppConfig.OS);
			break;
		case 23:
			getRequestParams(param.getContext(), requestParams);
			UploadFile uploadFile2 = (UploadFile) param.getParams();
			requestParams.put("type", "" + uploadFile2.getType());
			try {
				// If the file cannot be opened, the error is only logged and the request still
				// goes out without the file field.
				requestParams.put("file", uploadFile2.getFile());
			} catch (FileNotFoundException e) {
				log.e("上传的文件没有找到");
				e.printStackTrace();
			}

			break;
		case 24:
			getRequestParams(param.getContext(), requestParams);
			break;
		case 25:// 下级商户列表
			getRequestParams(param.getContext(), requestParams);
			RegisterInfo info3 = (RegisterInfo) param.getParams();
			requestParams.put("lfid", info3.getLfid());
			requestParams.put("p", info3.getP());
			break;
		case 26:// 重置密码
			RegisterInfo info_rp = (RegisterInfo) param.getParams();
			requestParams.put("mobile", info_rp.getMobile());
			requestParams.put("code", info_rp.getCode());
			requestParams.put("password", info_rp.getPassword());
			break;
		case 27:// 完善信息

			getRequestParams(param.getContext(), requestParams);
			// Flag 27 sends every ImproveInformation field as is. card_back is read from
			// getCard__back, with the double underscore.
			ImproveInformation info_rr = (ImproveInformation) param.getParams();

			requestParams.put("name", info_rr.getName());
			requestParams.put("card_no", info_rr.getCard_no());
			requestParams.put("bank", info_rr.getBank());
			requestParams.put("bank_name", info_rr.getBank_name());
			requestParams.put("bank_no", info_rr.getBank_no());
			requestParams.put("bank_address", info_rr.getBank_address());
			requestParams.put("card_front", info_rr.getCard_front());
			requestParams.put("card_back", info_rr.getCard__back());
			requestParams.put("card_hand", info_rr.getCard_hand());
			requestParams.put("bank_hand", info_rr.getBank_hand());
			requestParams.put("video", info_rr.getVideo());

			break;
		case 28:// 店铺信息

			getRequestParams(param.getContext(), requestParams);
			break;
		case 29:
			getRequestParams(param.getContext(), requestParams);
			break;
		case 30:
			getRequestParams(param.getContext(), requestParams);
			break;
		case 31:
			getRequestParams(param.getContext(), requestParams);
			// Flag 31 sends only the item id, under gid, besides the session fields.
			requestParams.put("gid", ((GoodListInfo) param.getParams()).getId());
			break;
		case 32:
			getRequestParams(param.getContext(), requestParams);
			GoodListInfo good = (GoodListInfo) param.getParams();
			// Logs the item name before the fields are added.
			log.i("connect name=" + good.getName());
			requestParams.put("gid", good.getId());
			requestParams.put("img", good.getImg());
			requestParams.put("name", good.getName());
			requestParams.put("desc", good.getDesc());
			requestParams.put("price", good.getPrice());
			requestParams.put("stock", good.getStock());
			requestParams.put("gcid", good.getGcid());
			requestParams.put("status", good.getStatus());
			requestParams.put("thumb", good.getThumb());
			break;
		case 33:
			getRequestParams(param.getContext(), requestParams);
			break;
		case 34:
			getRequestParams(param.getContext(), requestParams);
			// Feedback content, name and mobile all come from the FeedBack object, not from the
			// stored login profile.
			FeedBack feedBack2 = (FeedBack) param.getParams();
			requestParams.put("content", feedBack2.getContent());
			requestParams.put("name", feedBack2.getName());
			requestParams.put("mobile", feedBack2.getMobile());
			break;
		case 35:// 编辑店铺
			getRequestParams(param.getContext(), requestParams);
			ShopInfo info_si = (ShopInfo) param.getParams();
			requestParams.put("name", info_si.getName());
			requestParams.put("weixin", info_si.getWeixin());
			requestParams.put("logo", info_si.getLogo());
			requestParams.put("background", info_si.getBackground());
			break;
		case 36:// 获取指定帮助信息
			getRequestParams(param.getContext(), requestParams);

			ContentData contentData = (ContentData) param.getParams();
			// skey selects which entry the reply holds. processResult passes the parsed
			// ContentInfo data straight to the listener.
			requestParams.put("skey", contentData.getSkey());
			break;
		case 37:
			getRequestParams(param.getContext(), requestParams);
			Account_cashInfo account_cashInfo2 = (Account_cashInfo) param
					.getParams();
			requestParams.put("ctid", account_cashInfo2.getCtid());
			requestParams.put("money", account_cashInfo2.getMoney());
			break;
		case 38:
			getRequestParams(param.getContext(), requestParams);
			Account_cashInfo l = (Account_cashInfo) param.getParams();
			requestParams.put("ctid", l.getCtid());
			requestParams.put("money", l.getMoney());
			break;
		case 39: // 广告位列表
			getRequestParams(param.getContext(), requestParams);
			// Flags 39, 55 and 56 build the same fields except class, which is 1, 2 or 3.
			// processResult parses all three replies as ADInfo.
			requestParams.put("class", "1");
			break;
		case 40:
			getRequestParams(param.getContext(), requestParams);
			break;
		case 41:// 发送验证码
			String tel_change_tel = (String) param.getParams();
			requestParams.put("mobile", tel_change_tel);
			requestParams.put("is_app", "1");
			break;
		case 42:
			getRequestParams(param.getContext(), requestParams);
			// Flag 42 needs only order_sn from the PayParams, and processResult returns just the
			// tn value of the reply.
			requestParams.put("order_sn", ((PayParams)param.getParams()).getOrder_sn());
			break;
		case 43:
			String change_tel = (String) param.getParams();
			requestParams.put("mobile", change_tel);
			requestParams.put("is_app", "1");
			// Unlike flags 0 and 41, flag 43 also sends type, taken from the RequestParam itself
			// rather than from its params object.
			requestParams.put("type", param.getType());
			break;
		case 45:
			getRequestParams(param.getContext(), requestParams);
			break;
		case 46:
			getRequestParams(param.getContext(), requestParams);
			break;
		case 47:
			getRequestParams(param.getContext(), requestParams);
			break;
		case 55: // 广告位列表
			getRequestParams(param.getContext(), requestParams);
			requestParams.put("class", "2");
			break;
		case 56: // 广告位列表
			getRequestParams(param.getContext(), requestParams);
			requestParams.put("class", "3");
			break;
		case 60: // 获取消息详情
			getRequestParams(param.getContext(), requestParams);
			// For flag 60 the params object is the message id as a String.
			String message_id = (String) param.getParams();
			requestParams.put("id", message_id);
			break;
		case 61: //获取商家合作信息
			getRequestParams(param.getContext(), requestParams);
			break;
		case 62: //获取钱包列表
			getRequestParams(param.getContext(), requestParams);
			break;
		case 63: //获取位置
			RequestParams requestParams2 = new RequestParams();
			getRequestParams(param.getContext(), requestParams2);
			break;
		case 70:
			getRequestParams(param.getContext(), requestParams);
			break;
		case 72:
			// Flag 72 sends only the common fields plus the stored city name, with no session
			// fields.
			requestParams.put("cityName", SPConfig.getInstance(param.getContext()).getAddr());
			break;
		case 87:
			getRequestParams(param.getContext(), requestParams);
			UploadMerFile uploadMerFile=(UploadMerFile) param.getParams();
			try {
				// merid is inside the try, so when the shop image file cannot be opened neither
				// shop_img nor merid is sent.
				requestParams.put("shop_img", uploadMerFile.getFile());
				requestParams.put("merid", uploadMerFile.getMerid());
			} catch (FileNotFoundException e) {
				log.e("上传的文件没有找到");
				e.printStackTrace();
			}
			break;
		case 88:
			getRequestParams(param.getContext(), requestParams);
			UploadPicFile uploadPicFile=(UploadPicFile) param.getParams();
			// content is turned into text by concatenating it with an empty string before it is
			// put.
			requestParams.put("content", ""+uploadPicFile.getContent());
			try {
				requestParams.put("imgs", uploadPicFile.getImgs());
			} catch (FileNotFoundException e) {
				log.e("上传的文件没有找到");
				e.printStackTrace();
			}
			break;
		case 99: //获取银行列表
			getRequestParams(param.getContext(), requestParams);
			break;
		}
		// Logs the target URL at error level for every request, whatever the flag.
		Log.e("url=", param.getUrl());
		return requestParams;
	}

	/**
	 * A reply succeeds only when its result code is 10000, and otherwise the server's msg goes to
	 * onFailure. What reaches onSuccess depends on the flag: a msg String, a data object, a list,
	 * or a single field. Listeners must cast to match. A flag with no case here, such as 15, 29,
	 * 70 or 88, gets no callback.
	 */
	private void processResult(int flag, final OnResponseListener listener,
			String result) {
		// A new Gson is made for each reply. Each case picks its wrapper type with a TypeToken and
		// reads the code and msg from it.
		Gson gson = new Gson();
		Type type = null;
		ResultInfo resultInfo = null;
		switch (flag) {
		case 0:// 获取验证码
			type = new TypeToken<RcodeInfo>() {
			}.getType();
			RcodeInfo rcodeInfo = gson.fromJson(result, type);
			// Flag 0 and the other cases that parse RcodeInfo pass the server's msg text to
			// onSuccess, so the listener receives a String.
			if (rcodeInfo.getResult().getCode() == 10000) {

				listener.onSuccess(rcodeInfo.getResult().getMsg());
			} else {
				listener.onFailure(rcodeInfo.getResult().getMsg());
			}
			break;
		case 1:// 注册
			type = new TypeToken<RcodeInfo>() {
			}.getType();
			RcodeInfo rcodeInfo2 = gson.fromJson(result, type);
			resultInfo = rcodeInfo2.getResult();
			if (resultInfo.getCode() == 10000) {

				// On registration success the listener gets a fixed text instead of the server
				// message. Flags 7 and 8 also report fixed texts.
				listener.onSuccess("注册成功");
			} else {
				listener.onFailure(resultInfo.getMsg());
			}
			break;
		case 2:// 登录
			type = new TypeToken<LoginInfo>() {
			}.getType();
			LoginInfo infoLogin = gson.fromJson(result, type);
			resultInfo = infoLogin.getResult();
			if (resultInfo.getCode() == 10000) {
				log.i("login_success:" + infoLogin.getData());
				// On login success the parsed data object is passed as is. Its type comes from
				// LoginInfo.getData.
				listener.onSuccess(infoLogin.getData());
			} else {
				log.i("login_failure:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}
			break;
		case 3: // 账户信息
			type = new TypeToken<Account_Info>() {
			}.getType();
			Account_Info info_ui = gson.fromJson(result, type);
			resultInfo = info_ui.getResult();
			if (resultInfo.getCode() == 10000) {
				log.e("Account_Info:" + info_ui.getData());

				listener.onSuccess(info_ui.getData());
			} else {
				log.e("Account_Info:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}
			break;
		case 4: // doRelation
			type = new TypeToken<RelationInfo>() {
			}.getType();
			RelationInfo info_ri = gson.fromJson(result, type);
			resultInfo = info_ri.getResult();
			if (resultInfo.getCode() == 10000) {
				log.e("doRelation:" + info_ri.getData());
				listener.onSuccess(info_ri.getData());
			} else {
				log.e("doRelation:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}
			break;
		case 5:
			type = new TypeToken<RateInfo>() {
			}.getType();
			RateInfo rateInfo = gson.fromJson(result, type);
			resultInfo = rateInfo.getResult();
			if (resultInfo.getCode() == 10000) {
				log.e("doRelation:" + rateInfo.getData());
				listener.onSuccess(rateInfo.getData());
			} else {
				log.e("doRelation:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}
			break;
		case 6:
			type = new TypeToken<UpgradeInfo>() {
			}.getType();
			UpgradeInfo upgradeInfo = gson.fromJson(result, type);
			resultInfo = upgradeInfo.getResult();
			if (resultInfo.getCode() == 10000) {
				log.e("doRelation:" + upgradeInfo.getData().getSn());
				// Only the sn field of the data reaches onSuccess, not the whole data object.
				listener.onSuccess(upgradeInfo.getData().getSn());
			} else {
				log.e("doRelation:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}
			break;
		case 7: // 添加店铺
			type = new TypeToken<RcodeInfo>() {
			}.getType();
			RcodeInfo rcodeInfo10 = gson.fromJson(result, type);
			if (rcodeInfo10.getResult().getCode() == 10000) {
				log.i("添加店铺成功" + rcodeInfo10.getResult().getMsg());
				listener.onSuccess("创建成功");

			} else {
				listener.onFailure(rcodeInfo10.getResult().getMsg());
				log.i("添加店铺失败" + rcodeInfo10.getResult().getMsg());
			}
			break;
		case 8: // 添加商品
			type = new TypeToken<RcodeInfo>() {
			}.getType();
			RcodeInfo rcodeInfo11 = gson.fromJson(result, type);
			if (rcodeInfo11.getResult().getCode() == 10000) {

				listener.onSuccess("添加成功");

			} else {
				listener.onFailure(rcodeInfo11.getResult().getMsg());
			}
			break;
		case 9:
			type = new TypeToken<GoodsInfo>() {
			}.getType();
			GoodsInfo goodsInfo = gson.fromJson(result, type);
			resultInfo = goodsInfo.getResult();
			if (resultInfo.getCode() == 10000) {
				log.e("doRelation:" + goodsInfo.getData());
				listener.onSuccess(goodsInfo.getData());
			} else {
				log.e("doRelation:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}

			break;
		case 10: // 店铺订单列表
			type = new TypeToken<OrderShopListInfo>() {
			}.getType();
			OrderShopListInfo orderListInfo = gson.fromJson(result, type);
			resultInfo = orderListInfo.getResult();
			if (resultInfo.getCode() == 10000) {
				log.e("doRelation:" + orderListInfo.getData().getList());
				// Flags ending in getData().getList() hand the listener only that list, not the
				// data object that contains it.
				listener.onSuccess(orderListInfo.getData().getList());
			} else {
				log.e("doRelation:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}

			break;
		case 11: // 获取店铺订单详情
			type = new TypeToken<OrderShopInfo>() {
			}.getType();
			OrderShopInfo orderShopInfo = gson.fromJson(result, type);
			resultInfo = orderShopInfo.getResult();
			if (resultInfo.getCode() == 10000) {
				log.e("doRelation:" + orderShopInfo.getData());
				listener.onSuccess(orderShopInfo.getData());
			} else {
				log.e("doRelation:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}

			break;
		case 12: // 添加现金收款订单
			type = new TypeToken<AddOrderFTFInfo>() {
			}.getType();
			AddOrderFTFInfo addOrderFTFInfo = gson.fromJson(result, type);
			resultInfo = addOrderFTFInfo.getResult();
			if (resultInfo.getCode() == 10000) {
				log.e("doRelation:" + addOrderFTFInfo.getData());
				listener.onSuccess(addOrderFTFInfo.getData());
			} else {
				log.e("doRelation:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}
			break;
		case 13:
			type = new TypeToken<OrderListInfo>() {
			}.getType();
			OrderListInfo orderListInfo2 = gson.fromJson(result, type);
			resultInfo = orderListInfo2.getResult();
			if (resultInfo.getCode() == 10000) {

				// Flag 13 passes the list without logging it, unlike most other list cases.
				listener.onSuccess(orderListInfo2.getData().getList());
			} else {
				log.e("doRelation:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}

			break;
		case 14: // 获取现金收款订单
			type = new TypeToken<OrderFtfInfo>() {
			}.getType();
			OrderFtfInfo orderFtfInfo = gson.fromJson(result, type);
			resultInfo = orderFtfInfo.getResult();
			if (resultInfo.getCode() == 10000) {
				log.e("doRelation:" + orderFtfInfo.getData());
				listener.onSuccess(orderFtfInfo.getData());
			} else {
				log.e("doRelation:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}

			break;
		case 16: // 获取提现列表
			type = new TypeToken<CashListInfo>() {
			}.getType();
			CashListInfo cashListInfo = gson.fromJson(result, type);
			resultInfo = cashListInfo.getResult();
			if (resultInfo.getCode() == 10000) {
				log.e("doRelation:" + cashListInfo.getData());
				listener.onSuccess(cashListInfo.getData());
			} else {
				log.e("doRelation:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}
			break;
		case 17:
			type = new TypeToken<RcodeInfo>() {
			}.getType();
			RcodeInfo rcodeInfo4 = gson.fromJson(result, type);
			if (rcodeInfo4.getResult().getCode() == 10000) {

				listener.onSuccess(rcodeInfo4.getResult().getMsg());
			} else {
				listener.onFailure(rcodeInfo4.getResult().getMsg());
			}
			break;
		case 18:
			type = new TypeToken<RcodeInfo>() {
			}.getType();
			RcodeInfo rcodeInfo12 = gson.fromJson(result, type);
			if (rcodeInfo12.getResult().getCode() == 10000) {

				listener.onSuccess(rcodeInfo12.getResult().getMsg());
			} else {
				listener.onFailure(rcodeInfo12.getResult().getMsg());
			}
			break;
		case 19:
			type = new TypeToken<RcodeInfo>() {
			}.getType();
			RcodeInfo rcodeInfo13 = gson.fromJson(result, type);
			if (rcodeInfo13.getResult().getCode() == 10000) {

				listener.onSuccess(rcodeInfo13.getResult().getMsg());
			} else {
				listener.onFailure(rcodeInfo13.getResult().getMsg());
			}
			break;
		case 20:
			type = new TypeToken<PayInfo>() {
			}.getType();
			PayInfo payInfo = gson.fromJson(result, type);
			resultInfo = payInfo.getResult();
			if (resultInfo.getCode() == 10000) {
				log.e("doRelation:" + payInfo.getData());
				listener.onSuccess(payInfo.getData());
			} else {
				log.e("doRelation:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}

			break;
		case 21:
			type = new TypeToken<CashInfo>() {
			}.getType();
			CashInfo cashInfo = gson.fromJson(result, type);
			resultInfo = cashInfo.getResult();
			if (resultInfo.getCode() == 10000) {
				log.e("doRelation:" + cashInfo.getData());
				listener.onSuccess(cashInfo.getData());
			} else {
				log.e("doRelation:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}
			break;
		case 22:
			type = new TypeToken<UpdataAppInfo>() {
			}.getType();
			UpdataAppInfo updataAppInfo = gson.fromJson(result, type);
			resultInfo = updataAppInfo.getResult();
			if (resultInfo.getCode() == 10000) {
				log.e("doRelation:" + updataAppInfo.getData());
				listener.onSuccess(updataAppInfo.getData());
			} else {
				log.e("doRelation:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}
			break;
		case 23:
			type = new TypeToken<FileInfo>() {
			}.getType();
			FileInfo fileInfo = gson.fromJson(result, type);
			resultInfo = fileInfo.getResult();
			if (resultInfo.getCode() == 10000) {
				log.i("上传文件成功:" + fileInfo.getData());
				listener.onSuccess(fileInfo.getData());
			} else {
				log.e("上传文件失败:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}
			break;
		case 24:
			type = new TypeToken<RelationData>() {
			}.getType();
			RelationData relationData = gson.fromJson(result, type);
			resultInfo = relationData.getResult();
			if (resultInfo.getCode() == 10000) {
				log.e("doRelation:" + relationData.getData().getList());
				listener.onSuccess(relationData.getData().getList());
			} else {
				log.e("doRelation:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}
			break;
		case 25: // 获取下级商户列表
			type = new TypeToken<LowerMerchantInfo>() {
			}.getType();
			LowerMerchantInfo lowerMerchantInfo = gson.fromJson(result, type);
			resultInfo = lowerMerchantInfo.getResult();
			if (resultInfo.getCode() == 10000) {
				log.e("doRelation:" + lowerMerchantInfo.getData().getList());
				listener.onSuccess(lowerMerchantInfo.getData().getList());
			} else {
				log.e("doRelation:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}

			break;
		case 26:
			type = new TypeToken<RcodeInfo>() {
			}.getType();
			RcodeInfo rcodeInfo3 = gson.fromJson(result, type);
			if (rcodeInfo3.getResult().getCode() == 10000) {

				listener.onSuccess(rcodeInfo3.getResult().getMsg());
			} else {
				listener.onFailure(rcodeInfo3.getResult().getMsg());
			}
			break;
		case 27:
			type = new TypeToken<ReallyInfo>() {
			}.getType();
			ReallyInfo really_info = gson.fromJson(result, type);
			if (really_info.getResult().getCode() == 10000) {

				// Only user_profile from the data reaches onSuccess.
				listener.onSuccess(really_info.getData().getUser_profile());
			} else {
				listener.onFailure(really_info.getResult().getMsg());
			}
			break;
		case 28:
			type = new TypeToken<Shop>() {
			}.getType();
			Shop shop = gson.fromJson(result, type);
			resultInfo = shop.getResult();
			if (resultInfo.getCode() == 10000) {
				log.e("doRelation:" + shop.getData());
				listener.onSuccess(shop.getData());
			} else {
				log.e("doRelation:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}
			break;
		case 30:
			type = new TypeToken<Level_free>() {
			}.getType();
			Level_free level_free = gson.fromJson(result, type);
			resultInfo = level_free.getResult();
			if (resultInfo.getCode() == 10000) {
				log.e("doRelation:" + level_free.getData().getList());
				listener.onSuccess(level_free.getData().getList());
			} else {
				log.e("doRelation:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}

			break;
		case 31: 
			type = new TypeToken<RcodeInfo>() {
			}.getType();
			RcodeInfo rcodeInfo7 = gson.fromJson(result, type);
			if (rcodeInfo7.getResult().getCode() == 10000) {
				listener.onSuccess(rcodeInfo7.getResult().getMsg());

			} else {
				listener.onFailure(rcodeInfo7.getResult().getMsg());
			}
			break;
		case 32: 
			type = new TypeToken<RcodeInfo>() {
			}.getType();
			RcodeInfo rcodeInfo8 = gson.fromJson(result, type);
			if (rcodeInfo8.getResult().getCode() == 10000) {
				listener.onSuccess(rcodeInfo8.getResult().getMsg());

			} else {
				listener.onFailure(rcodeInfo8.getResult().getMsg());
			}
			break;
		case 33:

			type = new TypeToken<PushMessageInfo>() {
			}.getType();
			PushMessageInfo pushMessageInfo = gson.fromJson(result, type);
			resultInfo = pushMessageInfo.getResult();
			if (resultInfo.getCode() == 10000) {
				log.e("doRelation:" + pushMessageInfo.getData().getList());
				listener.onSuccess(pushMessageInfo.getData().getList());
			} else {
				log.e("doRelation:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}
			break;
		case 34:
			type = new TypeToken<RcodeInfo>() {
			}.getType();
			RcodeInfo rcodeInfo5 = gson.fromJson(result, type);
			if (rcodeInfo5.getResult().getCode() == 10000) {
				listener.onSuccess(rcodeInfo5.getResult().getMsg());

			} else {
				listener.onFailure(rcodeInfo5.getResult().getMsg());
			}
			break;
		case 35:
			type = new TypeToken<RcodeInfo>() {
			}.getType();
			RcodeInfo rcodeInfo6 = gson.fromJson(result, type);
			if (rcodeInfo6.getResult().getCode() == 10000) {

				listener.onSuccess(rcodeInfo6.getResult().getMsg());
			} else {
				listener.onFailure(rcodeInfo6.getResult().getMsg());
			}
			break;
		case 36: // 获取指定帮助信息
			type = new TypeToken<ContentInfo>() {
			}.getType();
			ContentInfo content_info = gson.fromJson(result, type);
			if (content_info.getResult().getCode() == 10000) {

				// The whole ContentInfo data object is passed, so the listener casts to that
				// data's type.
				listener.onSuccess(content_info.getData());

			} else {
				listener.onFailure(content_info.getResult().getMsg());
			}
			break;
		case 37:
			type = new TypeToken<RcodeInfo>() {
			}.getType();
			RcodeInfo rcodeInfo14 = gson.fromJson(result, type);
			if (rcodeInfo14.getResult().getCode() == 10000) {

				listener.onSuccess(rcodeInfo14.getResult().getMsg());
			} else {
				listener.onFailure(rcodeInfo14.getResult().getMsg());
			}
			break;
		case 38:
			type = new TypeToken<RcodeInfo>() {
			}.getType();
			RcodeInfo rcodeInfo15 = gson.fromJson(result, type);
			if (rcodeInfo15.getResult().getCode() == 10000) {

				listener.onSuccess(rcodeInfo15.getResult().getMsg());
			} else {
				listener.onFailure(rcodeInfo15.getResult().getMsg());
			}
			break;
		case 39: // 获取广告位广告信息
			type = new TypeToken<ADInfo>() {
			}.getType();
			ADInfo ad_info = gson.fromJson(result, type);
			if (ad_info.getResult().getCode() == 10000) {

				// Flags 39, 55 and 56 all deliver the ADInfo data object unchanged.
				listener.onSuccess(ad_info.getData());

			} else {
				listener.onFailure(ad_info.getResult().getMsg());
			}
			break;
		case 40:
			type = new TypeToken<BankInfo>() {
			}.getType();
			BankInfo bank_info = gson.fromJson(result, type);
			if (bank_info.getResult().getCode() == 10000) {

				// Flags 40, 45, 46, 47 and 99 each deliver only their data's list.
				listener.onSuccess(bank_info.getData().getList());
			} else {
				listener.onFailure(bank_info.getResult().getMsg());
			}
			break;
		case 41:
			type = new TypeToken<RcodeInfo>() {
			}.getType();
			RcodeInfo rcodeInfo21 = gson.fromJson(result, type);
			if (rcodeInfo21.getResult().getCode() == 10000) {

				listener.onSuccess(rcodeInfo21.getResult().getMsg());
			} else {
				listener.onFailure(rcodeInfo21.getResult().getMsg());
			}
			break;
		case 42:
			type = new TypeToken<TnInfo>() {
			}.getType();
			TnInfo tn_info = gson.fromJson(result, type);
			if (tn_info.getResult().getCode() == 10000) {

				// Only the tn value of the data is delivered.
				listener.onSuccess(tn_info.getData().getTn());
			} else {
				listener.onFailure(tn_info.getResult().getMsg());
			}
			break;
		case 43:
			type = new TypeToken<RcodeInfo>() {
			}.getType();
			RcodeInfo rcodeInfo43 = gson.fromJson(result, type);
			if (rcodeInfo43.getResult().getCode() == 10000) {
				listener.onSuccess(rcodeInfo43.getResult().getMsg());
			} else {
				listener.onFailure(rcodeInfo43.getResult().getMsg());
			}
			break;
		case 45:
			type = new TypeToken<ProvinceCityData>() {
			}.getType();
			ProvinceCityData cityData = gson.fromJson(result, type);
			if (cityData.getResult().getCode() == 10000) {

				listener.onSuccess(cityData.getData().getList());
			} else {
				listener.onFailure(cityData.getResult().getMsg());
			}
			break;
		case 46:
			type = new TypeToken<BankAddrListData>() {
			}.getType();
			BankAddrListData bData = gson.fromJson(result, type);
			if (bData.getResult().getCode() == 10000) {

				listener.onSuccess(bData.getData().getList());
			} else {
				listener.onFailure(bData.getResult().getMsg());
			}
			break;
		case 47:
			type=new TypeToken<AlipayCategoryData>(){}.getType();
			AlipayCategoryData alipayCategory=gson.fromJson(result, type);
			if(alipayCategory.getResult().getCode()==10000){
				listener.onSuccess(alipayCategory.getData().getList());
			
			}else{
				listener.onFailure(alipayCategory.getResult().getMsg());
				}
			break;
		case 55:
			type = new TypeToken<ADInfo>() {
			}.getType();
			ADInfo ad_info2 = gson.fromJson(result, type);
			if (ad_info2.getResult().getCode() == 10000) {

				listener.onSuccess(ad_info2.getData());

			} else {
				listener.onFailure(ad_info2.getResult().getMsg());
			}
			break;
		case 56:
			type = new TypeToken<ADInfo>() {
			}.getType();
			ADInfo ad_info3 = gson.fromJson(result, type);
			if (ad_info3.getResult().getCode() == 10000) {

				listener.onSuccess(ad_info3.getData());

			} else {
				listener.onFailure(ad_info3.getResult().getMsg());
			}
			break;
		case 60:
			type = new TypeToken<MyPushMessage>() {
			}.getType();
			try {
				// Only this case catches JsonSyntaxException. An unparseable body becomes
				// onFailure with a fixed text instead of the server msg.
				MyPushMessage message = gson.fromJson(result, type);
				if (message.getResult().getCode() == 10000) {

					listener.onSuccess(message.getData());

				} else {
					listener.onFailure(message.getResult().getMsg());
				}
			} catch (JsonSyntaxException e) {
				listener.onFailure("请检查网络连接情况");
				e.printStackTrace();
			}
			break;
		case 61:
			type = new TypeToken<MerChantCoorpationInfo>() {
			}.getType();
			MerChantCoorpationInfo mInfo=gson.fromJson(result, type);
			if (mInfo.getResult().getCode() == 10000) {
				
				listener.onSuccess(mInfo.getData());
				
			} else {
				listener.onFailure(mInfo.getResult().getMsg());
			}
			break;
		case 62: //获取钱包列表
			type = new TypeToken<WalletInfo>() {
			}.getType();
			WalletInfo walletInfo = gson.fromJson(result, type);
			resultInfo = walletInfo.getResult();
			if (resultInfo.getCode() == 10000) {
				log.e("doRelation:" + walletInfo.getData().getList());
				listener.onSuccess(walletInfo.getData().getList());
			} else {
				log.e("doRelation:" + resultInfo.getMsg());
				listener.onFailure(resultInfo.getMsg());
			}
			break;
		case 63:
			type = new TypeToken<GetLocationData>() {
			}.getType();
			GetLocationData locationData = gson.fromJson(result, type);
			locationData.getGeocodes();
			String info = locationData.getInfo();
			// Flag 63 is judged by an info field equal to OK, not by a result code. Since equals
			// is called on info, the reply must carry that field.
			if (info.equals("OK")) {
				log.e("doRelation:" + locationData.getGeocodes());
				// On success the geocodes value is passed as is. On failure the info text itself
				// becomes the error message.
				listener.onSuccess(locationData.getGeocodes());
			} else {
				log.e("doRelation:" + locationData.getInfo());
				listener.onFailure(locationData.getInfo());
			}
			break;
		case 72:
			type = new TypeToken<LeWallet_Data2>() {
			}.getType();
			LeWallet_Data2 leWallet_data = gson.fromJson(result, type);
			// Here the code is compared with equals against the text 10000, and on success the
			// whole parsed object goes to onSuccess, not just its data.
			if (leWallet_data.getResult().getCode().equals("10000")) {
				listener.onSuccess(leWallet_data);
			} else {
				listener.onFailure(leWallet_data.getResult().getMsg());
			}
			break;
		case 87:
			type = new TypeToken<BaseInfo>() {
			}.getType();
			BaseInfo baseInfo = gson.fromJson(result, type);
			resultInfo = baseInfo.getResult();
			if (resultInfo.getCode() == 10000) {

				// The success value here is the code itself, boxed, so the listener receives
				// 10000.
				listener.onSuccess(resultInfo.getCode());
			} else {
				listener.onFailure(resultInfo.getMsg());
			}
			break;
		case 99:
			type = new TypeToken<BankListInfo>() {
			}.getType();
			BankListInfo bank_list_info = gson.fromJson(result, type);
			if (bank_list_info.getResult().getCode() == 10000) {

				listener.onSuccess(bank_list_info.getData().getList());
			} else {
				listener.onFailure(bank_list_info.getResult().getMsg());
			}
			break;
		
		}

	}

	/**
	 * Adds the session fields access_token and usid when SPConfig holds a logged-in user, with
	 * usid taken from the stored profile's id. Both branches also put pfid and isLxPro again with
	 * the same values the caller already set. With no stored user, the request goes out without
	 * session fields.
	 */
	private void getRequestParams(Context context, RequestParams pr) {
		LoginData user_data = SPConfig.getInstance(context).getUserInfo();
		if (user_data != null) {
			pr.put("access_token", user_data.getAccess_token());
			pr.put("usid", user_data.getProfile().getId());
			pr.put("pfid", AppConfig.PFID);
			if(ChangeStyleUtil.getPlatformData().getPlateformname().equals("乐享钱包商务版")){
				pr.put("isLxPro", "new");
			}else{
				pr.put("isLxPro", "old");
			}

		} else {
			pr.put("pfid", AppConfig.PFID);
			if(ChangeStyleUtil.getPlatformData().getPlateformname().equals("乐享钱包商务版")){
				pr.put("isLxPro", "new");
			}else{
				pr.put("isLxPro", "old");
			}
		}

	}

	/**
	 * Callers receive one of these two calls per request. For flags with no processResult case,
	 * neither call is made.
	 */
	public interface OnResponseListener {
		/**
		 * The runtime type of result depends on the flag in processResult (msg text, fixed text,
		 * data object, list, sn, tn or boxed code), or is a Bitmap when the call comes from
		 * getBitmap.
		 */
		void onSuccess(Object result);

		/**
		 * error is the server's msg, a fixed text, or the connet_host_fail resource string,
		 * depending on where the request failed.
		 */
		void onFailure(String error);
	}
}

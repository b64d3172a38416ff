/*
 * Collects the settlement-card details through three lookups and one submit. onCreate reads the
 * step-1 extras, then starts two independent server fetches: getBankList fills data, the bank
 * names for a drop-down, and getCityList fills regions for the province and city picker. A tap on
 * either field fetches again if its list has not arrived. The branch search needs a province first
 * and returns the branch address and bank_type. next_btn_ok runs check, then the confirm dialog,
 * then postPutInfo, so nothing is posted until every rule passes and the user confirms.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.BankDataInfo;
import com.br.zallenia.entity.CityList;
import com.br.zallenia.entity.LoginInfo;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.util.BaseTools;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.PopWindowUtil;
import com.br.zallenia.util.TextUtil;
import com.example.android.dialog.picker.RegionPickerDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Step 2 of the old basic-info form: the settlement card. Takes {name, idcard, account,
 * upload_user_type} from MyDataOldActivity; the user picks the bank, the province and city and the
 * branch (SearchBankAddrActivity) and types the card number. After a confirm it posts everything
 * to IMPROVE_INFORMATION (type 1), stores the returned user and goes on to the ID-card and
 * bank-card photos, closing the first step too.
 */
public class MyDataNext2Activity extends BaseActivity implements View.OnClickListener {

	private TextView text_bank;
	private TextView text_bank_city;
	/**
	 * Filled only by the branch search result, never typed.
	 */
	private TextView address_et;
	private EditText bank_et;
	/**
	 * Shown only while the bank list loads; the city list loads without it.
	 */
	private ProgressDialog pbDialog;
	/**
	 * Created on first use by showLoading and reused for every later submit.
	 */
	private DialogUtil loadDialogUtil;
	private PopWindowUtil popWindowUtil;
	private SPConfig spConfig;
	/**
	 * Bank names from getBankList, in server order. It is null until the first success, and a tap
	 * on text_bank while it is null or empty fetches again instead of opening the list.
	 */
	private String[] data;
	/**
	 * Maps each province name to its city names. LinkedHashMap keeps the server order, so the
	 * picker lists them as received.
	 */
	private Map<String, List<String>> regions;
	/**
	 * Both stay empty until a region is picked; an empty province blocks the branch search and
	 * fails check.
	 */
	private String province = "";
	private String city = "";
	/**
	 * Branch code from the bank_no result of SearchBankAddrActivity, posted as bank_type; it stays
	 * empty if no branch was chosen.
	 */
	private String bank_type = "";
	private String name;
	private String idcard;
	private String user_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_data_next2);
		spConfig = SPConfig.getInstance(this);
		Bundle bundle = getIntent().getExtras();
		// getString with a default returns the default when the key is absent or null, so the
		// later request map gets empty strings instead of null.
		name = bundle.getString("name", "");
		idcard = bundle.getString("idcard", "");
		// Defaults to "1" when step 1 sent none; it is passed unchanged to the photo step.
		user_type = bundle.getString("upload_user_type", "1");
		pbDialog = new ProgressDialog(this);
		pbDialog.setMessage("加载中请稍候...");
		initView();
		// Both lists are requested at once, and neither waits for the other.
		getBankList();
		getCityList();
	}

	private void initView() {
		TextView text_title = (TextView) findViewById(R.id.head_text_middle);
		text_title.setText("填写结算卡信息");
		text_title.setTextColor(getResources().getColor(R.color.white));
		ImageView img_left = (ImageView) findViewById(R.id.head_img_left);
		img_left.setVisibility(View.VISIBLE);
		img_left.setOnClickListener(this);
		RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
		((TextView) findViewById(R.id.text_name)).setText(name);
		((TextView) findViewById(R.id.text_account)).setText(getIntent().getExtras().getString("account", ""));
		text_bank = (TextView) findViewById(R.id.text_bank);
		text_bank_city = (TextView) findViewById(R.id.text_bank_city);
		address_et = (TextView) findViewById(R.id.ed_account_address);
		bank_et = (EditText) findViewById(R.id.ed_banknum);
		LinearLayout layout_bank_addr = (LinearLayout) findViewById(R.id.layout_bank_addr);
		Button next = (Button) findViewById(R.id.next_btn_ok);
		text_bank.setOnClickListener(this);
		text_bank_city.setOnClickListener(this);
		layout_bank_addr.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.text_bank:
			if (data == null || data.length == 0) {
				getBankList();
			} else {
				// A new popup is built on every tap. The listener writes the chosen name into
				// text_bank, which check and postPutInfo later read.
				popWindowUtil = new PopWindowUtil(this, data, new PopWindowUtil.ItemClickListener() {
					@Override
					public void onItemClick(int position) {
						text_bank.setText(data[position]);
						popWindowUtil.dismiss();
					}
				});
				PopupWindow popupWindow = popWindowUtil.getmPopupWindow();
				// Matches the field's width and one third of the window height, and opens 5 px
				// below the field.
				popupWindow.setWidth(text_bank.getWidth());
				popupWindow.setHeight(BaseTools.getWindowsHeigth(this) / 3);
				popupWindow.showAsDropDown(text_bank, 0, 5);
			}
			break;
		case R.id.text_bank_city:
			// regions is null until getCityList succeeds. A tap before then only starts another
			// fetch, so the user must tap again.
			if (regions == null) {
				getCityList();
			} else {
				new RegionPickerDialog.Builder(this, regions)
						.setOnRegionSelectedListener(new RegionPickerDialog.OnRegionSelectedListener() {
							@Override
							public void onRegionSelected(String[] selectedItems) {
								// selectedItems[0] is the province and [1] the city. The field
								// shows them joined with no separator.
								province = selectedItems[0];
								city = selectedItems[1];
								text_bank_city.setText(province + city);
							}
						}).create().show();
			}
			break;
		case R.id.layout_bank_addr:
			// Province and city are only ever set together by the picker, so checking province
			// alone shows that both are set.
			if (province.equals("")) {
				ShowToast(this, "请选择省份城市");
			} else {
				Intent intent = new Intent(this, SearchBankAddrActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("city", city);
				bundle.putString("province", province);
				// The bank goes as its display name from text_bank, under the key bank_type.
				bundle.putString("bank_type", text_bank.getText().toString());
				intent.putExtras(bundle);
				// Request code 1 is matched in onActivityResult.
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.next_btn_ok:
			if (check()) {
				showConfirmDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Here data is the result Intent, which hides the bank-name field of the same name. A
		// cancelled search leaves the address and bank_type as they were.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			address_et.setText(data.getStringExtra("addr"));
			bank_type = data.getStringExtra("bank_no");
		}
	}

	private void getBankList() {
		pbDialog.show();
		// The cast in onSuccess relies on the reply for this flag being an ArrayList of
		// BankDataInfo.
		RequestParam param = new RequestParam(WebSite.BANK_UR, null, this, 40, AppConfig.PFID);
		Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
			@Override
			public void onSuccess(Object o) {
				pbDialog.dismiss();
				ArrayList<BankDataInfo> banklist = (ArrayList<BankDataInfo>) o;
				// The array is rebuilt each time, so a second fetch replaces the old names.
				data = new String[banklist.size()];
				for (int i = 0; i < banklist.size(); i++) {
					data[i] = banklist.get(i).getName();
				}
				// The first bank is preselected, so check passes the bank rule without a pick; an
				// empty list leaves the field as it was.
				if (data.length > 0) {
					text_bank.setText(data[0]);
				}
			}

			@Override
			public void onFailure(String s) {
				pbDialog.dismiss();
				Toast.makeText(MyDataNext2Activity.this, s, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void getCityList() {
		RequestParam param = new RequestParam(WebSite.Get_City_List_Url, null, this, 45, AppConfig.PFID);
		Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
			@Override
			public void onSuccess(Object o) {
				ArrayList<CityList> cityList = (ArrayList<CityList>) o;
				regions = new LinkedHashMap<String, List<String>>();
				for (CityList p : cityList) {
					List<String> names = new ArrayList<String>();
					for (int j = 0; j < p.getCity().size(); j++) {
						names.add(p.getCity().get(j).getCity_name());
					}
					// A repeated province name would overwrite the cities of the earlier entry.
					regions.put(p.getProvance_name(), names);
				}
			}

			@Override
			public void onFailure(String s) {
				Toast.makeText(MyDataNext2Activity.this, s, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Shows the first failing rule. */
	private boolean check() {
		TextUtil tu = TextUtil.getInstance();
		// trim only removes outer spaces, so a number typed with inner spaces fails the digit
		// pattern.
		String bankNum = bank_et.getText().toString().trim();
		String msg = null;
		if (tu.isEmpty(text_bank.getText().toString())) {
			msg = getResources().getString(R.string.select_bank);
		} else if (province.equals("")) {
			msg = "请选择省份城市";
		} else if (tu.isEmpty(address_et.getText().toString())) {
			msg = getResources().getString(R.string.bank_depost);
		} else if (!bankNum.matches("\\d{16,19}")) {
			msg = getResources().getString(R.string.correct_bank_number);
		}
		// Only the message of the first failing rule is shown; the method returns true when no
		// rule failed.
		if (msg != null) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
		return msg == null;
	}

	private void showConfirmDialog() {
		// Nothing is posted until the user confirms, and cancel leaves the form as it is.
		DialogUtil dialogUtil = new DialogUtil(this, "温馨提示", 2, new DialogUtil.OnCancleAndConfirmListener() {
			@Override
			public void confirm() {
				postPutInfo();
			}

			@Override
			public void cancle() {
			}
		});
		TextView content = new TextView(this);
		// The card number shown here is the same trimmed text that postPutInfo sends.
		content.setText("请仔细确认您的银行卡信息是否填写正确，一经提交无法修改，填错信息将无法到账！\n姓名：" + name + "\n身份证："
				+ idcard + "\n卡号：" + bank_et.getText().toString().trim());
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
		dialogUtil.setContent(content);
	}

	private void postPutInfo() {
		showLoading(true);
		// GetMap.getMap(this) supplies the base parameters, and the form fields are added to that
		// map.
		Map<String, String> map = GetMap.getMap(this);
		map.put("type", "1");
		map.put("name", name);
		// card_no carries the ID-card number, while bank_no below carries the bank card number.
		map.put("card_no", idcard);
		map.put("bank", text_bank.getText().toString().trim());
		// bank_name gets the province and city text, not the bank's name.
		map.put("bank_name", text_bank_city.getText().toString().trim());
		map.put("bank_no", bank_et.getText().toString().trim());
		map.put("bank_address", address_et.getText().toString().trim());
		// getStringExtra returns null when the search sent no bank_no, so null is posted as an
		// empty string.
		map.put("bank_type", bank_type == null ? "" : bank_type);
		GsonRequest<LoginInfo> request = new GsonRequest<LoginInfo>(Request.Method.POST, WebSite.IMPROVE_INFORMATION,
				LoginInfo.class, new Response.Listener<LoginInfo>() {
					@Override
					public void onResponse(LoginInfo info) {
						showLoading(false);
						// Only code 10000 counts as success. Any other code shows the server's
						// message and keeps the form open for another try.
						if (info.getResult().getCode() == 10000) {
							// The returned user replaces the stored one before the next step
							// starts.
							spConfig.saveUserInfo(info.getData());
							Intent intent = new Intent(MyDataNext2Activity.this, IDCardAndBankTakePhotoActivity.class);
							intent.putExtra("upload_user_type", user_type);
							startActivity(intent);
							// MyDataOldActivity.activity is a static reference to step 1. Both
							// form steps are closed after the photo step is started.
							if (MyDataOldActivity.activity != null) {
								MyDataOldActivity.activity.finish();
							}
							finish();
						} else {
							Toast.makeText(MyDataNext2Activity.this, info.getResult().getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showLoading(false);
						Toast.makeText(MyDataNext2Activity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}, map);
		// Sets a 10-second timeout with one retry, and the default backoff multiplier lengthens
		// the timeout for the retry.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		getRequestQueue().add(request);
	}

	private void showLoading(boolean show) {
		if (show) {
			// The loading dialog is created on the first submit. Hiding is skipped when it was
			// never created or is not showing.
			if (loadDialogUtil == null) {
				loadDialogUtil = new DialogUtil(this);
			}
			loadDialogUtil.show();
		} else if (loadDialogUtil != null && loadDialogUtil.isShow()) {
			loadDialogUtil.dismiss();
		}
	}
}

/*
 * A form built from template methods. initForm sets the layout and the head and tail field arrays,
 * while type, imgsStatus and uploadActivity give the posted type, the photo state to test and the
 * next screen; a subclass overrides all of these together. Province and city come from a list
 * loaded into regions, and the branch and its number come from SearchBankAddrActivity through
 * onActivityResult; choosing a new region clears the branch. check walks the form in screen order,
 * postData posts the same fields under their keys, and next either closes with a refresh event or
 * opens the upload screen. A CloseActivityEvent carrying true closes the form.
 */
package com.br.zallenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.BaseInfo;
import com.br.zallenia.entity.CityList;
import com.br.zallenia.entity.City_list;
import com.br.zallenia.entity.CloseActivityEvent;
import com.br.zallenia.entity.MenDianInfo;
import com.br.zallenia.entity.RefreshActivityEvent;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.example.android.dialog.picker.RegionPickerDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家对私账户信息: the settlement person's name, ID number, debit card, bank, the bank's province and
 * city (RegionPickerDialog) and branch (SearchBankAddrActivity) and the card's phone. It stores them
 * for the merchant merid (putMerJinJian_URL, type 1) and then opens MenDianUpLoadActivity, unless
 * the merchant (mer_data) already has its photos. The company account's form
 * (MerDataInputPublicActivity) is this form with its own layout, fields and type.
 */
public class MerDataInputActivity extends BaseActivity implements View.OnClickListener {

	private EditText ed_bank;
	/** The typed fields before the bank and after its branch, in form order. */
	protected Field[] head, tail;
	private TextView tv_bank_region, tv_bank_branch;
	private String merid;
	private boolean isOK;
	protected MenDianInfo.DataBean.ListBean info;
	private Map<String, List<String>> regions = new LinkedHashMap<String, List<String>>();
	private boolean regionsLoaded = false;
	/**
	 * These start empty, so check and the branch row test them with isEmpty; bankNo stays empty
	 * until a branch is picked.
	 */
	private String province = "", city = "", bankNo = "";
	private DialogUtil loadDialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initForm must run first, because initView, check and postData all use the layout and the
		// head and tail arrays it sets.
		initForm();
		EventBus.getDefault().register(this);
		Bundle bundle = getIntent().getExtras();
		// The extras are read without a null check, so the caller must supply a bundle.
		merid = bundle.getString("merid");
		isOK = bundle.getBoolean("is_ok", false);
		// This may be null; the merchant name is then blank and next always opens the upload
		// screen.
		info = (MenDianInfo.DataBean.ListBean) bundle.getSerializable("mer_data");
		initView();
		getRegions();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(CloseActivityEvent event) {
		if (event.getMsg()) {
			finish();
		}
	}

	/** The form's own layout, title and typed fields. */
	protected void initForm() {
		setContentView(R.layout.activity_mer_data_input);
		((TextView) findViewById(R.id.head_text_middle)).setText("商家对私账户信息");
		head = new Field[] { new Field((EditText) findViewById(R.id.ed_account_name), "account_name", "请输入结算人姓名"),
				new Field((EditText) findViewById(R.id.ed_idcard), "idcard", "请输入身份证号"),
				new Field((EditText) findViewById(R.id.ed_card_no), "card_no", "请输入结算卡号") };
		tail = new Field[] { new Field((EditText) findViewById(R.id.ed_bank_mobile), "bank_mobile", "请输入预留手机号") };
	}

	/**
	 * Posted as the type parameter: 1 here, 2 in the company form.
	 */
	protected String type() {
		return "1";
	}

	/** The photos' state of this account kind. */
	protected String imgsStatus() {
		// Called only from next, after info has been checked for null.
		return info.getPrivate_data().getImgs_status();
	}

	protected Class<?> uploadActivity() {
		return MenDianUpLoadActivity.class;
	}

	/** A typed field: its box, the parameter it is posted as and the message when it is left empty. */
	protected static class Field {
		final EditText edit;
		final String key, missing;

		Field(EditText edit, String key, String missing) {
			this.edit = edit;
			this.key = key;
			this.missing = missing;
		}
	}

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.head_img_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		TextView tv_mer_name = (TextView) findViewById(R.id.tv_mer_name);
		tv_mer_name.setText(info == null ? "" : info.getMerchant_name());
		ed_bank = (EditText) findViewById(R.id.ed_bank);
		tv_bank_region = (TextView) findViewById(R.id.tv_bank_region);
		tv_bank_branch = (TextView) findViewById(R.id.tv_bank_branch);
		findViewById(R.id.layout_bank_region).setOnClickListener(this);
		findViewById(R.id.layout_bank_branch).setOnClickListener(this);
		findViewById(R.id.btn_mer_data_next).setOnClickListener(this);
	}

	/** Provinces and their cities for the region picker (Connect flag 45). */
	private void getRegions() {
		RequestParam param = new RequestParam(WebSite.Get_City_Url, null, this, 45, AppConfig.PFID);
		Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
			@Override
			public void onSuccess(Object result) {
				// The result for flag 45 is taken as a list of CityList; the LinkedHashMap keeps
				// the provinces in the order received, for the picker.
				for (CityList p : (ArrayList<CityList>) result) {
					List<String> cities = new ArrayList<String>();
					for (City_list c : p.getCity()) {
						cities.add(c.getCity_name());
					}
					regions.put(p.getProvance_name(), cities);
				}
				// Set only on success, so a tap on the region row before that requests the list
				// again instead of opening the picker.
				regionsLoaded = true;
			}

			@Override
			public void onFailure(String message) {
				Toast.makeText(MerDataInputActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.layout_bank_region:
			if (!regionsLoaded) {
				getRegions();
			} else {
				new RegionPickerDialog.Builder(this, regions)
						.setOnRegionSelectedListener(new RegionPickerDialog.OnRegionSelectedListener() {
							@Override
							public void onRegionSelected(String[] region) {
								// region[0] is the province and region[1] is the city; they are
								// joined without a separator for display.
								province = region[0];
								city = region[1];
								tv_bank_region.setText(province + city);
								// a branch belongs to one city
								tv_bank_branch.setText("");
								bankNo = "";
							}
						}).create().show();
			}
			break;
		case R.id.layout_bank_branch:
			if (ed_bank.getText().toString().trim().isEmpty()) {
				Toast.makeText(this, "请输入开户银行", Toast.LENGTH_SHORT).show();
			} else if (city.isEmpty()) {
				Toast.makeText(this, "请选择开户省市", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, SearchBankAddrActivity.class);
				intent.putExtra("bank_type", ed_bank.getText().toString().trim());
				intent.putExtra("province", province);
				intent.putExtra("city", city);
				// Request code 1 is the code onActivityResult checks, and it reads addr and
				// bank_no from the result.
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.btn_mer_data_next:
			if (check()) {
				postData();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			tv_bank_branch.setText(data.getStringExtra("addr"));
			bankNo = data.getStringExtra("bank_no");
		}
	}

	/** The first empty field, in form order, is reported. */
	private boolean check() {
		// The order follows the screen: head fields, bank, region, branch, then tail. With every
		// head field filled and the bank blank, the toast reads 请输入开户银行 and the tail is never
		// checked.
		String missing = firstEmpty(head);
		if (missing == null) {
			if (text(ed_bank).isEmpty()) {
				missing = "请输入开户银行";
			} else if (city.isEmpty()) {
				missing = "请选择开户省市";
			} else if (tv_bank_branch.getText().toString().trim().isEmpty()) {
				missing = "请选择开户支行";
			} else {
				missing = firstEmpty(tail);
			}
		}
		if (missing != null) {
			Toast.makeText(this, missing, Toast.LENGTH_SHORT).show();
		}
		// Returns true only when nothing is missing; an empty tail array, as in the company form,
		// adds no check.
		return missing == null;
	}

	private static String firstEmpty(Field[] fields) {
		for (Field f : fields) {
			// The text is trimmed, so a box holding only spaces counts as empty.
			if (text(f.edit).isEmpty()) {
				return f.missing;
			}
		}
		return null;
	}

	private static void put(Map<String, String> map, Field[] fields) {
		for (Field f : fields) {
			map.put(f.key, text(f.edit));
		}
	}

	private static String text(EditText e) {
		return e.getText().toString().trim();
	}

	private void postData() {
		// The loading dialog is built once and reused, and both listeners dismiss it.
		if (loadDialogUtil == null) {
			loadDialogUtil = new DialogUtil(this);
		}
		loadDialogUtil.show();
		Map<String, String> map = GetMap.getMap(this);
		map.put("merid", "" + merid);
		map.put("type", type());
		put(map, head);
		map.put("bank", text(ed_bank));
		map.put("provance_name", province);
		map.put("city_name", city);
		map.put("bank_branch", tv_bank_branch.getText().toString().trim());
		map.put("bank_no", bankNo);
		put(map, tail);
		GsonRequest<BaseInfo> request = new GsonRequest<BaseInfo>(Request.Method.POST, WebSite.putMerJinJian_URL,
				BaseInfo.class, new Response.Listener<BaseInfo>() {
					@Override
					public void onResponse(BaseInfo response) {
						loadDialogUtil.dismiss();
						// The server message is shown for every reply, but only code 10000 moves
						// on.
						Toast.makeText(MerDataInputActivity.this, response.getResult().getMsg(), Toast.LENGTH_SHORT).show();
						if (response.getResult().getCode() == 10000) {
							next();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure only closes the dialog; the form stays filled for
						// another try.
						loadDialogUtil.dismiss();
					}
				}, map);
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		getRequestQueue().add(request);
	}

	/** Photos still missing: the upload screen; otherwise the merchant is complete. */
	private void next() {
		// The null check must come first because imgsStatus dereferences info. For example, a
		// state of "0", or no info at all, leads on to uploadActivity().
		if (info != null && !"0".equals(imgsStatus())) {
			EventBus.getDefault().post(new RefreshActivityEvent(true));
			finish();
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("merid", merid);
		// mer_data and is_ok are passed on only when this form was itself opened with is_ok true.
		if (isOK) {
			bundle.putBoolean("is_ok", true);
			bundle.putSerializable("mer_data", info);
		}
		startIntentPost(this, uploadActivity(), bundle);
	}
}

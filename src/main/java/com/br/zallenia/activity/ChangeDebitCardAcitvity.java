/*
 * Lets the user replace their settlement bank card. onCreate starts two server loads that share
 * one progress dialog: the bank names feed a dropdown popup, and the province-to-city map feeds a
 * region picker. Once a province and city are picked, SearchBankAddrActivity can be opened, and
 * its result fills the branch address and bank_type. The next button runs check(), shows a
 * confirmation dialog, and only on confirm posts the card data with Volley; result code 10000
 * moves on to ChangeBankCardTakePhotoActivity. Registering with EventBus between onCreate and
 * onDestroy lets a CloseActivityEvent finish this screen.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.br.zallenia.entity.City_list;
import com.br.zallenia.entity.CloseActivityEvent;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 更换结算卡
 */
public class ChangeDebitCardAcitvity extends BaseActivity implements View.OnClickListener {

    private Button next_btn_ok;//下一步
    private PopupWindow popupWindow;

    private TextView tv_bank;//开户银行
    private TextView text_account;//预留手机号
    private TextView text_name;//姓名
    private TextView text_id_card;//身份证号
    private TextView text_bank_city;//账户所在省市
    private EditText bank_et;//银行卡号
    private TextView address_et;//开户网点
    private TextView bank_depost_et;//开户网点
    private LinearLayout layout_select_bank;
    private LinearLayout layout_select_bank_addr;
    private PopWindowUtil popWindowUtil;
    /**
     * Filled by getBankList; a null or empty list makes the bank row re-request it instead of
     * opening the popup.
     */
    private ArrayList<BankDataInfo> banklist;
    private ArrayList<CityList> cityList;//城市列表
    private ArrayList<City_list> city;
    /**
     * Province plus city text from the picker; it stays "" until a region is chosen, which blocks
     * the branch search and fails check().
     */
    private String strPandC = "";
    private ProgressDialog pbDialog;
    /**
     * Bank names built in the same loop as banklist, so a popup position indexes both alike.
     */
    private String[] data;
    private SPConfig spConfig;
    private String mCurrentCityName;
    private String mCurrentProviceName;
    /**
     * Set only from the branch search result, so check() fails until that screen returns
     * RESULT_OK.
     */
    private String stringAddr;
    /**
     * Taken from the "bank_no" extra of the branch search result and sent as "bank_type"; it is
     * null if no result came back.
     */
    private String bank_type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_debit_card);
        initView();

        // Must be paired with the unregister in onDestroy; onEventMainThread is the handler this
        // registers.
        EventBus.getDefault().register(this);
        // Created before both loads below because each of them shows and dismisses this same
        // dialog.
        pbDialog = new ProgressDialog(this);
        pbDialog.setMessage("加载中请稍候...");
        getBankList();
        getCityList();
    }

    private void getBankList() {
        pbDialog.show();
        // Request type 40 selects the bank list; the listener casts the parsed result to a list of
        // BankDataInfo.
        RequestParam param = new RequestParam(WebSite.BANK_UR, null, this, 40, AppConfig.PFID);
        Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
            @Override
            public void onSuccess(Object o) {
                Log.e("银行列表", o.toString());
                banklist = (ArrayList<BankDataInfo>) o;
                Log.e("银行列表banklist", banklist.toString());

                if (banklist != null) {
                    data = new String[banklist.size()];
                    for (int i = 0; i < banklist.size(); i++) {
                        data[i] = banklist.get(i).getName();
                    }
                    // Preselecting the first bank means tv_bank is filled as soon as a non-empty
                    // list arrives.
                    if (data.length > 0) {
                        tv_bank.setText(data[0]);
                    }
                    pbDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(ChangeDebitCardAcitvity.this, error, Toast.LENGTH_SHORT).show();
                pbDialog.dismiss();
            }
        });
    }

    private void initView() {
        TextView text_title = (TextView) findViewById(R.id.head_text_middle);
        text_title.setText("更换结算卡");
        // spConfig must be set here, before the profile lines below read the stored user info.
        spConfig = SPConfig.getInstance(this);
        text_title.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundResource(R.color.text);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        text_account = (TextView) findViewById(R.id.text_account);
        text_name = (TextView) findViewById(R.id.text_name);
        text_id_card = (TextView) findViewById(R.id.text_id_card);
        text_bank_city = (TextView) findViewById(R.id.text_bank_city);
        bank_et = (EditText) findViewById(R.id.ed_banknum);
        layout_select_bank = (LinearLayout) findViewById(R.id.layout_select_bank);
        layout_select_bank_addr = (LinearLayout) findViewById(R.id.layout_select_bank_addr);
        address_et = (TextView) findViewById(R.id.ed_account_address);
        next_btn_ok = (Button) findViewById(R.id.next_btn_ok);
        layout_select_bank.setOnClickListener(this);
        next_btn_ok.setOnClickListener(this);
        layout_select_bank_addr.setOnClickListener(this);
        text_bank_city.setOnClickListener(this);


        // Phone, name and ID number come from the saved login profile and are only displayed,
        // never sent by postPutInfo.
        text_account.setText(spConfig.getUserInfo().getProfile().getMobile());
        text_name.setText(spConfig.getUserInfo().getProfile().getName());
        text_id_card.setText(spConfig.getUserInfo().getProfile().getCard_no());


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_select_bank:
                //选择银行列表
                if (banklist != null && !banklist.isEmpty()) {
                    popWindowUtil = new PopWindowUtil(this, data, new PopWindowUtil.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            tv_bank.setText(data[position]);
                            popWindowUtil.dismiss();
                        }
                    });

                    popupWindow = popWindowUtil.getmPopupWindow();
                    // The popup matches the bank field's width, takes a third of the window height
                    // and drops 5 px below the field.
                    popupWindow.setWidth(tv_bank.getWidth());
                    popupWindow.setHeight(BaseTools.getWindowsHeigth(this) / 3);
                    popupWindow.showAsDropDown(tv_bank, 0, 5);
                } else {
                    getBankList();
                }
                break;
            case R.id.text_bank_city:
                // A null cityList means no load has succeeded yet, so tapping retries the fetch
                // instead of opening the picker.
                if (cityList == null) {
                    getCityList();
                } else {
                    showDialogRegion();
                }

                break;
            case R.id.layout_select_bank_addr:
                try {
                    // Requires a chosen region because the search screen is given the province and
                    // city names picked with it.
                    if (!strPandC.equals("") && !strPandC.isEmpty() && strPandC != null) {
                        Intent intent = new Intent(this, SearchBankAddrActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("city", mCurrentCityName);
                        bundle.putString("province", mCurrentProviceName);
                        String bankType = tv_bank.getText().toString();
                        bundle.putString("bank_type", bankType);
                        intent.putExtras(bundle);
                        // Request code 1 is passed here, but onActivityResult checks only the
                        // result code.
                        startActivityForResult(intent, 1);
                    } else {
                        ShowToast(this, "请选择省份城市");
                    }
                } catch (Exception e) {
                }

                break;
            case R.id.next_btn_ok: {
                // check() shows its own toasts, so the confirmation dialog appears only when every
                // field passes.
                if (check()) {
                    ShowDialog();
                }
                break;
            }
        }
    }

    void ShowDialog() {
        // Confirming the dialog is the only path to postPutInfo; cancelling does nothing, so the
        // form stays as it is.
        final DialogUtil dialog = new DialogUtil(this, "温馨提示", 2, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                postPutInfo();
            }

            @Override
            public void cancle() {
            }
        });
        TextView content = new TextView(this);
        // Repeats the name, ID number and typed card number so the user can confirm them before
        // submitting.
        content.setText("请仔细确认您的银行卡信息是否填写正确，填错信息将无法到账！" + "\n" + "姓名：" + spConfig.getUserInfo().getProfile().getName()
                + "\n" + "身份证：" + spConfig.getUserInfo().getProfile().getCard_no() + "\n" + "卡号：" + bank_et.getText().toString().trim());
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
        dialog.setContent(content);
    }

    private void postPutInfo() {
        //通过联网获取数据

        Map<String, String> map = GetMap.getMap(this);

        map.put("bank", "" + tv_bank.getText().toString().trim());
        map.put("bank_no", "" + bank_et.getText().toString().trim());
        // "bank_name" carries the province plus city text from the region picker, not the bank
        // name.
        map.put("bank_name", "" + text_bank_city.getText().toString().trim());
        map.put("bank_address", "" + address_et.getText().toString().trim());
        map.put("bank_type", bank_type);

        GsonRequest<LoginInfo> mRestResquest = new GsonRequest<LoginInfo>(Request.Method.POST, WebSite.CHANGE_DEBIT_CARD, LoginInfo.class,
                new Response.Listener<LoginInfo>() {
                    @Override
                    public void onResponse(LoginInfo response) {
                        // Only code 10000 counts as success; any other code shows the server's
                        // message and leaves the form open.
                        if (response.getResult().getCode() == 10000) {

                            BaseActivity.startIntent(ChangeDebitCardAcitvity.this, ChangeBankCardTakePhotoActivity.class);
                        } else {
                            Toast.makeText(ChangeDebitCardAcitvity.this, response.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Toast.makeText(ChangeDebitCardAcitvity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }, map);
        // Timeout of 10000 ms with one retry and multiplier 1.0, so the retry also waits 10 s,
        // about 20 s in all.
        mRestResquest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        getRequestQueue().add(mRestResquest);

    }


    /**
     * 获取城市列表
     */
    public void getCityList() {
        pbDialog.show();
        // Request type 45 selects the city list; each CityList entry holds a province name and its
        // cities.
        RequestParam param = new RequestParam(WebSite.Get_City_List_Url, null, this, 45, AppConfig.PFID);

        Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
            @Override
            public void onSuccess(Object o) {
                cityList = (ArrayList<CityList>) o;
                Log.e("城市列表", String.valueOf(cityList));
                if (cityList != null) {


                    // Turns each province into a list of its city names and stores it in DATAs
                    // under the province name.
                    for (int i = 0; i < cityList.size(); i++) {
                        List<String> data = new ArrayList<String>();
                        String province = cityList.get(i).getProvance_name();
                        int size = cityList.get(i).getCity().size();
                        city = cityList.get(i).getCity();
                        for (int j = 0; j < size; j++) {
                            data.add(city.get(j).getCity_name());
                        }
                        // put replaces the list for an existing province, so a repeat load
                        // refreshes entries instead of duplicating them.
                        DATAs.put(province, data);
                    }
                }
                pbDialog.dismiss();
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(ChangeDebitCardAcitvity.this, error, Toast.LENGTH_SHORT).show();
                pbDialog.dismiss();
            }
        });
    }

    /**
     * Static, so the map outlives this activity and is shared by every instance; LinkedHashMap
     * keeps the server's province order for the picker.
     */
    private static Map<String, List<String>> DATAs = new LinkedHashMap<String, List<String>>();

    //选择城市
    private void showDialogRegion() {

        // The picker reads DATAs, so it shows whatever the last successful getCityList stored.
        final RegionPickerDialog.Builder builder = new RegionPickerDialog.Builder(this, DATAs);

        RegionPickerDialog alertDialog = builder.setOnRegionSelectedListener(new RegionPickerDialog.OnRegionSelectedListener() {

            @Override
            public void onRegionSelected(String[] selectedItems) {
                Toast.makeText(getApplicationContext(), selectedItems[0] + selectedItems[1], Toast.LENGTH_SHORT).show();
                // Index 0 is the province and index 1 the city; e.g. "A" and "B" give strPandC
                // "AB", which fills the city field.
                strPandC = selectedItems[0] + selectedItems[1];
                text_bank_city.setText(strPandC);
                mCurrentProviceName = selectedItems[0];
                mCurrentCityName = selectedItems[1];
            }
        }).create();

        alertDialog.show();
    }


    /**
     * 检查输入内容是否符合要求
     */
    private boolean check() {
        // Every check runs even after one fails, so a single tap can raise several toasts; b is
        // false if any failed.
        boolean b = true;
        TextUtil tu = TextUtil.getInstance();

        if (tu.isEmpty(tv_bank.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.select_bank), Toast.LENGTH_SHORT).show();
            b = false;
        }
        String bankNum = bank_et.getText().toString();
        if (tu.isEmpty(bankNum)) {
            Toast.makeText(this, getResources().getString(R.string.bank_number), Toast.LENGTH_SHORT).show();
            b = false;
        }
        // Accepts 16 to 19 characters inclusive: 15 fails and 19 passes; an empty number fails
        // here too, so it raises two toasts.
        if (!(bankNum.length() >= 16 && bankNum.length() <= 19)) {
            Toast.makeText(this, getResources().getString(R.string.correct_bank_number), Toast.LENGTH_SHORT).show();
            b = false;
        }
        if (tu.isEmpty(address_et.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.bank_depost), Toast.LENGTH_SHORT).show();
            b = false;
        }
        if (tu.isEmpty(strPandC)) {
            Toast.makeText(this, getResources().getString(R.string.select_bankaddr), Toast.LENGTH_SHORT).show();
            b = false;
        }
        // The branch must come from the search screen, because stringAddr is set only in
        // onActivityResult.
        if (tu.isEmpty(stringAddr)) {
            Toast.makeText(this, getResources().getString(R.string.bank_address), Toast.LENGTH_SHORT).show();
            b = false;
        }

        return b;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; any request code is accepted, and cancelling leaves the
        // earlier address and bank_type in place.
        if (resultCode == -1) {
            stringAddr = data.getStringExtra("addr");
            address_et.setText(stringAddr);
            bank_type = data.getStringExtra("bank_no");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);   //反注册EventBus
    }

    /**
     * EventBus calls this on the main thread; a true getMsg() closes the screen.
     */
    public void onEventMainThread(CloseActivityEvent event) {
        if (event.getMsg()) {
            finish();
        }
    }

}

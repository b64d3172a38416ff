/*
 * Collects the user's real name and ID number and hands them, with the stored mobile and user
 * type, to the next registration step. onCreate registers this screen on EventBus, reads the
 * profile's user type and binds the views. onResume may replace that user type from the launching
 * intent. next() validates the two fields and starts MyDataNext2Activity. Other helpers load bank
 * and city lists through Connect and post bank details with a Volley GsonRequest, and a true
 * CloseActivityEvent finishes the screen.
 */
package com.br.zallenia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

/**
 * name : MyDataOldActivity 上传银行卡信息
 */
public class MyDataOldActivity extends BaseActivity implements View.OnClickListener{

    private EditText name_et;
    private EditText ids_et;
    private EditText bank_et;
    private TextView text_tel;
    private TextView text_bank;
    private TextView text_protocal;
    private TextView bank_depost_et;
    private TextView address_et;
    private ImageView img_left;
    private TextView text_title;
    private SPConfig spConfig;
    private DialogUtil loadDialogUtil;
    private PopupWindow popupWindow;
    private PopWindowUtil popWindowUtil;
    private LinearLayout layout_bank_addr;
    /**
     * Filled by getBankList; data holds the bank names at the same indexes, so a popup position
     * picks the matching bank.
     */
    private ArrayList<BankDataInfo> banklist;
    private ArrayList<CityList> cityList;
    private ArrayList<City_list> city;
    /**
     * province_data[i] is the name of province i, and city_data[i] holds that province's city
     * names; both are built together in getCityList.
     */
    private String[] province_data;
    private String[] data;
    private String[][] city_data;
    /**
     * An empty string means no province or city has been picked, and the bank address row refuses
     * to open until vProvince is set.
     */
    private String vProvince = "";
    private String vCity = "";
    private String upLoadType;// start一起传的时候的用户类型。

    private LinearLayout layout_select_city;
    private ImageView protocal_img_select;

    private ProgressDialog pbDialog;
    /**
     * Read from the "is_single" extra; when true, a successful post finishes this screen without
     * opening the photo step.
     */
    private boolean isSingle = false;
    /**
     * Starts as "1", is replaced by the profile's type in onCreate, then by the "upload_user_type"
     * extra in onResume when that extra is not "1".
     */
    private String user_type = "1";

    /**
     * Cleared in onDestroy only while it still points at this instance, so the static field does
     * not keep a destroyed screen.
     */
    public static Activity mContext;

    public static Activity activity;

    /**
     * Set from the "bank_no" extra of the bank address result and sent as "bank_type" when the
     * bank details are posted.
     */
    private String bank_type;

    private String stringAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_new_data);
        // Held in a static field so the bank address screen can use it as a Context while this
        // screen is alive.
        activity = this;

        //注册事件
        EventBus.getDefault().register(this);

        spConfig = SPConfig.getInstance(this);//配置数据
        // The profile value is the default; onResume can override it from the intent extras.
        user_type = spConfig.getUserInfo().getProfile().getUser_type();

        // One progress dialog is shared by the bank and city loaders; each shows it before its
        // request and dismisses it in its callbacks.
        pbDialog = new ProgressDialog(MyDataOldActivity.this);
        pbDialog.setMessage("加载中请稍候...");

        initView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only clear the static references if they still name this instance, since a newer copy of
        // the screen may have replaced them.
        if (activity == this) {
            activity = null;
        }
        if (mContext == this) {
            mContext = null;
        }
    }

    /**
     * EventBus delivers a posted CloseActivityEvent here on the main thread because of the method
     * name; only a true message closes the screen.
     */
    public void onEventMainThread(CloseActivityEvent event) {
        if (event.getMsg() == true) {
            //收到关闭activity的消息
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            isSingle = bundle.getBoolean("is_single",false);
            upLoadType = bundle.getString("upload_user_type","1");
            // The default "1" leaves the profile's type in place; for example an extra of "2" sets
            // user_type to "2", while a missing extra keeps the profile value.
            if(!upLoadType.equals("1")){
                user_type = upLoadType;
            }

        }
    }

    /**
     * 获取市区列表信息
     */
    private void getCityList(){
        pbDialog.show();
        // The Connect callback hands back an Object that is cast to the city list below.
        RequestParam param = new RequestParam(WebSite.Get_City_List_Url,null,this,45, AppConfig.PFID);
        Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
            @Override
            public void onSuccess(Object o) {
                cityList = (ArrayList<CityList>) o;
                Log.e("城市列表",String.valueOf(cityList));
                // Builds both arrays in one pass; for example two provinces with 3 and 1 cities
                // give province_data of length 2, city_data[0] of length 3 and city_data[1] of
                // length 1.
                if(cityList != null){
                    //赋值省份
                    province_data = new String[cityList.size()];
                    //citylist初始化为省份个数
                    city_data = new String[cityList.size()][];
                    for(int i=0 ;i<cityList.size();i++){
                        province_data[i] = cityList.get(i).getProvance_name();
                        int count = cityList.get(i).getCity().size();
                        // city is overwritten for each province, so after the loop it holds the
                        // last province's cities.
                        city = cityList.get(i).getCity();
                        city_data[i] = new String[count];
                        for(int j=0;j<count;j++){
                            String city_name = city.get(j).getCity_name();
                            city_data[i][j] = new String(city_name);
                            Log.e("city_name列表",city_name);
                        }

                    }

                    // Only logs the table; nothing else reads the values here.
                    for(int k=0;k<city_data.length;k++){
                        for(int j=0;j<city_data[k].length;j++){
                            Log.e("city列表",city_data[k][j]+" ");
                        }
                    }
                }
                // Runs whether or not the list was null, so the dialog is hidden on every
                // successful response.
                pbDialog.dismiss();
            }

            @Override
            public void onFailure(String s) {
                Toast.makeText(MyDataOldActivity.this, s, Toast.LENGTH_SHORT).show();
                pbDialog.dismiss();
            }
        });
    }

    void initView() {
        text_tel = (TextView) findViewById(R.id.text_phone);

        // spConfig is set in onCreate before initView runs.
        if (spConfig != null) {
            text_tel.setText(spConfig.getUserInfo().getProfile().getMobile());
        }

        text_title = (TextView) findViewById(R.id.head_text_middle);
        text_title.setText("填写真实信息");
        img_left = (ImageView) findViewById(R.id.head_img_left);
        img_left.setOnClickListener(this);
        img_left.setVisibility(View.VISIBLE);

        bank_et = (EditText) findViewById(R.id.ed_banknum);
        name_et = (EditText) findViewById(R.id.ed_name);
        ids_et = (EditText) findViewById(R.id.ed_idnum);

        Button nextBtn = (Button) findViewById(R.id.next_btn_ok);
        nextBtn.setOnClickListener(this);

        text_title.setTextColor(getResources().getColor(R.color.text_black_color));
        img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));

        // This white color replaces the black one set a few lines above, so the title ends up
        // white on the header background.
        text_title.setTextColor(getResources().getColor(R.color.white));
        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn_ok:
                this.next();
                break;
            case R.id.text_bank:
                // The first tap loads the bank list; later taps show it as a dropdown as wide as
                // the bank field and a third of the window high.
                if (banklist == null || banklist.isEmpty()) {
                    getBankList();
                } else {
                    popWindowUtil = new PopWindowUtil(this, data,
                            new PopWindowUtil.ItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    text_bank.setText(data[position]);
                                    popWindowUtil.dismiss();
                                }
                            });
                    popupWindow = popWindowUtil.getmPopupWindow();
                    popupWindow.setWidth(text_bank.getWidth());
                    popupWindow.setHeight(BaseTools.getWindowsHeigth(this) / 3);
                    popupWindow.showAsDropDown(text_bank, 0, 5);
                }
                break;
            case R.id.layout_bank_addr:
                // The address search needs a province, so nothing opens until one is chosen.
                if (vProvince.equals("")) {
                    ShowToast(activity, "请选择省份城市");
                } else {
                    Intent intent = new Intent(activity, SearchBankAddrActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("city", vCity);
                    bundle.putString("province", vProvince);
                    bundle.putString("bank_type", text_bank.getText().toString());
                    intent.putExtras(bundle);
                    // Request code 1; the chosen address and bank number come back in
                    // onActivityResult.
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.head_img_left:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled and the request code is not checked, so any successful result
        // is read as the bank address result.
        if (resultCode == RESULT_OK) {
            stringAddr = data.getStringExtra("addr");

            address_et.setText(stringAddr);
            //添加 银行信息
            bank_type = data.getStringExtra("bank_no");
        }
    }

    private void getBankList() {
        pbDialog.show();
        RequestParam param = new RequestParam(WebSite.BANK_UR, null, this, 40, AppConfig.PFID);
        Connect.getInstance().httpUtil(param, new Connect.OnResponseListener() {
            @Override
            public void onSuccess(Object o) {

                Log.e("银行列表",o.toString()) ;
                banklist = (ArrayList<BankDataInfo>) o;
                Log.e("银行列表banklist",banklist.toString()) ;
                if (banklist != null) {
                    // Copies the bank names into data in list order so popup positions line up
                    // with banklist.
                    data = new String[banklist.size()];
                    for (int i = 0, length = banklist.size(); i < length; i++) {
                        data[i] = banklist.get(i).getName();
                    }
                    // Preselects the first bank so the field is not blank after loading.
                    text_bank.setText(data[0]);
                    pbDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String s) {
                Toast.makeText(MyDataOldActivity.this, s, Toast.LENGTH_SHORT).show();
                pbDialog.dismiss();
            }
        });
    }

    private void next() {
        // On failure check() has already shown its toasts, so nothing else happens here.
        if (check()) {
            Intent intent = new Intent(this, MyDataNext2Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("name",name_et.getText().toString().trim());
            bundle.putString("idcard",ids_et.getText().toString().trim());
            // The account sent on is the stored profile mobile, not a field on this screen.
            bundle.putString("account",spConfig.getUserInfo().getProfile().getMobile());
            bundle.putString("upload_user_type",user_type);
            intent.putExtras(bundle);
            // This screen stays open; it can be closed later by a CloseActivityEvent.
            startActivity(intent);
        }
    }

    /**
     * 提交信息
     */
    private void postPutInfo() {
        isShowDialog(true);
        // GetMap supplies the common request parameters and the bank fields are added on top; the
        // "" + prefix turns each field into a plain string.
        Map<String, String> map = GetMap.getMap(this);
        map.put("type", "1");
        map.put("name", "" + name_et.getText().toString().trim());
        map.put("card_no", "" + ids_et.getText().toString().trim());
        map.put("bank", "" + text_bank.getText().toString().trim());
        map.put("bank_name", "" + bank_depost_et.getText().toString().trim());
        map.put("bank_no", "" + bank_et.getText().toString().trim());
        map.put("bank_address", "" + address_et.getText().toString().trim());

        map.put("bank_type", bank_type);

        GsonRequest<LoginInfo> request = new GsonRequest<>(
                Request.Method.POST,
                WebSite.IMPROVE_INFORMATION,
                LoginInfo.class,
                new Response.Listener<LoginInfo>() {
                    @Override
                    public void onResponse(LoginInfo info) {
                        isShowDialog(false);
                        // Only code 10000 counts as success; the returned user data is saved
                        // before moving on so later screens read the updated profile.
                        if (info.getResult().getCode() == 10000) {
                            spConfig.saveUserInfo(info.getData());
                            Log.e("提交基础信息获取的数据", info.getData() + "");

                            // In the combined flow the photo step opens next; in single mode the
                            // screen just closes.
                            if (!isSingle){
                                Intent intent = new Intent(MyDataOldActivity.this, IDCardAndBankTakePhotoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("upload_user_type", user_type);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            finish();

                        } else {
                            // The loading dialog is already hidden, so the server's message is
                            // shown on its own.
                            Toast.makeText(MyDataOldActivity.this, info.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // A network error hides the dialog and tells the user.
                        isShowDialog(false);
                        Toast.makeText(MyDataOldActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                },
                map);
        // Waits 10 seconds per attempt and retries once with Volley's default backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    void ShowDialog() {

        // Confirming posts the bank details; cancelling does nothing and leaves the form as it is.
        DialogUtil dialogUtil = new DialogUtil(MyDataOldActivity.this, "温馨提示", 2, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                postPutInfo();
            }

            @Override
            public void cancle() {

            }
        });
        TextView content = new TextView(MyDataOldActivity.this);
        // Shows the trimmed name, ID number and card number so the user can check them before the
        // post.
        content.setText("请仔细确认您的银行卡信息是否填写正确，一经提交无法修改，填错信息将无法到账！\n姓名：" + name_et.getText().toString().trim() + "\n身份证：" + ids_et.getText().toString().trim() + "\n卡号：" + bank_et.getText().toString().trim());
        dialogUtil.setContent(content);
    }


    /**
     * 验证数据
     *
     * @return
     */
    private boolean check() {
        // flag is cleared instead of returning early, so every failing rule shows its own toast.
        boolean flag = true;
        TextUtil textUtil = TextUtil.getInstance();
        // The name is tested untrimmed, while next() sends the trimmed value.
        if (textUtil.isEmpty(name_et.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.real_name),
                    Toast.LENGTH_SHORT).show();
            flag = false;
        }


        String number = ids_et.getText().toString();
        if (textUtil.isEmpty(number)) {
            Toast.makeText(this, getResources().getString(R.string.idnumber),
                    Toast.LENGTH_SHORT).show();
            flag = false;
        }
        // Accepts 16 to 18 characters; an empty ID fails both this test and the emptiness test
        // above, so two toasts appear.
        if (number.length() < 16 || number.length() > 18) {
            Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
            flag = false;
        }
        return flag;
    }

    /**
     * 显示加载窗口
     *
     * @param isShow
     */
    private void isShowDialog(boolean isShow) {
        if (isShow) {
            // The loading dialog is created on first use and reused after that; hiding it only
            // acts when it is showing.
            if (loadDialogUtil == null) {
                loadDialogUtil = new DialogUtil(this);
            }
            loadDialogUtil.show();
        } else {
            if (loadDialogUtil != null && loadDialogUtil.isShow()) {
                loadDialogUtil.dismiss();
            }
        }
    }
}

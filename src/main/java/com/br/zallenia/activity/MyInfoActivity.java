/*
 * Shows the stored profile's real-name and bank details with the ID and card numbers partly
 * masked, and lets the user bind a bank reserved mobile number. onCreate reads the profile from
 * SPConfig once and uses its status flag to show either an editable mobile field with a button or
 * read-only text. The button posts the stored profile fields plus the typed mobile to the same
 * endpoint used for bank details. On success the returned user data is saved and the screen
 * switches to read-only, showing the saved bank mobile.
 */
package com.br.zallenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.LoginInfo;
import com.br.zallenia.entity.User_profile;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.TextUtil;

import java.util.Map;

/**
 * 财务信息
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    public static Activity activity;
    private TextView text_name;
    private TextView text_idcard;
    private TextView text_bankname;
    private TextView text_bank_no;
    private TextView text_tel;
    private TextView text_from;
    private TextView text_address;
    private TextView text_reserved_mobile;
    private EditText ed_reserved_mobile;


    /**
     * A snapshot of the stored profile taken in onCreate; postPutInfo sends its fields, so the
     * request reflects the profile as it was when the screen opened.
     */
    private User_profile info;
    private DialogUtil loadDialogUtil;
    private Button ensureBtn;
    private  SPConfig spConfig;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);

        spConfig = SPConfig.getInstance(this);
        text_tel = (TextView) findViewById(R.id.text_phone);
        text_name = (TextView) findViewById(R.id.text_name);
        text_bankname = (TextView) findViewById(R.id.text_bank);
        text_idcard = (TextView) findViewById(R.id.text_idnum);
        text_bank_no = (TextView) findViewById(R.id.text_banknum);
        text_from = (TextView) findViewById(R.id.text_from);
        LinearLayout layout_text_from = (LinearLayout) findViewById(R.id.layout_text_from);
        LinearLayout layout_text_account_address = (LinearLayout) findViewById(R.id.layout_text_account_address);
        text_address = (TextView) findViewById(R.id.text_account_address);
        text_reserved_mobile = (TextView) findViewById(R.id.text_reserved_mobile);
        ed_reserved_mobile = (EditText) findViewById(R.id.ed_reserved_mobile);
        ensureBtn = (Button) findViewById(R.id.tv_next);

        // The profile is read once here, and the values shown come from this snapshot until a
        // successful post.
        info = spConfig.getUserInfo().getProfile();

        //获取身份编辑框 状态数据 (用户是否修改过 银行预留手机号)
        //0 用户未修改过 可以进行修改
        //1 已成功绑定，不可修改
        if (info.getStatus_data().getMobile() == 0){
            // Editable state: button and input shown, read-only text hidden. A status other than 0
            // or 1 leaves the layout's own visibility.
            ensureBtn.setVisibility(View.VISIBLE);
            ed_reserved_mobile.setVisibility(View.VISIBLE);
            text_reserved_mobile.setVisibility(View.GONE);
        } else if (info.getStatus_data().getMobile() == 1){
            ensureBtn.setVisibility(View.GONE);
            ed_reserved_mobile.setVisibility(View.GONE);
            text_reserved_mobile.setVisibility(View.VISIBLE);
        }

        text_tel.setText(info.getMobile());
        text_name.setText(info.getName());
        text_bankname.setText(info.getBank());
        // IDs shorter than 16 characters are shown whole; longer ones keep the first 6 and last 4
        // characters around 7 asterisks, so an 18-character ID shows as 17 characters.
        if (info.getCard() != null && !info.getCard().equals("")) {
            if (info.getCard().length() < 16) {
                text_idcard.setText(info.getCard());
                Log.e("info.getCard():",info.getCard());
            } else {
                String getCardFirst = info.getCard().substring(0,6);
                String getCardLast = info.getCard().substring(info.getCard().length()-4,info.getCard().length());
                String carId = getCardFirst+"*******"+getCardLast;
                text_idcard.setText(carId);
                Log.e("info.getCard(s):",carId);
            }
        } else {
            text_idcard.setText("");
        }
        if (info.getBank_no() != null && !info.getBank_no().equals("")) {
            if (info.getBank_no().length() < 16) {
                text_bank_no.setText(info.getBank_no());
                Log.e("info.getBank_no():",info.getBank_no());
            } else {
                // Card numbers of 16 or more digits keep the first 4 and last 4 around 10
                // asterisks; for example a 19-digit card shows as 18 characters.
                String bankFirstNo = info.getBank_no().substring(0,4);
                String bankLastNo = info.getBank_no().substring(info.getBank_no().length()-4,info.getBank_no().length());
                String bankNo = bankFirstNo+"**********"+bankLastNo;
                text_bank_no.setText(bankNo);

                // The logged form uses 7 asterisks, so it differs from the text shown on screen.
                Log.e("info.getBank_no(*****):",info.getBank_no().substring(0, 4)+"*******"+bankLastNo);
            }
        } else {
            text_bank_no.setText("");
        }
        // The branch and address rows are hidden when their stored value is an empty string.
        if (info.getBank_name().equals("")) {
            layout_text_from.setVisibility(View.GONE);
        } else {
            layout_text_from.setVisibility(View.VISIBLE);
        }
        if (info.getBank_address().equals("")) {
            layout_text_account_address.setVisibility(View.GONE);
        } else {
            layout_text_account_address.setVisibility(View.VISIBLE);
        }
        // The text is set even when its row is hidden, so the views always hold the stored values.
        text_from.setText(info.getBank_name());
        text_address.setText(info.getBank_address());
        text_reserved_mobile.setText(info.getBank_mobile());

        ensureBtn.setOnClickListener(this);

        TextView text_title = (TextView) findViewById(R.id.head_text_middle);
        text_title.setText("实名认证");
        text_title.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));

        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));

        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        // The back icon gets its own listener and only closes the screen.
        findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is routed here; the back icon has its own listener.
        switch (v.getId()) {

            case R.id.tv_next:
                next();
                break;
        }
    }

    private void next() {
        // check() returns true, so each tap of the button posts the request.
        if (check()) {
            postPutInfo();
        }
    }

    /**
     * 提交信息
     */
    private void postPutInfo() {
        isShowDialog(true);
        Map<String, String> map = GetMap.getMap(this);
        map.put("type","1");
        // Everything except the bank mobile is resent from the stored profile; bank_type is sent
        // empty and add_status is "add".
        map.put("name", info.getName());
        map.put("card_no", info.getCard());
        map.put("bank", info.getBank());
        map.put("bank_name", info.getBank_name());
        map.put("bank_no", info.getBank_no());
        map.put("bank_address", info.getBank_address());
        map.put("bank_type", "");
        map.put("bank_mobile", ""+ed_reserved_mobile.getText().toString().trim());

        map.put("add_status", "add");

        GsonRequest<LoginInfo> request = new GsonRequest<>(
                Request.Method.POST,
                WebSite.IMPROVE_INFORMATION,
                LoginInfo.class,
                new Response.Listener<LoginInfo>() {
                    @Override
                    public void onResponse(LoginInfo info) {
                        isShowDialog(false);

                        // Only code 10000 counts as success; the returned user data is saved
                        // first, so the mobile shown below comes from the updated profile.
                        if (info.getResult().getCode() == 10000) {
                            spConfig.saveUserInfo(info.getData());
                            Log.e("提交基础信息获取的数据", info.getData() + "");

                            // Switches to the read-only state, matching what onCreate shows when
                            // the mobile is already bound.
                            ensureBtn.setVisibility(View.GONE);
                            ed_reserved_mobile.setVisibility(View.GONE);
                            text_reserved_mobile.setVisibility(View.VISIBLE);
                            text_reserved_mobile.setText(spConfig.getUserInfo().getProfile().getBank_mobile());

                        } else {
                            // On a failed result the server's message is shown and the form stays
                            // editable so the user can try again.
                            String msg = info.getResult().getMsg();

                            Toast.makeText(MyInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        isShowDialog(false);
                        Toast.makeText(MyInfoActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                },
                map);
        // Waits 10 seconds per attempt and retries once with Volley's default backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    /**
     * 验证数据
     *
     * @return
     */
    private boolean check() {
        boolean flag = true;
        TextUtil.getInstance();
        return flag;
    }

    /**
     * The loading dialog is created on first use and reused; hiding it only acts when it is
     * showing.
     */
    private void isShowDialog(boolean isShow){
        if (isShow) {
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

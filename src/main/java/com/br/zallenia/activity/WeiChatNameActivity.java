/*
 * Edits the wx_account value held in the cached user profile. The field starts with the stored
 * value, or empty with a hint when nothing is stored. The clear icon empties it, the left header
 * icon closes the screen, and the right header save action posts the text. A result code of 10000
 * writes the server's returned value into the cached LoginData and closes; any other code shows
 * the server message.
 */
package com.br.zallenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.WXName_Info;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.Map;

public class WeiChatNameActivity extends BaseActivity implements View.OnClickListener {
    private ImageView wechat_name_cancle_iv;
    private EditText wechat_name_et;
    private TextView text_right;
    private SPConfig spConfig;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechatname);
        getIntent();

        // Must be assigned before initView, which reads the stored wx_account through it.
        spConfig = SPConfig.getInstance(this);
        initView();
    }

    private void initView() {
        TextView text_title = (TextView)findViewById(R.id.head_text_middle);
        text_title.setText("微信号");
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(this);
        text_right = (TextView) findViewById(R.id.head_text_right);
        text_right.setVisibility(View.VISIBLE);
        text_right.setText("保存");
        wechat_name_cancle_iv = (ImageView) findViewById(R.id.wechat_name_cancle_iv);
        wechat_name_et = (EditText) findViewById(R.id.wechat_name_et);
        // An empty stored value leaves the field blank and shows the hint instead of setting text.
        if (spConfig.getUserInfo().getProfile().getWx_account().equals("")) {
            wechat_name_et.setHint("请输入微信号");
        }else {
            wechat_name_et.setText(spConfig.getUserInfo().getProfile().getWx_account());
        }
        wechat_name_cancle_iv.setOnClickListener(this);
        text_right.setOnClickListener(this);
        text_right.setTextColor(getResources().getColor(R.color.white));
        text_title.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);

        // The header gets a fixed background color here, with white title and action text set
        // above.
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.wechat_name_cancle_iv:
            wechat_name_et.setText("");
            wechat_name_et.setHint("请输入微信号");
            break;
        case R.id.head_img_left:
            finish();
            break;
        case R.id.head_text_right:
            // Save is refused for an empty field; text made only of spaces is not empty, so it is
            // still sent.
            if (wechat_name_et.getText().toString().isEmpty()||wechat_name_et.getText().toString().equals("")) {
                ShowToast(this,"请输入微信号");
            }else {
                postNickName();
            }

            break;

        }

    }


    /**
     * Sends the typed text with type "wx_account" so the shared Modify_Url endpoint knows which
     * profile field to change.
     */
    private void postNickName() {
        Map<String, String> map = GetMap.getMap(this);
        map.put("wx_account", wechat_name_et.getText().toString());
        map.put("type", "wx_account");
        GsonRequest<WXName_Info> request = new GsonRequest<>(Method.POST, WebSite.Modify_Url, WXName_Info.class,new Response.Listener<WXName_Info>() {
            @Override
            public void onResponse(WXName_Info info) {
                if (info.getResult().getCode() == 10000) {
                    LoginData userInfo = spConfig.getUserInfo();
                    // Stores the value echoed by the server rather than the typed text, then saves
                    // the whole LoginData so later reads through spConfig see it.
                    userInfo.getProfile().setWx_account(info.getData().getWx_account());
                    spConfig.saveUserInfo(userInfo);
                    ShowToast(WeiChatNameActivity.this, "修改成功");
                    finish();
                }else {
                    ShowToast(WeiChatNameActivity.this,info.getResult().getMsg());
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ShowToast(WeiChatNameActivity.this, "数据异常");
            }
        },map);
        // 10 second timeout with one retry; the backoff multiplier of 1.0 doubles the timeout, so
        // the retry waits up to 20 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0F));
        getRequestQueue().add(request);
    }
}

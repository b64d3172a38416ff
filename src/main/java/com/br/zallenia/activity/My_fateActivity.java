/*
 * Shows the user's fee rates as a grid of rate groups fetched from the server, plus a list of rate
 * entries for one group. onCreate prepares the progress dialog and views, then setFate posts the
 * current level id with myrate=1 through a Volley GsonRequest. When the result code is "10000",
 * the response data replaces fee_list, fills the grid and seeds the list from the first group's
 * first level. Tapping a grid item switches the list to that group's first level. The dialog is
 * dismissed on success, on failure and in onDestroy.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.adapter.FateDetialGridViewAdapter;
import com.br.zallenia.adapter.UpdateAdapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.MyGridView;
import com.br.zallenia.customview.MyScrollView;
import com.br.zallenia.customview.NoScrollListView;
import com.br.zallenia.entity.FateDetial_Info;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class My_fateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced as a whole by each successful response. Grid positions index into it, so it must
     * stay in step with the adapter currently set on the grid.
     */
    public ArrayList<FateDetial_Info.DataBean> fee_list = new ArrayList<>();
    private MyScrollView scrollview_layout_fate_detial;
    private MyGridView fatedetial_gridview;
    private ListView listview;
    private TextView text_title,text_right;
    private ImageView img_left;
    private UpdateAdapter adapter;
    private ProgressDialog pbDialog;
    private SPConfig spConfig;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfate);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.bill_bule);
        spConfig = SPConfig.getInstance(this);
        // Created before setFate so it can be shown while the request runs.
        pbDialog = new ProgressDialog(this);
        pbDialog.setMessage("加载中...");
        initView();
        setFate();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive the activity.
        pbDialog.dismiss();
        super.onDestroy();
    }

    void initView(){
        listview= (NoScrollListView) findViewById(R.id.activity_myfate_listview);
        scrollview_layout_fate_detial = (MyScrollView) findViewById(R.id.scrollview_layout_fate_detial);
        //隐藏ScrollView拉动到最大底部的阴影条
        scrollview_layout_fate_detial.setOverScrollMode(View.OVER_SCROLL_NEVER);
        fatedetial_gridview = (MyGridView) findViewById(R.id.fatedetial_gridview);
        fatedetial_gridview.setHaveScrollbar(false);
        text_title = (TextView) findViewById(R.id.head_text_middle);
        text_right = (TextView) findViewById(R.id.head_text_right);
        // The upgrade button is given text and a listener but stays hidden, so its click case runs
        // only if the view is made visible.
        text_right.setVisibility(View.GONE);
        text_right.setText("升级");
        text_title.setText("我的费率");
        img_left = (ImageView) findViewById(R.id.head_img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        text_right.setOnClickListener(this);
        //设置标题栏的文字为白色，并设置返回图标
        text_right.setTextColor(getResources().getColor(R.color.white));
        text_title.setTextColor(getResources().getColor(R.color.white));
        img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        RelativeLayout head_top_bg  = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.bill_bule));
        //GridView的item点击监听
        fatedetial_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position maps directly into fee_list, and the tapped group's level list is
                // handed on.
                changData(fee_list.get(position).getLevel_list());
            }
        });
    }

    /**
     * Always takes element 0 of list_data, so only the first level's pt_info entries are listed.
     */
    private void changData(List<FateDetial_Info.DataBean.LevelListBean> list_data) {
        adapter = new UpdateAdapter(this,list_data.get(0).getPt_info());
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_img_left:
                finish();
                break;
            case R.id.head_text_right:
                Intent intent = new Intent();
                // The upgrade screen is started with empty money and lfid and with flag "1".
                intent.putExtra("money","");
                intent.putExtra("lfid","");
                intent.putExtra("flag","1");
                intent.setClass(this, Update_typeActivity.class);
                startActivity(intent);
                break;
        }
    }


    private void setFate(){
        pbDialog.show();
        Map<String, String> map = GetMap.getMap(this);
        // The base parameters from GetMap are extended with the current level id from the cached
        // profile.
        map.put("lfid", SPConfig.getInstance(this).getUserInfo().getProfile().getLevel().getId());
        map.put("myrate","1");
        GsonRequest<FateDetial_Info> gsonRequest = new GsonRequest<FateDetial_Info>(Request.Method.POST, WebSite.LEVEL_FREE_NEW, FateDetial_Info.class, new Response.Listener<FateDetial_Info>() {
            @Override
            public void onResponse(FateDetial_Info response) {
                // Dismissed before the code check, so the dialog also closes when the server
                // answers with another code. In that case nothing on screen changes.
                pbDialog.dismiss();
                if (response.getResult().getCode().equals("10000")){
                    fee_list = response.getData();
                    FateDetialGridViewAdapter fateDetialGridViewAdapter = new FateDetialGridViewAdapter(My_fateActivity.this, fee_list);
                    fatedetial_gridview.setAdapter(fateDetialGridViewAdapter);
                    // The list starts on the first grid item's first level, and is only filled when
                    // data and its first level_list are both non-empty.
                    if (!fee_list.isEmpty() && !fee_list.get(0).getLevel_list().isEmpty()) {
                        adapter = new UpdateAdapter(My_fateActivity.this,fee_list.get(0).getLevel_list().get(0).getPt_info());
                        listview.setAdapter(adapter);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or parse failure only the dialog closes. fee_list and both adapters
                // keep their previous contents.
                pbDialog.dismiss();
            }
        }, map);
        // The request is asynchronous, so setFate returns before any data arrives and the dialog
        // stays up until a listener runs.
        getRequestQueue().add(gsonRequest);
    }
}
/**
 * 我的费率页面
 */

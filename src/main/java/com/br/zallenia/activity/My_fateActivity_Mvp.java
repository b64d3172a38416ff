/*
 * Fee-rate screen built as the view side of MyFateActivityContract. MyFateActivityPresenterImpl is
 * constructed with this activity as both context and view. onCreate creates the presenter, asks it
 * to set up the dialog, binds the views, then hands loading to the presenter. The dialog,
 * finishing and data display are exposed as overridden callbacks. addList fills the grid with the
 * given groups and seeds the list from the first group's first level. Grid taps switch the list to
 * the tapped group's first level.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.adapter.FateDetialGridViewAdapter;
import com.br.zallenia.adapter.UpdateAdapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.contract.MyFateActivityContract;
import com.br.zallenia.customview.MyGridView;
import com.br.zallenia.customview.MyScrollView;
import com.br.zallenia.customview.NoScrollListView;
import com.br.zallenia.entity.FateDetial_Info;
import com.br.zallenia.entity.Pt_info;
import com.br.zallenia.presenter.MyFateActivityPresenterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的费率页面
 */ 
public class My_fateActivity_Mvp extends BaseActivity implements View.OnClickListener, MyFateActivityContract.View {

    /**
     * Static, so the loaded groups are shared by every instance of this activity and outlive it.
     * addList replaces the reference and grid taps index into it.
     */
    public static ArrayList<FateDetial_Info.DataBean> fee_list = new ArrayList<>();
    private ArrayList<Pt_info> pt_info = new ArrayList<>();
    private MyScrollView scrollview_layout_fate_detial;
    private MyGridView fatedetial_gridview;
    private NoScrollListView listview;
    private TextView text_title,text_right;
    private ImageView img_left;
    private UpdateAdapter adapter;
    /**
     * Assigned only in initProgressDialog. showProgressDialog and dismissProgressDialog need that
     * to have run first.
     */
    private ProgressDialog pbDialog;
    private SPConfig spConfig;
    private MyFateActivityPresenterImpl myFateActivityPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfate);
        spConfig = SPConfig.getInstance(this);
        myFateActivityPresenter = new MyFateActivityPresenterImpl(this,this);
        // Ordered before setFate so the dialog is set up before loading begins.
        myFateActivityPresenter.initDialog();
        initView();
        setFate();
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
        text_right.setVisibility(View.GONE);
        text_right.setText("升级");
        text_title.setText("我的费率");
        img_left = (ImageView) findViewById(R.id.head_img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(this);
        text_right.setOnClickListener(this);
        //GridView的item点击监听
        fatedetial_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the static fee_list, which must be the list last passed to
                // addList for the grid items to line up.
                changData(fee_list.get(position).getLevel_list());
            }
        });
        //设置标题栏的文字为白色，并设置返回图标
        text_right.setTextColor(getResources().getColor(R.color.white));
        text_title.setTextColor(getResources().getColor(R.color.white));
        img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        RelativeLayout head_top_bg  = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
    }

    private void changData(List<FateDetial_Info.DataBean.LevelListBean> list_data) {
        // Only the first level of the tapped group is shown.
        adapter = new UpdateAdapter(this,list_data.get(0).getPt_info());
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_img_left:
                // The back button goes through the presenter instead of calling finish directly.
                // finishActivty below is the view callback that ends the screen.
                myFateActivityPresenter.finishActivty();
                break;
            case R.id.head_text_right:
                Intent intent = new Intent();
                intent.putExtra("money","");
                intent.putExtra("lfid","");
                intent.putExtra("flag","1");
                intent.setClass(this, Update_typeActivity.class);
                startActivity(intent);
                break;
        }
    }


    private void setFate(){
        // Loading belongs to the presenter. This activity receives data only through addList.
        myFateActivityPresenter.setFate();
    }

    @Override
    public void showProgressDialog() {
        pbDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        pbDialog.dismiss();
    }

    @Override
    public void initProgressDialog(String string) {
        // Each call builds a new dialog and replaces the reference. The message text comes from
        // the caller.
        pbDialog = new ProgressDialog(this);
        pbDialog.setMessage(string);
    }

    @Override
    public void finishActivty() {
        finish();
    }

    @Override
    public void addList(ArrayList<FateDetial_Info.DataBean> list) {
        // Reassigning the static list also changes what grid taps read, for this instance and any
        // other.
        fee_list = list;
        FateDetialGridViewAdapter fateDetialGridViewAdapter = new FateDetialGridViewAdapter(this, fee_list);
        fatedetial_gridview.setAdapter(fateDetialGridViewAdapter);
        // The list is seeded only when there is a first group with at least one level. An empty
        // result leaves the previous list adapter in place.
        if (!fee_list.isEmpty() && !fee_list.get(0).getLevel_list().isEmpty()) {
            adapter = new UpdateAdapter(this,fee_list.get(0).getLevel_list().get(0).getPt_info());
            listview.setAdapter(adapter);
        }
    }
}

/*
 * Shows a paged list of store records fetched by POST, filtered by a status value chosen through
 * five tabs. getData requests page p with a progress dialog and replaces the list and its adapter,
 * while GetMoreData requests page p without a dialog and appends to the same list. The shared
 * counter p is reset to 1 on every tab change or refresh and moves forward only after a non-empty
 * page arrives. Pull-to-refresh, a RefreshActivityEvent and a tap on the empty-state view all
 * reload the first page. The right header icon opens MenDianInfoMapActivity with the current
 * status.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.adapter.MerJinJianAdapter;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.MenDianInfo;
import com.br.zallenia.entity.RefreshActivityEvent;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

public class MenDianInfoActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private String titleName;
    private TextView text_title;
    private ImageView head_img_right;
    private TextView ritht_tv;
    private XListView listview;
    private ProgressDialog pbDialog;
    private ArrayList<MenDianInfo.DataBean.ListBean> list;
    private String level;
    /**
     * Next page to request. It starts at 1, goes up by one after each response whose list is
     * non-empty, and is set back to 1 by onRefresh and by every tab change.
     */
    private int p=1;/*第几页*/
    private MerJinJianAdapter adapter;
    /**
     * Status values sent as the "status" parameter. The index matches both the tab and the
     * resetColor position: 0 layout_all, 1 layout_certification, 2 layout_verify, 3
     * layout_unfinished, 4 layout_not_pass.
     */
    private String[] type={"88","1","0","2","3"};
    /**
     * Only ever assigned an element of the type array, so the tab checks in onClick can compare it
     * with != by reference.
     */
    private String typeNum=type[0];
    private boolean finish=false;
    private ArrayList<MenDianInfo.DataBean.ListBean> add_list;
    private boolean hasData=false;
    private TextView no_data;
    private LinearLayout linear_load;
    private LinearLayout linear_foot;
    private TextView tv_mer_num;
    private String lfid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_jinjian);
        // Registering lets EventBus call onEventMainThread with refresh events. onDestroy
        // unregisters, which keeps the bus from calling into a finished activity.
        EventBus.getDefault().register(this);
        // Only getData shows this dialog. Load-more relies on the list footer indicator instead.
        pbDialog = new ProgressDialog(this);
        pbDialog.setMessage("加载中...");
        pbDialog.setCanceledOnTouchOutside(false);
        initView();
        SetOnMyListener();
        typeNum=type[0];
        getData(typeNum);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * EventBus calls methods with this name on the main thread, so onRefresh can touch the views
     * directly. Only an event whose getMsg() is true triggers a reload of page 1.
     */
    public void onEventMainThread(RefreshActivityEvent event) {
        if (event.getMsg()) {//收到刷新事件时重新加载列表
            onRefresh();
        }

    }

    private TextView tv_certification;
    private TextView tv_certification_line;
    private TextView tv_verify;
    private TextView tv_verify_line;
    private TextView tv_not_pass;
    private TextView tv_not_pass_line;
    private TextView tv_unfinished;
    private TextView tv_unfinished_line;
    private LinearLayout layout_all, layout_certification, layout_verify, layout_not_pass, layout_unfinished;
    private TextView tv_all_line;
    private TextView tv_all;
    private LinearLayout layout_uncomplete;
    void initView() {
        text_title = (TextView)findViewById(R.id.head_text_title);
        ritht_tv = (TextView)findViewById(R.id.ritht_tv);
        // The intent must carry extras. If getExtras() returns null, this line throws before any
        // view is set up.
        titleName = getIntent().getExtras().getString("title");
        level = getIntent().getExtras().getString("level");
        text_title.setText(titleName);
        listview = (XListView)findViewById(R.id.merchant_jinjian_list);
        listview.setPullLoadEnable(true);
        // Routes pull-to-refresh and pull-to-load gestures to onRefresh and onLoadMore below.
        listview.setXListViewListener(this);
        head_img_right = (ImageView)findViewById(R.id.head_img_right2);
        head_img_right.setVisibility(View.VISIBLE);
        // The right text view is hidden but still gets the click listener. onClick has no case for
        // its id, so a click on it falls to default.
        ritht_tv.setVisibility(View.GONE);

        ritht_tv.setOnClickListener(this);
        head_img_right.setOnClickListener(this);
        head_img_right.setBackgroundResource(R.drawable.location_icon);
        no_data = (TextView)findViewById(R.id.no_data);
        tv_mer_num = (TextView)findViewById(R.id.tv_mer_num);
        text_title.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));

        RelativeLayout head_top_bg = (RelativeLayout)findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));


        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_all_line = (TextView) findViewById(R.id.tv_all_line);
        tv_certification = (TextView)findViewById(R.id.tv_certification);
        tv_certification_line = (TextView)findViewById(R.id.tv_certification_line);
        tv_verify = (TextView)findViewById(R.id.tv_verify);
        tv_verify_line = (TextView)findViewById(R.id.tv_verify_line);
        tv_not_pass = (TextView)findViewById(R.id.tv_not_pass);
        tv_not_pass_line = (TextView)findViewById(R.id.tv_not_pass_line);
        tv_unfinished = (TextView)findViewById(R.id.tv_unfinished);
        tv_unfinished_line = (TextView)findViewById(R.id.tv_unfinished_line);
        layout_all = (LinearLayout) findViewById(R.id.layout_all);
        layout_certification = (LinearLayout)findViewById(R.id.layout_certification);
        layout_verify = (LinearLayout)findViewById(R.id.layout_verify);
        layout_not_pass = (LinearLayout)findViewById(R.id.layout_not_pass);
        layout_unfinished = (LinearLayout)findViewById(R.id.layout_unfinished);


        layout_all.setOnClickListener(this);
        layout_certification.setOnClickListener(this);
        layout_verify.setOnClickListener(this);
        layout_not_pass.setOnClickListener(this);
        layout_unfinished.setOnClickListener(this);
        // The empty-state view doubles as a retry button: onClick sends it to onRefresh.
        no_data.setOnClickListener(this);
    }
    void SetOnMyListener(){
        findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void getData(String type){
        pbDialog.show();
        Map<String,String> map = GetMap.getMap(this);
        // Page and status are added as strings on top of the common parameters returned by GetMap.
        // For example, the first load sends p "1" and status type[0].
        map.put("p", ""+p);
        map.put("status", ""+type);
        GsonRequest<MenDianInfo> request = new GsonRequest<MenDianInfo>(Request.Method.POST,
                WebSite.GetMenDianInfoAndMap_URL, MenDianInfo.class, new
                Response.Listener<MenDianInfo>() {

                    @Override
                    public void onResponse(MenDianInfo arg0) {
                        pbDialog.dismiss();
                        // The old rows are cleared before the result code is checked. A failed or
                        // empty response therefore leaves an empty list behind the no-data view.
                        // list and adapter are always assigned together, so adapter is non-null
                        // here.
                        if(list!=null){
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // Only the code "10000" is handled as success. Any other code hides the
                        // list and shows the server's message in a toast.
                        if(arg0.getResult().getCode().equals("10000")){
                            if(arg0.getData().getList()!=null && arg0.getData().getList().size()>0){
                                String count=arg0.getData().getCount();
                                // The response list is cast to ArrayList, so it must be one. A new
                                // adapter is built each time, carrying the total count from this
                                // response.
                                list = (ArrayList<MenDianInfo.DataBean.ListBean>) arg0.getData().getList();
                                adapter = new MerJinJianAdapter( MenDianInfoActivity.this,list, level,count,true);
                                listview.setAdapter(adapter);
                                // After a successful first-page load p goes from 1 to 2, so the
                                // next onLoadMore asks for page 2.
                                p++;
                                finish=true;
                                hasData=true;
                                onLoad();
                                listview.setVisibility(View.VISIBLE);
                                no_data.setVisibility(View.GONE);
                            }else{
                                onLoad();
                                listview.setVisibility(View.GONE);
                                no_data.setVisibility(View.VISIBLE);
                            }

                        }
                        else{
                            onLoad();
                            listview.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                            String msg=arg0.getResult().getMsg();
                            Toast.makeText(MenDianInfoActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }
                    }}, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    pbDialog.dismiss();
                    onLoad();
                }
            }, map);
        // Sets a 10000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry waits
        // the same 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        getRequestQueue().add(request);
    }
    void GetMoreData(String type){
        Map<String,String> map = GetMap.getMap(this);
        map.put("p", ""+p);
        map.put("status", ""+type);

        GsonRequest<MenDianInfo> request = new GsonRequest<MenDianInfo>(Request.Method.POST,
                WebSite.GetMenDianInfoAndMap_URL, MenDianInfo.class, new
                Response.Listener<MenDianInfo>() {

                    @Override
                    public void onResponse(MenDianInfo arg0) {
                        if(arg0.getResult().getCode().equals("10000")){

                            add_list = (ArrayList<MenDianInfo.DataBean.ListBean>) arg0.getData().getList();
                            if(add_list!=null && add_list.size()>0){
                                // list is null only if no earlier page has ever held rows. In that
                                // case the adapter is built just as getData builds it. Otherwise
                                // rows are appended to the existing list and adapter, so the count
                                // shown stays the one from the response that created the adapter.
                                if(list==null){
                                    list = add_list;
                                    adapter = new MerJinJianAdapter( MenDianInfoActivity.this,list, level,arg0.getData().getCount(),true);
                                    listview.setAdapter(adapter);
                                    listview.setVisibility(View.VISIBLE);
                                    no_data.setVisibility(View.GONE);
                                }else{
                                    list.addAll(add_list);
                                    adapter.notifyDataSetChanged();
                                }
                                p++;
                                finish=true;
                                hasData=true;
                                onLoad();
                            }else{
                                onLoad();
                            }
                        }
                        else{
                            // On a non-success code, both branches only stop the indicators. The
                            // list, p and the visibility of the views are left as they were.
                            if(hasData){
                                onLoad();
                            }
                            else{
                                onLoad();
                            }
                        }
                    }}, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    onLoad();
                }
            }, map);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        getRequestQueue().add(request);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.no_data:
                onRefresh();
                break;
            case R.id.layout_all:
                // resetColor runs before the check, so tapping All again re-highlights it without
                // reloading. The other tabs highlight only when the status actually changes.
                resetColor(0);
                if(typeNum!=type[0]) {
                    typeNum = type[0];
                    // p is reset before getData so the new status starts from its first page. For
                    // example, on page 3 of All, tapping the tab at index 1 sends p 1 with status
                    // type[1].
                    p=1;
                    getData(typeNum);
                }
                break;

            case R.id.layout_certification:
                if(typeNum!=type[1]){
                    typeNum = type[1];
                    p=1;
                    resetColor(1);
                    getData(typeNum);
                }
                break;

            case R.id.layout_verify:
                if(typeNum!=type[2]){
                    typeNum = type[2];
                    p=1;
                    resetColor(2);
                    getData(typeNum);
                }
                break;
            case R.id.layout_unfinished:
                if(typeNum!=type[3]){
                    typeNum = type[3];
                    p=1;
                    resetColor(3);
                    getData(typeNum);
                }
                break;
            case R.id.layout_not_pass:
                if(typeNum!=type[4]){
                    typeNum = type[4];
                    p=1;
                    resetColor(4);
                    getData(typeNum);
                }
                break;
            case R.id.head_img_right2:
                // Passes the current status to the map screen so it can show the same filter,
                // along with the title and the lfid field.
                Intent intent2 = new Intent(this,MenDianInfoMapActivity.class);
                Bundle bundle2=new Bundle();
                bundle2.putString("lfid", lfid);
                bundle2.putString("title", titleName);
                Log.e("typep","typep:"+typeNum);
                bundle2.putString("type", typeNum);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * Turns every label grey and hides every underline, then highlights only the label at pos. A
     * pos outside 0 to 4 leaves all five grey.
     */
    private void resetColor(int pos) {
        //初始化
        tv_all.setTextColor(getResources().getColor(R.color.text_gray_color));
        tv_certification.setTextColor(getResources().getColor(R.color.text_gray_color));
        tv_verify.setTextColor(getResources().getColor(R.color.text_gray_color));
        tv_unfinished.setTextColor(getResources().getColor(R.color.text_gray_color));
        tv_not_pass.setTextColor(getResources().getColor(R.color.text_gray_color));
        //下划线
        tv_all_line.setVisibility(View.INVISIBLE);
        tv_certification_line.setVisibility(View.INVISIBLE);
        tv_verify_line.setVisibility(View.INVISIBLE);
        tv_unfinished_line.setVisibility(View.INVISIBLE);
        tv_not_pass_line.setVisibility(View.INVISIBLE);
        switch (pos) {
            case 0:
                tv_all.setTextColor(getResources().getColor(R.color.blue_btn_color));
                tv_all_line.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv_certification.setTextColor(getResources().getColor(R.color.blue_btn_color));
                tv_certification_line.setVisibility(View.VISIBLE);
                break;

            case 2:
                tv_verify.setTextColor(getResources().getColor(R.color.blue_btn_color));
                tv_verify_line.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_unfinished.setTextColor(getResources().getColor(R.color.blue_btn_color));
                tv_unfinished_line.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_not_pass.setTextColor(getResources().getColor(R.color.blue_btn_color));
                tv_not_pass_line.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        p=1;
        getData(typeNum);
    }

    @Override
    public void onLoadMore() {
        // Uses whatever p the last successful load left. After onRefresh this is 2 if page 1 had
        // rows.
        GetMoreData(typeNum);
    }
    /**
     * Stops both the refresh and load-more indicators, whichever is running, and sets the refresh
     * time label to "just now". Any exception from the list view is swallowed, so the response
     * callbacks never fail here.
     */
    private void onLoad() {
        try{
            listview.stopRefresh();
            listview.stopLoadMore();
            listview.setRefreshTime("刚刚");
        }
        catch(Exception e){
        }
    }
}

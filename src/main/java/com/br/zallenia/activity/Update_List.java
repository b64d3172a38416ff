/*
 * Fetches the paid upgrade levels from the server and lists them below a header that shows the
 * user's current level. onCreate prepares a non-cancelable progress dialog, then builds the views.
 * Last, it starts a POST request whose Gson-parsed reply fills the list adapter. The dialog is
 * dismissed on both success and error. The list is filled only when the reply code is 10000.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.zallenia.R;
import com.br.zallenia.adapter.UpdateListAdapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.Level_free;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.Map;

public class Update_List extends BaseActivity implements View.OnClickListener{

    private ListView listivew;
    private ProgressDialog pbDialog;
    private UpdateListAdapter adapter;
    private SPConfig spConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_list);
        spConfig = SPConfig.getInstance(this);
        pbDialog = new ProgressDialog(this);
        pbDialog.setMessage("请求中...");
        // Non-cancelable, so the user can't dismiss it; only the request callbacks close it.
        pbDialog.setCancelable(false);
        initView();
        getData();
    }

    void initView(){
        ((TextView)findViewById(R.id.head_text_middle)).setText("付费升级");
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listivew = (ListView) findViewById(R.id.update_list);
        // The header is added to the list before any adapter is set, which older ListView versions
        // require.
        View head = LayoutInflater.from(this).inflate(R.layout.update_head, null);
        TextView text_level = (TextView) head.findViewById(R.id.update_text_level);
        // The level name comes from the profile cached in SPConfig, not from this request.
        text_level.setText("当前等级："+spConfig.getUserInfo().getProfile().getLevel().getName());
        listivew.addHeaderView(head);
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        // Replaces the anonymous listener set above; both simply close the screen.
        findViewById(R.id.head_img_left).setOnClickListener(this);
    }

    void getData(){
        pbDialog.show();
        // The POST parameters come from GetMap for this context.
        Map<String,String> map = GetMap.getMap(this);
        GsonRequest<Level_free> request = new GsonRequest<Level_free>(Request.Method.POST,
                WebSite.LEVEL_FREE, Level_free.class, new Response.Listener<Level_free>() {

            @Override
            public void onResponse(Level_free info) {
                pbDialog.dismiss();
                // Any other result code leaves the list showing only the header, with no message
                // to the user.
                if(info.getResult().getCode() == 10000){
                    adapter = new UpdateListAdapter(Update_List.this, info.getData().getList());
                    listivew.setAdapter(adapter);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pbDialog.dismiss();
            }
        }, map);
        // Queued on the request queue from BaseActivity; the callbacks run only after this
        // returns.
        getRequestQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.head_img_left:
            this.finish();
            break;

        default:
            break;
        }
    }
}

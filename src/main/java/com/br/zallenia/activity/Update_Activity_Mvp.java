/*
 * Shows the user's upgradeable levels in a list, with the loading and the dialog state handled by
 * a presenter that calls back into this view. onCreate builds the presenter, wires the header and
 * list, clears the shared level list and asks the presenter to set up its dialog and load data.
 * The loaded levels come back through addList. addList hands them to the main-thread handler,
 * which binds the adapter and closes the dialog a second later. Tapping a row opens the
 * upgrade-type screen with that level's fields as extras.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.log;
import com.br.zallenia.R;
import com.br.zallenia.adapter.Update_Adapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.contract.TestUpdateActivityContract;
import com.br.zallenia.entity.Level_feeInfo_data;
import com.br.zallenia.presenter.TestUpdateActivityPresenterImpl;
import com.br.zallenia.util.DialogUtil;

import java.util.ArrayList;

public class Update_Activity_Mvp extends BaseActivity implements View.OnClickListener, TestUpdateActivityContract.TestUpdateActivityView {
    private SPConfig spConfig;

    private TestUpdateActivityPresenterImpl updateActivityPresenter;
    private ProgressDialog pbDialog;

    private ListView update_listview;
    /**
     * Static, so every instance of this screen shares it; addList swaps in the loaded list, and
     * the handler and item clicks read from it.
     */
    public static ArrayList<Level_feeInfo_data> fee_really_list = new ArrayList<>();

    /**
     * Created on the UI thread with the activity, so its messages run there; this lets addList be
     * called from any thread while the ListView is still touched only on the main thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by addList once the levels are in fee_really_list.
                case 1001:
                    Update_Adapter update_adapter = new Update_Adapter(Update_Activity_Mvp.this, fee_really_list);
                    update_listview.setAdapter(update_adapter);
                    // Waits 1000 ms after binding the adapter before asking the presenter to close
                    // its dialog.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            updateActivityPresenter.dissDialog();
                        }
                    }, 1000);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // The activity is passed twice, once as the context and once as the contract view the
        // presenter reports back to.
        updateActivityPresenter = new TestUpdateActivityPresenterImpl(this, this);
        initView();

        initData();

    }

    /**
     * The clear runs before the presenter loads, so stale rows from an earlier visit don't linger
     * in the shared list.
     */
    private void initData() {
        if (fee_really_list != null) {//清除数据
            fee_really_list.clear();
        }
        updateActivityPresenter.initDialog();
        updateActivityPresenter.initDate();
    }

    private void initView() {
        TextView text_title = (TextView) findViewById(R.id.head_text_middle);
        TextView head_text_right = (TextView) findViewById(R.id.head_text_right);
        ImageView head_img_left = (ImageView) findViewById(R.id.head_img_left);
        spConfig = SPConfig.getInstance(this);
        update_listview = (ListView) findViewById(R.id.update_listview);

        head_text_right.setVisibility(View.GONE);
        head_text_right.setOnClickListener(this);

        head_img_left.setVisibility(View.VISIBLE);
        head_img_left.setOnClickListener(this);
        head_img_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));

        text_title.setText("升级");
        head_text_right.setText("利润说明");
        text_title.setTextColor(getResources().getColor(R.color.white));
        head_text_right.setTextColor(getResources().getColor(R.color.white));


        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.head_top_bg);
        rl_top.setBackgroundResource(R.color.text);
        // Rows map one-to-one to fee_really_list indices, since no header view is added to this
        // list.
        update_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                //当点击的那个item不等于集合的长度减一的时候
                if (position != fee_really_list.size() - 1) {
                    intent.putExtra("money", fee_really_list.get(position).getFee_upgrade());
                    intent.putExtra("lfid", fee_really_list.get(position).getId());
                    intent.putExtra("level", fee_really_list.get(position).getLevel());
                    intent.putExtra("level_name", fee_really_list.get(position).getName());
                    intent.putExtra("flag", "0");
                    intent.putExtra("is_update", fee_really_list.get(position).getIs_update());

                    //判断是否显示升级
                    if (fee_really_list.get(position).getUpgrade_show().equals("1")) {
                        // The extras above carry the level's fee, id, level, name and update
                        // state, plus flag "0".
                        intent.setClass(Update_Activity_Mvp.this, Update_typeActivity.class);
                        startActivity(intent);
                    }
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Routes each header or layout click to the presenter, which decides which view method
            // to call back.
            case R.id.layout_all_fate:
                updateActivityPresenter.startToFateDetial();
                break;

            case R.id.layout_profit_explain:
                updateActivityPresenter.startToProfitExplain();
                break;

            case R.id.head_img_left:
                updateActivityPresenter.finishActivty();
                break;

            default:
                break;
        }
    }

    @Override
    public void showProgressDialog() {
        // Only works after initProgressDialog has created pbDialog.
        pbDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        pbDialog.dismiss();
    }

    @Override
    public void initProgressDialog(String string) {
        // Makes a new dialog on each call, replacing any earlier one held in pbDialog.
        pbDialog = new ProgressDialog(this);
        pbDialog.setMessage(string);
    }

    @Override
    public void startToFateDetial() {
        Intent intent = new Intent(this, MyWeiViewActivity.class);
        Bundle bundle = new Bundle();
        // The page to open is the income-content URL from the user info that SPConfig holds.
        String url = spConfig.getUserInfo().getGlobal().getContent_income();
        log.e("url=" + url);
        bundle.putString("url", url);
        bundle.putString("title", "利润说明");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void startToUpdateType() {
        Intent intent = new Intent();
        intent.setClass(this, Update_typeActivity.class);
        startActivity(intent);
    }

    @Override
    public void startToProfitExplain() {
        startIntent(this, FateDetialActivity.class);
    }

    @Override
    public void finishActivty() {
        this.finish();
    }

    @Override
    public void showLoginDialog(String content) {
        // Confirming sends the user to the login screen, while cancelling just leaves them here.
        DialogUtil dialogUtil = new DialogUtil(this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            //确定
            public void confirm() {
                startIntent(Update_Activity_Mvp.this, LoginActivity.class);

            }

            @Override
            public void cancle() {
            }
        });
        TextView tv_loginContent = new TextView(this);
        tv_loginContent.setText(content);
        // getDimension returns pixels, so the size is applied as COMPLEX_UNIT_PX to avoid scaling
        // it a second time.
        tv_loginContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x12));
        dialogUtil.setContent(tv_loginContent);
    }

    @Override
    public void addList(ArrayList<Level_feeInfo_data> data) {
        // Replaces the shared list reference rather than copying into it, then hands rendering to
        // the handler.
        fee_really_list = data;
        mHandler.sendEmptyMessage(1001);
    }
}

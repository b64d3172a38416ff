/*
 * Search form that takes only the caller's current extra and adds a fourth mode, 3, for bill
 * queries. onCreate reads the mode, initView titles the screen and calls selectTime to wire the
 * two date popups, and the confirm case in onClick builds the extras for SearchResultActivity.
 * Modes 0, 1 and 3, and any unmatched value, show the date row, while mode 2 shows the phone
 * field. Each popup stores its pick in the matching field and timestamp, and neither compares the
 * two dates. On confirm the result screen is started, the same extras are broadcast as search_key,
 * and the form closes.
 */
package com.br.zallenia.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePopupWindow;
import com.br.zallenia.R;
import com.br.zallenia.customview.MyDatePicker;
import com.br.zallenia.util.TextUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BillDetailSearchActivityNew extends BaseActivity implements View.OnClickListener{
    
    private TextView tvStartTime;
    private TextView tvEndTime;
    private boolean isStart;
    private TimePopupWindow pwTime1;
    private TimePopupWindow pwTime2;
    /**
     * yyyy-MM-dd strings sent as start_date and end_date; null until the matching popup or the
     * dialog sets them.
     */
    private String startTimestamp;
    private String endTimestamp;
    private MyDatePicker timerPicker;
    private Dialog selectDateDialog;
    private EditText ed_search;
    /**
     * current extra, -1 when absent; it picks the title, the visible input and the extras sent on
     * confirm.
     */
    private int position;//类别
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail_search);
        position = getIntent().getIntExtra("current", -1);
        // initView runs first because it assigns ed_search, which the visibility switch below
        // uses.
        initView();
        if (position==0||position==1) {
            findViewById(R.id.ll_date).setVisibility(View.VISIBLE);
            ed_search.setVisibility(View.GONE);
        }else if (position==2) {
            findViewById(R.id.ll_date).setVisibility(View.GONE);
            ed_search.setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.ll_date).setVisibility(View.VISIBLE);
            ed_search.setVisibility(View.GONE);
        }
    }
    
    @SuppressLint("SimpleDateFormat")
    private void initView(){
        findViewById(R.id.img_left).setOnClickListener(this);
        TextView title=(TextView) findViewById(R.id.head_text_middle);
        title.setVisibility(View.VISIBLE);
        // Values that match no branch keep the layout's own title text.
        if (position==0) {
            title.setText("收款搜索");
        }else if (position==1) {
            title.setText("结算搜索");
        }else if (position==2) {
            title.setText("分润搜索");
        }else if (position==3) {
            title.setText("账单查询");
        }
        TextView tvRight = (TextView)findViewById(R.id.head_text_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("确认");
        tvRight.setOnClickListener(this);
        tvStartTime=(TextView) findViewById(R.id.tv_starttime);
        tvEndTime=(TextView) findViewById(R.id.tv_endtime);
        // A view keeps one click listener, so the ones selectTime sets later replace these.
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        ed_search=(EditText) findViewById(R.id.ed_search);
        title.setTextColor(getResources().getColor(R.color.white));
        tvRight.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        RelativeLayout head_top_bg=(RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
        // Must run after the view lookups above, since the popup callbacks and click listeners use
        // tvStartTime and tvEndTime.
        selectTime();
    }
    
    /**
     * Wires one popup per date field; each callback formats the pick with getTime and stores it in
     * both the field text and its timestamp.
     */
    private void selectTime(){
        
        pwTime1 = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        pwTime2 = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        pwTime1.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // No comparison with the end date happens here, so a start later than the end is
                // sent as picked.
                tvStartTime.setText(getTime(date));
                startTimestamp=tvStartTime.getText().toString().trim();
            }
        });
        pwTime2.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            
            @Override
            public void onTimeSelect(Date date) {
                tvEndTime.setText(getTime(date));
                endTimestamp=tvEndTime.getText().toString().trim();
            }
        });
        
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // Each popup opens on the current date, not on the last pick.
                pwTime1.showAtLocation(tvStartTime, Gravity.BOTTOM, 0, 0, new Date());
                
            }
        });
        
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                pwTime2.showAtLocation(tvEndTime, Gravity.BOTTOM, 0, 0, new Date());
            }
        });
    }
    
    
    /**
     * Same formatting as the other search form: a new yyyy-MM-dd formatter per call, in the
     * default locale and time zone.
     */
    public  static String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 日期选择布局
     */
    private void selectDate(){
        // Builds, without showing, a full-width bottom dialog whose cancel and sure buttons are
        // handled in onClick; the sure case reads the timerPicker assigned here.
        selectDateDialog = new Dialog(this, R.style.MyDialgoStyle); 
        Window window = selectDateDialog.getWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.select_date_dialog, null);
        
        timerPicker = (MyDatePicker) view.findViewById(R.id.myTimerPicker);
        
        view.findViewById(R.id.cancel_dia_btn).setOnClickListener(this);
        view.findViewById(R.id.sure_dia_btn).setOnClickListener(this);
        
        //设置显示位置
        window.setContentView(view);
        window.setLayout(-1,  LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.head_text_right:
            Intent intent=new Intent();
            intent.setClass(this, SearchResultActivity.class);
            intent.putExtra("current", position);
            // Modes 0, 1 and 3 share the same date check and extras; mode 2 hands on the phone. Any
            // other value starts the result screen with no date extras.
            if (position==2) {
                // The profit form has no date row: the typed phone goes on, over the whole time range.
                intent.putExtra("phone", ed_search.getText().toString().trim());
                intent.putExtra("start_date", "");
                intent.putExtra("end_date", "");
            }else if (position==0||position==1) {
                // The check reads the field texts; break skips startActivity, leaving the form
                // open.
                if(TextUtil.getInstance().isEmpty(tvStartTime.getText().toString().trim())||TextUtil.getInstance().isEmpty(tvEndTime.getText().toString().trim())){
                    Toast.makeText(this, "请选择起止日期", Toast.LENGTH_SHORT).show();
                    break;
                }else{
                    intent.putExtra("start_date", startTimestamp);
                    intent.putExtra("end_date", endTimestamp);
                }
            }else if (position==3) {
                if(TextUtil.getInstance().isEmpty(tvStartTime.getText().toString().trim())||TextUtil.getInstance().isEmpty(tvEndTime.getText().toString().trim())){
                    Toast.makeText(this, "请选择起止日期", Toast.LENGTH_SHORT).show();
                    break;
                }else{
                    intent.putExtra("start_date", startTimestamp);
                    intent.putExtra("end_date", endTimestamp);
                }
            }
            startActivity(intent);
            Intent search = new Intent(intent);
            search.setComponent(null);
            search.setAction("search_key");
            sendBroadcast(search);
            finish();
            break;
        case R.id.img_left:
            // Back closes the form without searching or broadcasting.
            finish();
            break;
        case R.id.cancel_dia_btn:
            selectDateDialog.dismiss();
            break;
        case R.id.sure_dia_btn:
            selectDateDialog.dismiss();
            String date = timerPicker.getDate();
            // Both fields and timestamps first take the dialog date, and the isStart branch then
            // writes the same value into one of them again, so the range ends up as a single day.
            tvStartTime.setText(date);
            startTimestamp=tvStartTime.getText().toString().trim();
            tvEndTime.setText(date);
            endTimestamp=tvEndTime.getText().toString().trim();
            if (isStart) {
                tvStartTime.setText(date);
                startTimestamp=tvStartTime.getText().toString().trim();
            } else {
                tvEndTime.setText(date);
                endTimestamp=tvEndTime.getText().toString().trim();
            }
            break;

        default:
            break;
        }
    }
}

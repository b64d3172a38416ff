/*
 * Builds the search form for the bill-detail tabs and hands its input to SearchResultActivity.
 * onCreate reads the caller's extras, initView titles the screen and wires two date popups, and
 * the confirm case in onClick turns the chosen mode into extras. Receipt and settlement modes (0
 * and 1) show a date row and need both dates, while profit mode (2) shows a phone field instead.
 * The popups fill startTimestamp and endTimestamp, which are what the confirm step sends. Picking
 * a start clears the end, so the order check runs when the end is picked. On confirm the result
 * screen is started, the same extras are broadcast, and the form closes.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BillDetailSearchActivity extends BaseActivity implements View.OnClickListener{
    
    private TextView tvStartTime;
    private TextView tvEndTime;
    /**
     * True while the start popup is in use and false while the end popup is; the date-dialog
     * confirm also reads it to choose which field to fill.
     */
    private boolean isStart;
    private TimePopupWindow pwTime1;
    private TimePopupWindow pwTime2;
    /**
     * yyyy-MM-dd strings sent as start_date and end_date on confirm; both stay null until a picker
     * sets them.
     */
    private String startTimestamp;
    private String endTimestamp;
    /**
     * Working copies of the picked dates, both set to today in initView; the extras are taken from
     * the timestamps, not from these.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Parses the timestamps back to Date for the order check; it uses the same pattern as getTime,
     * so text written by getTime parses back to the same day.
     */
    private SimpleDateFormat sDateFormat ;
    private MyDatePicker timerPicker;
    private Dialog selectDateDialog;
    private EditText ed_search;
    /**
     * Tab index from the caller's current extra, -1 when absent; 0 and 1 show the date row, 2 the
     * phone field.
     */
    private int position;//类别
    /**
     * currentF extra, -1 when absent; when set it replaces position as the current value sent on,
     * and 2 forces the profit title.
     */
    private int position2; //类别
    /**
     * type_pos extra, forwarded to the result screen unchanged, -1 when absent.
     */
    private int position3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail_search);
        position = getIntent().getIntExtra("current", -1);
        position2=getIntent().getIntExtra("currentF", -1);
        position3 = getIntent().getIntExtra("type_pos", -1);
        // initView must run before the visibility switch below because it is what assigns
        // ed_search, and the extras must already be read because the title choice depends on them.
        initView();
        // Any other current value, including the default -1, leaves the date row and the search
        // field as the layout defines them.
        if (position==0||position==1) {//收款界面  结算界面
            findViewById(R.id.ll_date).setVisibility(View.VISIBLE);
            ed_search.setVisibility(View.GONE);
        }else if (position==2) {//分润界面
            findViewById(R.id.ll_date).setVisibility(View.GONE);
            ed_search.setVisibility(View.VISIBLE);
        }
    }
    
    @SuppressLint("SimpleDateFormat")
    private void initView(){
        findViewById(R.id.img_left).setOnClickListener(this);
        TextView title=(TextView) findViewById(R.id.head_text_middle);
        title.setVisibility(View.VISIBLE);
        // A currentF of 2 gives the profit title whatever current is; combinations that match no
        // branch keep the layout's own title text.
        if (position==0&&position2!=2) {
            title.setText("收款搜索");
        }else if (position==1&&position2!=2) {
            title.setText("结算搜索");
        }else if (position2==2) {
            title.setText("分润搜索");
        }
        TextView tvRight = (TextView)findViewById(R.id.head_text_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("确认");
        tvRight.setOnClickListener(this);
        tvStartTime=(TextView) findViewById(R.id.tv_starttime);
        tvEndTime=(TextView) findViewById(R.id.tv_endtime);
        // A view holds one click listener, so the anonymous listeners set further down replace
        // these, and the activity's onClick never receives clicks from these two views.
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        ed_search=(EditText) findViewById(R.id.ed_search);
        tvRight.setTextColor(getResources().getColor(R.color.white));
        title.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        RelativeLayout head_top_bg=(RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
        // Both strings come from the same Calendar instant, so startDate and endDate start out as
        // today's date in the default time zone.
        sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        String mCurrentDay = sDateFormat.format(calendar.getTime());
        String mDay = sDateFormat.format(calendar.getTime());
        startDate = mDay;
        endDate = mCurrentDay;
        //时间选择器 
        pwTime1 = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        // One popup per field, so each callback knows which field it fills.
        pwTime2 = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        //时间选择后回调
        pwTime1.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                 
                tvStartTime.setText(getTime(date));
                startDate = getTime(date);
                // The start field's listener sets isStart to true before this popup opens, so a
                // start pick also empties the end field, endDate and endTimestamp.
                if (isStart) {
                    tvStartTime.setText(getTime(date));
                    startTimestamp=tvStartTime.getText().toString().trim();
                    tvEndTime.setText("");
                    endDate = "";
                    endTimestamp ="";
                }
                // After a start pick endTimestamp is empty, so this comparison is skipped and the
                // order is checked when the end is picked next; startTimestamp is set just above,
                // so equals is not called on null.
                if (!startTimestamp.equals("")&&!endTimestamp.equals("")) {
                    try {
                        Date beginTime = sDateFormat.parse(startTimestamp);
                        Date endTime = sDateFormat.parse(endTimestamp);
                        
                        // Dates are compared as millisecond instants, and equal days pass, so a
                        // one-day range is allowed.
                        if (beginTime.getTime()<=endTime.getTime()) {
                            startDate = startTimestamp;
                            endDate = endTimestamp;
                            tvStartTime.setText(startDate);
                            startTimestamp=tvStartTime.getText().toString().trim();
                        }else {
                            ShowToast(BillDetailSearchActivity.this, "起始日期不能大于结束日期");
                        }
                        
                    } catch (ParseException e) {
                        
                        // A parse failure is only logged, and the fields keep what was set above.
                        e.printStackTrace();
                    }
                }
            }
        });
        
        pwTime2.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            
            @Override
            public void onTimeSelect(Date date) {
                // The end text and endDate are set before the check; an end before the start is
                // cleared again when the toast is shown.
                tvEndTime.setText(getTime(date));
                endDate = getTime(date);
                // The end field's listener sets isStart to false before opening this popup, so
                // endTimestamp is always refreshed here.
                if (!isStart) {
                    tvEndTime.setText(getTime(date));
                    endTimestamp=tvEndTime.getText().toString().trim();
                }
                // the start date may not have been picked yet
                if (startTimestamp!=null&&!startTimestamp.equals("")&&!endTimestamp.equals("")) {
                    try {
                        Date beginTime = sDateFormat.parse(startTimestamp);
                        Date endTime = sDateFormat.parse(endTimestamp);
                        
                        // Example: a start on day 10 and an end on day 3 of the same month give
                        // beginTime greater than endTime, so the end is cleared and the toast
                        // shown; an end on day 12 passes and is kept.
                        if (beginTime.getTime()<=endTime.getTime()) {
                            // endDate holds the date just formatted, so this writes the same text
                            // again.
                            tvEndTime.setText(endDate);
                            endTimestamp=tvEndTime.getText().toString().trim();
                        }else {
                            tvEndTime.setText("");
                            endDate = "";
                            endTimestamp = "";
                            ShowToast(BillDetailSearchActivity.this, "起始日期不能大于结束日期");
                        }
                        
                    } catch (ParseException e) {
                        
                        e.printStackTrace();
                    }
                }
               
            }
        });
        
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Records which field the shared isStart state belongs to before the popup opens;
                // both popup callbacks and the dialog confirm read it.
                isStart = true;
                // Each opening starts the picker at the current date, not at the previous pick.
                pwTime1.showAtLocation(tvStartTime, Gravity.BOTTOM, 0, 0, new Date());
                
            }
        });
        
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                isStart = false;
                pwTime2.showAtLocation(tvEndTime, Gravity.BOTTOM, 0, 0, new Date());
            }
        });
    }
    
    /**
     * Formats a date as yyyy-MM-dd with a new formatter on every call, using the default locale
     * and time zone, so no formatter instance is shared between callers.
     */
    public  static String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    
    /**
     * 日期选择布局
     */
    private void selectDate(){
        // Builds, without showing, the bottom-anchored date dialog; its cancel and sure buttons
        // route to onClick, and the sure case reads the timerPicker assigned here.
        selectDateDialog = new Dialog(this, R.style.MyDialgoStyle); 
        Window window = selectDateDialog.getWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.select_date_dialog, null);
        
        timerPicker = (MyDatePicker) view.findViewById(R.id.myTimerPicker);
        
        view.findViewById(R.id.cancel_dia_btn).setOnClickListener(this);
        view.findViewById(R.id.sure_dia_btn).setOnClickListener(this);
        
        //设置显示位置
        window.setContentView(view);
        // -1 is MATCH_PARENT, so the dialog spans the full width and its height fits the content.
        window.setLayout(-1,  LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Modes other than 0, 1 and 2 send neither date nor phone extras but still open the result
        // screen.
        case R.id.head_text_right:
            Intent intent=new Intent();
            intent.setClass(this, SearchResultActivity.class);
            // The result screen gets currentF under "current" when the caller sent one, else this screen's own position.
            intent.putExtra("current", position2 == -1 ? position : position2);
            intent.putExtra("type_pos", position3);
            
            if (position==2) {//分润界面点击搜索传值
                // The profit form has no date row: the typed phone goes on, over the whole time range.
                intent.putExtra("phone", ed_search.getText().toString().trim());
                intent.putExtra("start_date", "");
                intent.putExtra("end_date", "");
            }else if(position==0||position==1){    //收款界面和结算界面点击搜索传值
                // Only the field texts are checked; break leaves the switch before startActivity,
                // so the form stays open for another try.
                if(TextUtil.getInstance().isEmpty(tvStartTime.getText().toString().trim())||TextUtil.getInstance().isEmpty(tvEndTime.getText().toString().trim())){
                    Toast.makeText(this, "请选择起止日期", Toast.LENGTH_SHORT).show();
                    break;
                }else{
                    // The extras come from the timestamps the pickers set, which match the field
                    // texts checked above.
                    intent.putExtra("start_date", startTimestamp);
                    intent.putExtra("end_date", endTimestamp);
                }
            }
            // The intent starts SearchResultActivity; a copy without the component is broadcast
            // as "search_key" so registered receivers get it. finish() then closes the form.
            startActivity(intent);
            Intent search = new Intent(intent);
            search.setComponent(null);
            search.setAction("search_key");
            sendBroadcast(search);
            finish();
            break;
        case R.id.img_left:
            // Back closes the form without starting a search or sending the broadcast.
            finish();
            break;
        case R.id.cancel_dia_btn:
            selectDateDialog.dismiss();
            break;
        case R.id.sure_dia_btn:
            selectDateDialog.dismiss();
            // The dialog date goes into the field chosen by isStart with no order check, unlike
            // the popup callbacks.
            String date = timerPicker.getDate();
            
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

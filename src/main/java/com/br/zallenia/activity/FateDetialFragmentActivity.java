/*
 * Shows fee-rate levels from a Volley POST, keeping only levels flagged as shown. Each shown level
 * gets a pager page, and up to four fixed header tabs are labelled in order. initView queues the
 * request, then at once highlights tab 0 and attaches the tab listeners; initFragment runs later,
 * when a good response arrives. Tab clicks and page swipes both end in initTextImgColor, which
 * colors one header and resets the rest. text_title and fee_really_list are filled together and
 * must stay the same length, because initFragment indexes both by page.
 */
package com.br.zallenia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.adapter.FragmentAdapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.Level_feeInfo;
import com.br.zallenia.entity.Level_free;
import com.br.zallenia.fragment.FateDetialFragment;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.ArrayList;
import java.util.Map;

public class FateDetialFragmentActivity extends FragmentActivity implements View.OnClickListener{
	private LinearLayout f_update_linear_yg,f_update_linear_dz,f_update_linear_lb,f_update_linear_dl;
	private TextView tv_update_condition,tv_yuangong_update,tv_yg,tv_dz,tv_lb,tv_dl;
	private ImageView tv_yg_icon,tv_dz_icon,tv_lb_icon,tv_dl_icon;
	
	private ViewPager mViewPager;  
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();//Fragment链表
	private FragmentAdapter mAdapetr;
	private SPConfig spConfig;
	/**
	 * Static, so both lists outlive this activity within the process. onResponse replaces fee_list
	 * and refills fee_really_list.
	 */
	public static ArrayList<Level_feeInfo> fee_list=new ArrayList<Level_feeInfo>();
	public static ArrayList<Level_feeInfo> fee_really_list=new ArrayList<Level_feeInfo>();
	private ArrayList<String> text_title = new ArrayList<String>();   //顶部显示的层级
	private ProgressDialog pbDialog ;
	private int p = 0 ;
	private int[] img_id = new int[]{R.drawable.sj_yg,R.drawable.sj_tx,R.drawable.sj_lb,R.drawable.sj_dlr,R.drawable.sj_hhr};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_all_update_fate_list);
		spConfig = SPConfig.getInstance(this);
		TextView text_title=(TextView)findViewById(R.id.head_text_middle);
		text_title.setText("费率详情");
		pbDialog = new ProgressDialog(this);
		pbDialog.setMessage("加载中...");
		initView();
	}

	private void initView() {
		
		mViewPager = (ViewPager)findViewById(R.id.mViewPager);
		f_update_linear_yg = (LinearLayout)findViewById(R.id.f_update_linear_yg);
		f_update_linear_dz = (LinearLayout)findViewById(R.id.f_update_linear_dz);
		f_update_linear_lb = (LinearLayout)findViewById(R.id.f_update_linear_lb);
		f_update_linear_dl = (LinearLayout)findViewById(R.id.f_update_linear_dl);
		tv_yg = (TextView)findViewById(R.id.f_update_text_middle_yg);
		tv_dz = (TextView)findViewById(R.id.f_update_text_middle_dz);
		tv_lb = (TextView)findViewById(R.id.f_update_text_middle_lb);
		tv_dl = (TextView)findViewById(R.id.f_update_text_middle_dl);
		tv_yg_icon = (ImageView)findViewById(R.id.f_update_img_head_yg);
		tv_dz_icon = (ImageView)findViewById(R.id.f_update_img_head_dz);
		tv_lb_icon = (ImageView)findViewById(R.id.f_update_img_head_lb);
		tv_dl_icon = (ImageView)findViewById(R.id.f_update_img_head_dl);
		ImageView head_img_left = (ImageView)findViewById(R.id.head_img_left);
		head_img_left.setVisibility(View.VISIBLE);
		head_img_left.setOnClickListener(this);
		// initData only queues the request, so the highlight and listeners below are in place
		// before any page exists.
		initData();
		initTextImgColor(0);
		MyListener();
		RelativeLayout head_top_bg = (RelativeLayout)findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundResource(R.color.text);
	}

	

	private void MyListener(){
		// Tab indexes 0 to 3 match the header order, and page positions use the same numbers.
		f_update_linear_yg.setOnClickListener(new TabOnClickListener(0));
		f_update_linear_dz.setOnClickListener(new TabOnClickListener(1));
		f_update_linear_lb.setOnClickListener(new TabOnClickListener(2));
		f_update_linear_dl.setOnClickListener(new TabOnClickListener(3));
	}
	
	
	public class TabOnClickListener implements View.OnClickListener{			//tab页监听事件
		private int index = 0;
		/**
		 * The constructor also writes its index into the outer field p, so after MyListener runs p
		 * holds 3 until a page is selected.
		 */
		public TabOnClickListener(int i){
			this.index =  i;
			p =i;
		}
		@Override
		public void onClick(View v) {
			// Clicking a tab moves the pager and recolors the headers directly, and selecting the
			// page also fires pageListener.
			mViewPager.setCurrentItem(index);
			initTextImgColor(index);
		}
	}
		
	
	
	/**
	 * 初始化Fragment的方法---显示几个层级几个
	 */
	private void setChangelView() {
		initFragment();
	}
	
	/**
	 * 获取费率详情的数据
	 */
	private void initData(){
		
		pbDialog.show();
		RequestQueue queue = Volley.newRequestQueue(this);
		Map<String,String> map = GetMap.getMap(FateDetialFragmentActivity.this);
		GsonRequest<Level_free> request = new GsonRequest<Level_free>(Request.Method.POST,
				WebSite.LEVEL_FREE,Level_free.class, new Response.Listener<Level_free>() {
					@Override
					public void onResponse(Level_free info) {
						// The code is compared as an int here; any other value only closes the
						// dialog.
						if(info.getResult().getCode()==10000){
							// A non-null but empty list still reaches initFragment, which then
							// builds no pages.
							if(info.getData().getList()!=null){
								fee_list = info.getData().getList();
								int leg = fee_list.size();
								fee_really_list.clear();
								for(int i = 0;i<leg;i++){
									// Only levels with is_show == 1 get a title and an entry in
									// fee_really_list, so page i reads the i-th shown level.
									if(fee_list.get(i).getIs_show()==1){
										text_title.add(fee_list.get(i).getName());
										fee_really_list.add(fee_list.get(i));
									}
									
								}
								
								//初始化 Fragment
								initFragment();
							}else{
								pbDialog.dismiss();
							}
						}else{
							pbDialog.dismiss();
						}
						
					}
				}, new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						pbDialog.dismiss();
					}
					
				},map);
		
		queue.add(request);
	}
	
	
	
	/**
	 * 初始化Fragment的方法
	 */
	private void initFragment(){
		// Only the first four titles reach a header. With five shown levels, five pages are built
		// but the fifth has no labelled tab.
		for(int i = 0;i<text_title.size();i++){
			switch (i) {
			case 0:
				tv_yg.setText(text_title.get(i));
				break;
			case 1:
				tv_dz.setText(text_title.get(i));
				break;
			case 2:
				tv_lb.setText(text_title.get(i));
				break;
			case 3:
				tv_dl.setText(text_title.get(i));
				break;
			}
		}
		
		
		fragments.clear();
		int count = text_title.size() ;
		for(int i=0;i<count;i++){
			Bundle data =new Bundle();
			// Each page gets its level's upgrade fields, id, level, name and update flag as
			// separate string or int arguments, all read from fee_really_list at the same index.
			data.putString("child_upgrade", fee_really_list.get(i).getChild_upgrade());
			data.putString("ftf_upgrade", fee_really_list.get(i).getFtf_upgrade());
			data.putString("fee_upgrade", fee_really_list.get(i).getFee_upgrade());
			String id = fee_really_list.get(i).getId();
			data.putString("lfid", id);
			data.putString("level", fee_really_list.get(i).getLevel());
			data.putString("level_name", fee_really_list.get(i).getName());
			data.putInt("is_update", fee_really_list.get(i).getIs_update());
			// Every page receives the id of the first level in fee_list as first_id.
			data.putString("first_id", fee_list.get(0).getId());
			FateDetialFragment fateFragment = new FateDetialFragment();
			fateFragment.setArguments(data);
			fragments.add(fateFragment);
		}
		
		
		
		mAdapetr = new FragmentAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setOffscreenPageLimit(0);//当前的page缓存模式,即当前页面的左右counts个页面被缓存
        mViewPager.setAdapter(mAdapetr);
        // The listener keeps the header highlight in step with swipes, not just tab clicks.
        mViewPager.setOnPageChangeListener(pageListener);
        // The Handler is made inside the response callback, which Volley runs on the main thread,
        // so the dismiss runs there too.
        new Handler().postDelayed(new Runnable() {//2秒后隐藏加载提示
			@Override
			public void run() {
				pbDialog.dismiss();
			}
		}, 2000);
	}
	
	
	
	
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // p is updated so the field tracks the shown page; the recolor then uses that
            // position.
            mViewPager.setCurrentItem(position);
            p = position;
            initTextImgColor(p);	
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        	

        }
    };
	
    
    

    /**
     * The parameter shadows the field p. Every header is first reset to gray and the unclicked
     * icon, and then only the matching one is highlighted. A value outside 0 to 3 leaves all four
     * gray.
     */
    private void initTextImgColor(int p){
    	tv_yg.setTextColor(getResources().getColor(R.color.text_gray_color));
    	tv_dz.setTextColor(getResources().getColor(R.color.text_gray_color));
    	tv_lb.setTextColor(getResources().getColor(R.color.text_gray_color));
    	tv_dl.setTextColor(getResources().getColor(R.color.text_gray_color));
    	tv_yg_icon.setBackgroundResource(R.drawable.yg_unclick_icon);
    	tv_dz_icon.setBackgroundResource(R.drawable.dz_unclick_icon);
    	tv_lb_icon.setBackgroundResource(R.drawable.lb_unclick_icon);
    	tv_dl_icon.setBackgroundResource(R.drawable.dl_unclick_icon);
    	switch (p) {
    	case 0:
    		tv_yg.setTextColor(getResources().getColor(R.color.yellow_new));
    		tv_yg_icon.setBackgroundResource(R.drawable.yg_click_icon);
    		break;
    	case 1:
    		tv_dz.setTextColor(getResources().getColor(R.color.yellow_new));
    		tv_dz_icon.setBackgroundResource(R.drawable.dz_click_icon);
    		break;
    	case 2:
    		tv_lb_icon.setBackgroundResource(R.drawable.lb_click_icon);
    		tv_lb.setTextColor(getResources().getColor(R.color.yellow_new));
    		break;
    	case 3:
    		tv_dl_icon.setBackgroundResource(R.drawable.dl_click_icon);
    		tv_dl.setTextColor(getResources().getColor(R.color.yellow_new));
    		break;
    	}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon in the header is the only view wired to this listener, and it closes the
		// screen.
		case R.id.head_img_left:
			finish();
			break;
		default:
			break;			
		
		}
	}

	// The loading dialog closes with the screen; a later delayed dismiss then does nothing.
	@Override
	protected void onDestroy() {
		pbDialog.dismiss();
		super.onDestroy();
	}
}

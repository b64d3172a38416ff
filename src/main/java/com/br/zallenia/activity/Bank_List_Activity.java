/*
 * Shows the user's bound bank cards, read from SPConfig, in a list and sends the add-card buttons
 * to a card-binding screen. onCreate wires the views and builds the adapter through setData, and
 * onRestart rebuilds it from SPConfig so that cards bound on another screen appear. onResume posts
 * message 1000, and the handler then refreshes the adapter and picks which add button to show.
 * onCreate and onRestart both run before onResume, so the adapter exists when the handler runs.
 */
package com.br.zallenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.adapter.Bank_list_Adapter;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.UserbankInfo;
import com.br.zallenia.util.DialogUtil;

import java.util.ArrayList;

public class Bank_List_Activity extends BaseActivity implements View.OnClickListener {
	private SPConfig spConfig;
	private Bank_list_Adapter adapter;
	private ListView listview;
	/**
	 * Same list object the adapter shows; setData replaces it, together with a new adapter, on
	 * each call.
	 */
	private ArrayList<UserbankInfo> list;
	private LinearLayout add_bank_card_btn1;
	private LinearLayout add_bank_card_btn2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_listview);
		spConfig = SPConfig.getInstance(this);
		init();
		setData();

	}

	void init() {
		listview = (ListView) findViewById(R.id.listview);
		TextView text_title = (TextView) findViewById(R.id.head_text_title);
		add_bank_card_btn1 = (LinearLayout) findViewById(R.id.add_bank_card_btn1);
		add_bank_card_btn2 = (LinearLayout) findViewById(R.id.add_bank_card_btn2);
		text_title.setText("我的银行卡");
		findViewById(R.id.head_img_left).setOnClickListener(this);
		findViewById(R.id.head_img_right).setOnClickListener(this);
		add_bank_card_btn1.setOnClickListener(this);
		add_bank_card_btn2.setOnClickListener(this);
		// The right header icon is hidden, so on this screen cards are added through the two add
		// buttons; its listener and background only take effect if it is shown again.
		findViewById(R.id.head_img_right).setVisibility(View.GONE);
		findViewById(R.id.head_img_right).setBackgroundResource(R.drawable.add02);
		text_title.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
		RelativeLayout head_top_bg=(RelativeLayout) findViewById(R.id.head_top_bg);
		head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
	}
	
	/**
	 * Created with the activity on the main thread, so message 1000 from onResume is handled there
	 * after the current lifecycle step. With more than three cards the second add button replaces
	 * the first: 4 cards show add_bank_card_btn2, and 3 or fewer show add_bank_card_btn1. A null
	 * list leaves both buttons as the layout set them.
	 */
	private  Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				adapter.getUserBank();
				if (list!=null) {
					if (list.size()>3&&list!=null) {
						add_bank_card_btn1.setVisibility(View.GONE);
						add_bank_card_btn2.setVisibility(View.VISIBLE);
					}else {
						add_bank_card_btn1.setVisibility(View.VISIBLE);
						add_bank_card_btn2.setVisibility(View.GONE);
					}
				}
				
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		handler.sendEmptyMessage(1000);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		setData();
	}

	void setData() {
		// Reads the stored cards each time and builds a fresh adapter, which is the one the
		// handler later calls getUserBank on.
		list = spConfig.getUserBank().getList();
		adapter = new Bank_list_Adapter(this, list);
		listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img_left:
			finish();
			break;
		case R.id.head_img_right:
			// Unlike the two add buttons, the header button checks only authentication_auth and
			// not the profile status.
			if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {
				startIntent(this, AddCreditCardActivity.class);
			} else {
				startIntent(this, AddBankCardActivity.class);
			}

			break;
		// Both add buttons follow one rule: the profile status must be "1", and then an
		// authentication_auth of "1" opens the credit-card screen while any other value opens the
		// bank-card screen. Otherwise a dialog says that real-name verification has not passed, so
		// no card can be bound.
		case R.id.add_bank_card_btn1:
			if (spConfig.getUserInfo().getProfile().getStatus().equals("1")) {
				if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {
					startIntent(this, AddCreditCardActivity.class);
				}else {
					startIntent(this, AddBankCardActivity.class);
				}
				break;
			}else {
				ShowDialog("未通过实名认证，不能进行绑卡操作");
				break;
			}
		
		case R.id.add_bank_card_btn2:
			if (spConfig.getUserInfo().getProfile().getStatus().equals("1")) {
				if (spConfig.getUserInfo().getGlobal().getAuthentication_auth().equals("1")) {
					startIntent(this, AddCreditCardActivity.class);
				}else {
					startIntent(this, AddBankCardActivity.class);
				}
				break;
			}else {
				ShowDialog("未通过实名认证，不能进行绑卡操作");
				break;
			}
		}

	}
	
	
	void ShowDialog(String str){
		// The dialog only carries the message; its confirm and cancel callbacks do nothing here.
		DialogUtil dialog = new DialogUtil(this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
			@Override
			public void confirm() {
			}

			@Override
			public void cancle() {
			}
		});
		TextView content = new TextView(this);
		content.setText(str);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension because that call
		// already returns pixels.
		content.setTextSize(0, getResources().getDimension(R.dimen.x12));
		dialog.setContent(content);
	}
	

}

/*
 * Collects a card number and bank name for a new bank card, checks them, and passes both to
 * AddBankInfoActivity as the extras card and bank_name before closing itself. The holder's name
 * comes from the profile stored in SPConfig. It is only shown here; it is not edited or passed on.
 */
package com.br.zallenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;

/**
 * 添加银行卡: the card number and its bank, in the holder's own name. 下一步 goes on to
 * AddBankInfoActivity (extras card and bank_name) for the reserved phone, validity and SMS code.
 */
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {

	private EditText edit_card_no, edit_bank_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_card);
		SPConfig spConfig = SPConfig.getInstance(this);
		((TextView) findViewById(R.id.head_text_title)).setText("添加银行卡");
		((TextView) findViewById(R.id.add_bank_text_name)).setText("持卡人: "
				+ spConfig.getUserInfo().getProfile().getName());
		edit_card_no = (EditText) findViewById(R.id.add_bank_edit_card_no);
		edit_bank_name = (EditText) findViewById(R.id.add_bank_edit_bank_name);
		edit_card_no.setHint("请输入银行卡号");
		edit_bank_name.setHint("请输入开户银行");
		Button next = (Button) findViewById(R.id.add_bank_btn_next);
		next.setText("下一步");
		next.setOnClickListener(this);
		findViewById(R.id.head_img_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_bank_btn_next:
			// Spaces are stripped, so a grouped number such as "6222 0000 0000" becomes
			// "622200000000". That is 12 characters and passes the length check; no other
			// characters are removed or checked.
			String card = edit_card_no.getText().toString().replace(" ", "");
			String bank = edit_bank_name.getText().toString().trim();
			if (card.length() < 12) {
				ShowToast(this, "请输入正确的银行卡号");
			} else if (bank.length() == 0) {
				ShowToast(this, "请输入开户银行");
			} else {
				Bundle b = new Bundle();
				b.putString("card", card);
				b.putString("bank_name", bank);
				startIntentPost(this, AddBankInfoActivity.class, b);
				// Closing here means Back from the next step does not return to this form.
				finish();
			}
			break;
		case R.id.head_img_left:
			finish();
			break;
		default:
			break;
		}
	}
}

package com.br.zallenia.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.br.zallenia.R;

/**
 * 商家对公账户信息: the company account's name and number, the legal person's name and ID number, the
 * bank, the bank's province and city (RegionPickerDialog) and branch (SearchBankAddrActivity). It
 * stores them for the merchant merid (putMerJinJian_URL, type 2) and then opens
 * MenDianUpLoadPublicActivity, unless the merchant (mer_data) already has its photos.
 */
public class MerDataInputPublicActivity extends MerDataInputActivity {

	@Override
	protected void initForm() {
		setContentView(R.layout.activity_mer_data_input_public);
		((TextView) findViewById(R.id.head_text_middle)).setText("商家对公账户信息");
		head = new Field[] { new Field((EditText) findViewById(R.id.ed_account_name), "account_name", "请输入对公账户名称"),
				new Field((EditText) findViewById(R.id.ed_card_no), "card_no", "请输入对公账号"),
				new Field((EditText) findViewById(R.id.ed_legal_name), "legal_name", "请输入法人姓名"),
				new Field((EditText) findViewById(R.id.ed_idcard), "idcard", "请输入法人身份证号") };
		tail = new Field[0];
	}

	@Override
	protected String type() {
		return "2";
	}

	@Override
	protected String imgsStatus() {
		return info.getPublic_data().getImgs_status();
	}

	@Override
	protected Class<?> uploadActivity() {
		return MenDianUpLoadPublicActivity.class;
	}
}

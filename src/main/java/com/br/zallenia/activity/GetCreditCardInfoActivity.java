package com.br.zallenia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.br.zallenia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 扫描银行卡. No card-recognition SDK can be had, so the scan device is a stand-in: the user enters
 * what they read off the card (number, bank, card type), and the screen returns it the way a scan
 * does, with result code 10011: StringR (the number as a char[]), StringBN (bank), StringCT (card
 * type), PicR (the pixels of the number strip) and path (a picture of the card, a PNG file).
 */
public class GetCreditCardInfoActivity extends BaseActivity implements View.OnClickListener {

	private EditText edit_card_no, edit_bank_name, edit_card_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_credit_card_info);
		((TextView) findViewById(R.id.head_text_title)).setText("扫描银行卡");
		edit_card_no = (EditText) findViewById(R.id.scan_edit_card_no);
		edit_bank_name = (EditText) findViewById(R.id.scan_edit_bank_name);
		edit_card_type = (EditText) findViewById(R.id.scan_edit_card_type);
		edit_card_no.setHint("卡号");
		edit_bank_name.setHint("发卡银行");
		edit_card_type.setHint("卡种（如 借记卡、信用卡）");
		Button scan_ok = (Button) findViewById(R.id.scan_btn_ok);
		scan_ok.setText("识别");
		scan_ok.setOnClickListener(this);
		findViewById(R.id.head_img_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_btn_ok:
			scan();
			break;
		case R.id.head_img_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void scan() {
		String number = edit_card_no.getText().toString().replace(" ", "");
		if (!number.matches("\\d{12,19}")) {
			ShowToast(this, "未识别到卡号，请将银行卡正面对准扫描框");
			return;
		}
		String bank = edit_bank_name.getText().toString().trim();
		String type = edit_card_type.getText().toString().trim();

		Bitmap card = Bitmap.createBitmap(428, 270, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(card);
		canvas.drawColor(Color.rgb(30, 144, 255));
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(24);
		canvas.drawText(bank + " " + type, 24, 48, paint);
		paint.setTextSize(28);
		canvas.drawText(number, 24, 170, paint);
		int[] strip = new int[428 * 40];
		card.getPixels(strip, 0, 428, 0, 140, 428, 40);

		File file = new File(getCacheDir(), "bank_card_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			card.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			ShowToast(this, "银行卡图片保存失败");
			return;
		}

		Intent data = new Intent();
		data.putExtra("StringR", number.toCharArray());
		data.putExtra("StringBN", bank);
		data.putExtra("StringCT", type);
		data.putExtra("PicR", strip);
		data.putExtra("path", file.getAbsolutePath());
		setResult(10011, data);
		finish();
	}
}

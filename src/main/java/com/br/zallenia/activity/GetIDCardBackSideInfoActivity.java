package com.br.zallenia.activity;

/**
 * ID-card scanner, back side: the same screen as GetIDCardInfoActivity, opened with bBackside true;
 * it hands back the validity and the photo as path2.
 */
public class GetIDCardBackSideInfoActivity extends GetIDCardInfoActivity {
}

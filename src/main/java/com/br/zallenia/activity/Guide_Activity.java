/*
 * Shows three full-screen guide images in a ViewPager, with the enter button only on the last
 * page. Tapping it opens Main_Tab_Activity and finishes this screen, so Back does not return to
 * the guide.
 */
package com.br.zallenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.br.zallenia.R;

/**
 * 第一次启动时的引导页，最后一页进入主界面
 */
public class Guide_Activity extends Activity {
    private final int[] pages = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        final ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        final View enter = findViewById(R.id.guide_enter);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Each page is a new ImageView added to the container and returned as its own key.
            // That is why isViewFromObject compares by identity and destroyItem removes that same
            // view.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(Guide_Activity.this);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setImageResource(pages[position]);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, only position 2 shows the button, and swiping back from it
                // hides it again.
                enter.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        // The button is hidden explicitly because onPageSelected is not called for the first page
        // shown.
        enter.setVisibility(View.GONE);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Guide_Activity.this, Main_Tab_Activity.class));
                finish();
            }
        });
    }
}

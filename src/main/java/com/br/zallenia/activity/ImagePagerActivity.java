/*
 * Shows a list of image beans from the launching intent in a ViewPager, one newly built ImageView
 * per page, with each picture loaded by Universal Image Loader from its bean's URL. The adapter
 * and the page-change listener both read the images field, so it must hold its final list before
 * the adapter is set. A missing extra becomes an empty list, which gives zero pages. The indicator
 * is written once for the start index and again on every page selection.
 */
package com.br.zallenia.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.CentralDocumnentInfo.DataBean.ListBean.ImagesBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Full-screen images of a copywriting item (extras "image_urls": the item's images, "image_index":
 * the one tapped), swiped in a pager with an "n/total" indicator. A tap closes it.
 */
public class ImagePagerActivity extends BaseActivity {

	private ArrayList<ImagesBean> images;
	private TextView indicator;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		images = (ArrayList<ImagesBean>) getIntent().getSerializableExtra("image_urls");
		if (images == null) {
			images = new ArrayList<ImagesBean>();
		}
		final ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so an identity
				// comparison is enough to match a view to its page.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImagePagerActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				imageLoader.displayImage(images.get(position).getImageUrl(), imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The object is the ImageView created for this page, so removing it undoes the
				// addView in instantiateItem.
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		int index = getIntent().getIntExtra("image_index", 0);
		pager.setCurrentItem(index);
		showIndicator(index);
	}

	private void showIndicator(int position) {
		// Positions are zero-based, so with five images position 0 shows "1/5" and position 4
		// shows "5/5".
		indicator.setText((position + 1) + "/" + images.size());
	}
}

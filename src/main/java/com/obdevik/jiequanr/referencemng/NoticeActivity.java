/*
 * Builds a pager with one text page per PAGES entry and a row of dot images of the same length.
 * OnViewChange keeps the black dot on the current page. Pages are inflated when the pager asks for
 * them and removed when it drops them. The button writes the seen flag and replaces this screen.
 */
package com.obdevik.jiequanr.referencemng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevik.jiequanr.R;

/**
 * First-run notice: swipe pages with a dot per page. Its button moves the user on to the
 * first-run city choice: Use=1 makes later starts open CityChooseActivity, and the extra makes
 * that screen go on to MainActivity.
 */
public class NoticeActivity extends Activity implements View.OnClickListener, OnViewChangeListener {
	private static final String[] PAGES = { "发现身边的街圈店铺", "关注喜爱的品牌，新品活动早知道", "晒出你的搭配，分享街圈" };
	private LinearLayout dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notice);
		dots = (LinearLayout) findViewById(R.id.notice_dots);
		// One dot per page, so dot index and page index match; adding an entry to PAGES adds its
		// dot.
		for (int i = 0; i < PAGES.length; i++) {
			ImageView dot = new ImageView(this);
			dot.setPadding(4, 0, 4, 0);
			dots.addView(dot);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.notice_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = (TextView) LayoutInflater.from(NoticeActivity.this).inflate(R.layout.notice_page, container, false);
				page.setText(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				OnViewChange(position);
			}
		});
		// onPageSelected does not fire for the initial page, so the first dot is set here.
		OnViewChange(0);
		findViewById(R.id.notice_start).setOnClickListener(this);
	}

	@Override
	public void OnViewChange(int index) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == index ? R.drawable.guide_dot_black : R.drawable.guide_dot_white);
		}
	}

	@Override
	public void onClick(View v) {
		// commit writes synchronously, so the flag is stored before the next screen starts.
		getSharedPreferences("JieQuanr_Config", Context.MODE_PRIVATE).edit().putInt("Use", 1).commit();
		Intent intent = new Intent(this, CityChooseActivity.class);
		intent.putExtra("start", "start");
		startActivity(intent);
		// finish removes the notice from the back stack, so Back from the city choice does not
		// return here.
		finish();
	}
}

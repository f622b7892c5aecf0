/*
 * Builds the app's bottom-tab shell. A FragmentTabHost fills R.id.main_content with the fragment
 * of the current tab, and each tab gets a custom indicator of an icon and a label. The label text
 * is also the tab's tag, and tabs appear in the order they are added.
 */
package com.obdevik.jiequanr;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Main screen: three tabs, 发现 (TabFind, shown first), 品牌 (TabBrand) and 我的 (TabUser). The tab
 * host detaches a tab's view when another tab is chosen, and activity results reach the tabs
 * through FragmentActivity.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup has to come before any addTab, since adding a tab needs the fragment manager and
		// the container id given here.
		tabHost.setup(this, getSupportFragmentManager(), R.id.main_content);
		addTab(tabHost, "发现", R.drawable.tab_faxian, TabFind.class);
		addTab(tabHost, "品牌", R.drawable.tab_pinpai, TabBrand.class);
		addTab(tabHost, "我的", R.drawable.tab_wode, TabUser.class);
	}

	/**
	 * The label doubles as the tab's tag, so labels must stay distinct for setCurrentTabByTag to
	 * reach the intended tab.
	 */
	private void addTab(final FragmentTabHost tabHost, final String label, int icon, Class<?> tab) {
		View indicator = LayoutInflater.from(this).inflate(R.layout.main_tab_item, null);
		((ImageView) indicator.findViewById(R.id.main_tab_icon)).setImageResource(icon);
		((TextView) indicator.findViewById(R.id.main_tab_text)).setText(label);
		// TabWidget replaces this listener with its own; hosts whose TabHost keeps it still switch.
		indicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTabByTag(label);
			}
		});
		// No arguments bundle is passed, so each tab fragment is created with none.
		tabHost.addTab(tabHost.newTabSpec(label).setIndicator(indicator), tab, null);
	}
}

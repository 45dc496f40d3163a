/*
 * Builds the launcher. onCreate puts the action bar into tab mode and adds three tabs, each bound
 * to a fragment that is created once, up front, with a channel-type key. Selecting a tab replaces
 * whatever fills the window's content area with that tab's fragment, through the support fragment
 * manager. The options menu opens WebViewActivity on one of two web pages.
 */
package com.cylanor.android.myradio;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.cylanor.android.fragment.CityRadioFragment;
import com.cylanor.android.fragment.ForeignRadioFragment;
import com.cylanor.android.fragment.ThemRadioFragment;

/**
 * The launcher: one action bar tab per channel screen, each fragment made once and switched in
 * and out of the content area.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		// Tab mode is set before tabs are added. Adding the first tab selects it, which fires
		// onTabSelected and shows the first fragment with no user action.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		addTab(actionBar, "地方台", CityRadioFragment.newInstance("rd_china"));
		addTab(actionBar, "港澳台和国际", ForeignRadioFragment.newInstance("rd_inter"));
		addTab(actionBar, "分类", ThemRadioFragment.newInstance("rd_type"));
	}

	private void addTab(ActionBar actionBar, String title, final Fragment fragment) {
		actionBar.addTab(actionBar.newTab().setText(title).setTabListener(new ActionBar.TabListener() {
			@Override
			public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
				// The fragments are support fragments, so the support manager's own transaction is
				// used rather than ft. The same instance is put back on every selection. commit
				// schedules the replacement; it does not run it at once.
				getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
			}

			@Override
			public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
			}

			@Override
			public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
			}
		}));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.web_video, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays null for any other item, so only the two known items start WebViewActivity. The
		// title travels under the key "titile", which the receiver must read by exactly that name.
		String url = null;
		switch (item.getItemId()) {
		case R.id.youku:
			url = "http://m.youku.com";
			break;
		case R.id.mangguo:
			url = "http://m.hunantv.com/#/index";
			break;
		}
		if (url != null) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("titile", item.getTitle().toString());
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}
}

package com.cylanor.android.myradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class WebViewActivityTest extends RadioTestCase {
	private WebViewActivity activity;
	private WebView webview;

	private void chooseSiteOnTheLauncher(int item) {
		MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
		launcher.onOptionsItemSelected(shadowOf(launcher).getOptionsMenu().findItem(item));
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		webview = (WebView) activity.findViewById(R.id.webview);
	}

	/** Does the WebView engine's part once url has loaded: adds it to the history and finishes the page. */
	private void pageLoaded(String url) {
		shadowOf(webview).pushEntryToHistory(url);
		shadowOf(webview).getWebViewClient().onPageFinished(webview, url);
	}

	private void assertButton(int id, boolean enabled, int icon) {
		ImageView button = (ImageView) activity.findViewById(id);
		assertEquals(enabled, button.isEnabled());
		assertEquals(icon, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aSiteChosenOnTheLauncherOpensWithItsHistoryButtons() throws Exception {
		chooseSiteOnTheLauncher(R.id.youku);
		assertEquals("优酷", activity.getActionBar().getTitle());
		ShadowWebView shadow = shadowOf(webview);
		assertEquals("http://m.youku.com", shadow.getLastLoadedUrl());
		pageLoaded("http://m.youku.com");
		assertButton(R.id.btn_back, false, R.drawable.webviewtab_back_disable);
		assertButton(R.id.btn_foward, false, R.drawable.webviewtab_forward_disable);

		Menu menu = shadowOf(activity).getOptionsMenu();
		activity.onOptionsItemSelected(menu.findItem(R.id.mangguo));
		assertEquals("http://m.hunantv.com/#/index", shadow.getLastLoadedUrl());
		pageLoaded("http://m.hunantv.com/#/index");
		assertButton(R.id.btn_back, true, R.drawable.webviewtab_backl);
		assertButton(R.id.btn_foward, false, R.drawable.webviewtab_forward_disable);
		pageLoaded("http://m.hunantv.com/#/show");

		activity.findViewById(R.id.btn_back).performClick();
		assertEquals("http://m.hunantv.com/#/index", webview.getUrl());
		assertButton(R.id.btn_foward, true, R.drawable.webviewtab_forward);
		activity.findViewById(R.id.btn_foward).performClick();
		assertEquals("http://m.hunantv.com/#/show", webview.getUrl());
		assertButton(R.id.btn_back, true, R.drawable.webviewtab_backl);

		activity.findViewById(R.id.btn_stop).performClick();
		assertEquals(1, shadow.getReloadInvocations());
		activity.findViewById(R.id.btn_first).performClick();
		assertEquals("http://m.youku.com", webview.getUrl());
	}

	@Test
	public void theBackKeyWalksTheHistoryBeforeClosing() throws Exception {
		chooseSiteOnTheLauncher(R.id.mangguo);
		pageLoaded("http://m.hunantv.com/#/index");
		pageLoaded("http://m.hunantv.com/#/show");
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("http://m.hunantv.com/#/index", webview.getUrl());
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}

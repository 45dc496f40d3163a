/*
 * Robolectric tests of the launcher against the test radio API server that RadioTestCase starts.
 * They build MainActivity, switch action bar tabs, and wait for each fragment's list or grid to
 * get an adapter and become visible. They then check row texts, icons, the intents a tapped
 * channel starts, and the error panel when the server is stopped or serves an empty body.
 */
package com.cylanor.android.myradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

import radioapi.RadioApiServer;

public class MainActivityTest extends RadioTestCase {

	private static String rowText(AdapterView<? extends ListAdapter> list, int position) {
		// Asks the adapter for a new row with a null convertView instead of reading a laid-out
		// child, so rows off screen can be checked too.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_text)).getText().toString();
	}

	private static AdapterView<? extends ListAdapter> loaded(MainActivity activity, int id) throws Exception {
		// Looked up on the whole activity, so it finds whichever fragment currently fills the
		// content area. Tab 2 uses R.id.gridview; the others use R.id.listview.
		final AdapterView<? extends ListAdapter> list = (AdapterView<? extends ListAdapter>) activity.findViewById(id);
		// Needs both an adapter and visibility, so a list still hidden behind the loading or error
		// panel keeps the wait going until the ten-second limit fails the test.
		waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
		return list;
	}

	private static void selectTab(MainActivity activity, int position) {
		ActionBar actionBar = activity.getActionBar();
		actionBar.selectTab(actionBar.getTabAt(position));
		// The tab switch commits a fragment transaction that runs later. Idling the main looper
		// runs it, so the new fragment's views exist before any lookup.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theLauncherShowsEachChannelScreenInItsTab() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Adding the first tab selects it, so the first list loads without a selectTab call.
		assertEquals(3, activity.getActionBar().getTabCount());
		AdapterView<? extends ListAdapter> domestic = loaded(activity, R.id.listview);
		assertEquals(3, domestic.getAdapter().getCount());
		assertEquals("北京", rowText(domestic, 0));
		assertEquals("广东", rowText(domestic, 2));

		selectTab(activity, 1);
		AdapterView<? extends ListAdapter> foreign = loaded(activity, R.id.listview);
		assertEquals(4, foreign.getAdapter().getCount());
		assertEquals("香港", rowText(foreign, 0));

		selectTab(activity, 2);
		AdapterView<? extends ListAdapter> grid = loaded(activity, R.id.gridview);
		assertEquals(16, grid.getAdapter().getCount());
		assertEquals("新闻", rowText(grid, 0));

		// Coming back to a tab shows the fragment's cached view again.
		selectTab(activity, 0);
		assertSame(domestic, loaded(activity, R.id.listview));
	}

	@Test
	public void aTappedChannelOpensItsRadioList() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		AdapterView<? extends ListAdapter> domestic = loaded(activity, R.id.listview);
		// Position 1 taps the second channel, which the test data maps to id 102, 上海.
		domestic.performItemClick(null, 1, 1);
		assertChannelOpened(activity, "102", "上海");

		selectTab(activity, 2);
		AdapterView<? extends ListAdapter> grid = loaded(activity, R.id.gridview);
		grid.performItemClick(null, 0, 0);
		assertChannelOpened(activity, "301", "新闻");
	}

	/**
	 * Takes the next started intent off the activity's queue, so each call consumes one start, in
	 * order.
	 */
	private static void assertChannelOpened(MainActivity activity, String channelId, String name) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyRadioListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(channelId, intent.getStringExtra("channelId"));
		assertEquals(name, intent.getStringExtra("name"));
	}

	@Test
	public void theGridRepeatsTheLastIconPastTheFourteenth() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		selectTab(activity, 2);
		AdapterView<? extends ListAdapter> grid = loaded(activity, R.id.gridview);
		// Positions 0 and 13 get icons 1 and 14. Position 15, past the fourteenth, reuses icon 14.
		assertEquals(R.drawable.icon_radio_1, icon(grid, 0));
		assertEquals(R.drawable.icon_radio_14, icon(grid, 13));
		assertEquals(R.drawable.icon_radio_14, icon(grid, 15));
	}

	private static int icon(AdapterView<? extends ListAdapter> grid, int position) {
		View row = grid.getAdapter().getView(position, null, grid);
		// getCreatedFromResId identifies the drawable by the resource it was loaded from, so icons
		// are compared as resource ids.
		return shadowOf(((ImageView) row.findViewById(R.id.iv_image)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aFailedRequestShowsTheErrorPanelWhoseTapRetries() throws Exception {
		// Stopping the server before setup makes the first load fail.
		server.stop();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		final View error = activity.findViewById(R.id.ll_error);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.listview).getVisibility());

		// Restarts on the same data and reassigns server, so RadioTestCase's @After stops this new
		// instance.
		server = RadioApiServer.start(RadioApiServer.DATA_FILE);
		error.performClick();
		// Checked before any looper idle, so the loading panel must show as soon as the tap is
		// handled.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_loading).getVisibility());
		assertEquals("北京", rowText(loaded(activity, R.id.listview), 0));
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void anEmptyChannelListShowsTheErrorPanel() throws Exception {
		server.stop();
		// The server is restarted on a data file holding only {}. Each tab must then show its
		// error panel, with its list or, on tab 2, its grid hidden.
		File empty = File.createTempFile("radio-api", ".json");
		Files.write(empty.toPath(), "{}".getBytes("UTF-8"));
		server = RadioApiServer.start(empty.getPath());
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		for (int tab = 0; tab < 3; tab++) {
			selectTab(activity, tab);
			// Looked up again for each tab, because each tab's fragment has its own error panel.
			final View error = activity.findViewById(R.id.ll_error);
			waitFor(() -> error.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, activity.findViewById(tab == 2 ? R.id.gridview : R.id.listview).getVisibility());
		}
	}
}

/*
 * Robolectric tests of a channel's radio list. open builds the intent the launcher sends, with
 * channelId and name, and runs the activity through setup. The tests then wait for the list's
 * adapter or the error panel, tap rows and the panel, and inspect the player intent that a tap
 * starts.
 */
package com.cylanor.android.myradio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import radioapi.RadioApiServer;

public class MyRadioListActivityTest extends RadioTestCase {

	private static MyRadioListActivity open(String channelId, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRadioListActivity.class);
		intent.putExtra("channelId", channelId);
		intent.putExtra("name", name);
		return Robolectric.buildActivity(MyRadioListActivity.class, intent).setup().get();
	}

	@Test
	public void aTappedRadioOpensThePlayerWithItsIdAndTitle() throws Exception {
		MyRadioListActivity activity = open("101", "北京");
		// The action bar title comes from the name extra, not from the API.
		assertEquals("北京", activity.getActionBar().getTitle());
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		// Channel 101 lists three radios; position 1 is 北京音乐广播, with id 1002.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("北京音乐广播", ((TextView) row.findViewById(R.id.tv_text)).getText().toString());

		// The row passed is a fresh adapter view, but the activity's listener reads only the
		// position.
		list.performItemClick(row, 1, 1);
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaPlayerRadio1.class.getName(), player.getComponent().getClassName());
		assertEquals("1002", player.getStringExtra("id"));
		assertEquals("北京音乐广播", player.getStringExtra("title"));
		// Both are "": the parser fills only id and title, and program is fixed.
		assertEquals("", player.getStringExtra("path"));
		assertEquals("", player.getStringExtra("program"));
	}

	@Test
	public void anEmptyOrFailedListShowsTheErrorPanelWhoseTapRetries() throws Exception {
		// Channel 103 answers with no radios, which the activity treats like a failed request.
		MyRadioListActivity empty = open("103", "广东");
		final View emptyError = empty.findViewById(R.id.ll_error);
		waitFor(() -> emptyError.getVisibility() == View.VISIBLE);

		// With the server stopped, the request fails to connect and Network returns a null stream.
		server.stop();
		MyRadioListActivity failed = open("102", "上海");
		final View error = failed.findViewById(R.id.ll_error);
		final ListView list = (ListView) failed.findViewById(R.id.listview);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());

		// Restarting on the same data and reassigning server lets the retry succeed and lets
		// @After stop this instance. Channel 102 then lists one radio.
		server = RadioApiServer.start(RadioApiServer.DATA_FILE);
		error.performClick();
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, error.getVisibility());
	}
}

package com.cylanor.android.myradio;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: Robolectric hosts the launcher, the radio API stand-in answers it,
 * and what the first tab lists is printed.
 */
public class RunApp extends RadioTestCase {

	@Test
	public void run() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		final View error = activity.findViewById(R.id.ll_error);
		waitFor(() -> list.getAdapter() != null || error.getVisibility() == View.VISIBLE);
		System.out.println("== " + activity.getActionBar().getSelectedTab().getText() + " ==");
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.tv_text)).getText());
		}
		if (error.getVisibility() == View.VISIBLE) {
			System.out.println("(error panel shown: the channels could not be loaded)");
		}
	}
}

/*
 * Shows the radios of one channel. onCreate builds the request URL from the extras and
 * PlayerApp.appVersion, wires the list and the error panel, then starts an AsyncLoading. That task
 * fetches the URL with Network off the main thread and parses the answer with jieXiRadioList into
 * the shared radioList field. Back on the main thread it either shows the list through SimAdapter,
 * which reads radioList directly, or shows the error panel. Each retry starts a new task that
 * replaces radioList.
 */
package com.cylanor.android.myradio;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylanor.android.been.RadioInfo;
import com.cylanor.android.util.Network;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The radios of one channel, opened with the extras "channelId" and "name". Tapping a radio opens
 * MediaPlayerRadio1 with the four extras it reads.
 */
public class MyRadioListActivity extends Activity {
	ListView listview;
	/**
	 * Once a load ends, only one of listview, ll_loading and ll_error is visible; AsyncLoading
	 * switches between them.
	 */
	LinearLayout ll_loading;
	LinearLayout ll_error;
	String url;
	/**
	 * Written on the background thread by doInBackground and read on the main thread by the click
	 * listener and SimAdapter. It is null until a load has read a body. A failed request or read
	 * leaves the previous value in place.
	 */
	ArrayList<RadioInfo> radioList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_china_radio);
		Bundle bundle = getIntent().getExtras();
		// PlayerApp.appVersion already holds "appVersion=" plus the version name, so it forms the
		// first query pair. With channelId 101 the URL ends "?appVersion=...&channelId=101". The
		// intent must carry extras, and the id is appended as given, without URL encoding.
		url = "http://api.radio.example:8080/audible-book/service/audioBooks/getBooksByChannel?"
				+ PlayerApp.appVersion + "&channelId=" + bundle.getString("channelId");
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(bundle.getString("name"));

		listview = (ListView) findViewById(R.id.listview);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		setup();
		new AsyncLoading().execute((Void) null);
	}

	private void setup() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows exist only after a successful load, so radioList is set by now. The size
				// check still skips any position beyond the current list.
				if (radioList.size() > position) {
					RadioInfo radio = radioList.get(position);
					Intent intent = new Intent(MyRadioListActivity.this, MediaPlayerRadio1.class);
					// path is the radio's audioURL, which the parser never fills, so it is "";
					// program is always "".
					intent.putExtra("path", radio.getAudioURL());
					intent.putExtra("title", radio.getTitle());
					intent.putExtra("program", "");
					intent.putExtra("id", radio.getId());
					startActivity(intent);
				}
			}
		});
		// Tapping the error panel asks again.
		ll_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Creates a fresh task each time, because an AsyncTask instance can run only once.
				// Its onPreExecute hides this panel again.
				new AsyncLoading().execute((Void) null);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Parses {"book": [{id, title}, ...]}. Null input returns null; a JSON error returns the
	 * radios read so far.
	 */
	public ArrayList<RadioInfo> jieXiRadioList(String json) {
		if (json == null) {
			return null;
		}
		ArrayList<RadioInfo> radios = new ArrayList<RadioInfo>();
		try {
			// A missing "book" key throws JSONException, so a body of {} gives an empty list,
			// which AsyncLoading treats as failure.
			JSONArray array = new JSONObject(json).getJSONArray("book");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object_item = array.getJSONObject(i);
				RadioInfo radio = new RadioInfo();
				// Each key is optional: an item {"id":"1002"} yields a radio whose title stays "".
				if (object_item.has("id")) {
					radio.setId(object_item.getString("id"));
				}
				if (object_item.has("title")) {
					radio.setTitle(object_item.getString("title"));
				}
				radios.add(radio);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return radios;
	}

	/**
	 * Shows the loading panel, then the list, or the error panel on a failed request or an empty
	 * list.
	 */
	class AsyncLoading extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before each load, so a retry first hides the list and the
			// error panel left by the previous attempt.
			ll_loading.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// A null stream means the connection failed or the status was not 200.
			InputStream input = Network.getResponse(url);
			if (input == null) {
				return false;
			}
			try {
				// Reading the body closes the stream. An IOException while reading lands in the
				// catch and reports failure, leaving radioList as it was.
				radioList = jieXiRadioList(Network.inputStreamTOString(input, "utf-8"));
				// An empty list counts as failure, so a channel with no radios shows the error
				// panel, as channel 103 does in the tests.
				return radioList != null && radioList.size() > 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			ll_loading.setVisibility(View.GONE);
			if (result) {
				listview.setVisibility(View.VISIBLE);
				// Sets a new adapter on each success. The adapter reads radioList live rather than
				// a copy.
				listview.setAdapter(new SimAdapter());
			} else {
				ll_error.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows the titles in radioList as rows of listview_items. getItem returns the position
	 * itself, not the RadioInfo, so the radio must be looked up in radioList.
	 */
	class SimAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return radioList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (convertView == null) {
				// Inflating with a null parent ignores the row root's layout params. The TextView
				// is cached in the tag so that recycled rows skip findViewById.
				convertView = LayoutInflater.from(MyRadioListActivity.this).inflate(R.layout.listview_items, null);
				tv = (TextView) convertView.findViewById(R.id.tv_text);
				convertView.setTag(tv);
			} else {
				tv = (TextView) convertView.getTag();
			}
			tv.setText(radioList.get(position).getTitle());
			return convertView;
		}
	}
}

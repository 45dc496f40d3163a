/*
 * Shows a grid of radio themes fetched as JSON from a remote service, and opens a channel list for
 * the tapped theme. onCreateView inflates the layout once and starts an AsyncLoading task. The
 * task fetches and parses the response off the UI thread through jieXiRadioTheme, stores the
 * result in the shared radioThemes field, then switches between the loading, grid and error views.
 * SimAdapter and the item click listener both read radioThemes, which is why the grid only gets an
 * adapter once a non-empty list has arrived. Tapping the error view starts a fresh load.
 */
package com.cylanor.android.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylanor.android.been.RadioTheme;
import com.cylanor.android.myradio.MyRadioListActivity;
import com.cylanor.android.myradio.PlayerApp;
import com.cylanor.android.myradio.R;
import com.cylanor.android.util.Network;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ThemRadioFragment extends Fragment {
	public static final String ARG_PLANET_NUMBER = "planet_number";
	View rootView;
	GridView gridview;

	ArrayList<RadioTheme> radioThemes;
	/**
	 * Built once per fragment instance, so PlayerApp.appVersion is read when the fragment is
	 * constructed, not on each load.
	 */
	String url = "http://api.radio.example:8080/audible-book/service/audioBooks/getChannels?" + PlayerApp.appVersion+"&alias=rd_type";
	/**
	 * Indexed by grid position, with 14 entries, so positions 0 to 13 each get their own icon.
	 */
	private int[] icons = { R.drawable.icon_radio_1,
			R.drawable.icon_radio_2, R.drawable.icon_radio_3,
			R.drawable.icon_radio_4, R.drawable.icon_radio_5,
			R.drawable.icon_radio_6, R.drawable.icon_radio_7,
			R.drawable.icon_radio_8, R.drawable.icon_radio_9,
			R.drawable.icon_radio_10, R.drawable.icon_radio_11,
			R.drawable.icon_radio_12, R.drawable.icon_radio_13,
			R.drawable.icon_radio_14, };

	LinearLayout ll_loading;
	LinearLayout ll_error;

	/**
	 * Puts key into the arguments Bundle under "key" instead of a constructor parameter, so the
	 * value survives when the system recreates the fragment.
	 */
	public static final Fragment newInstance(String key) {
		Fragment f = new ThemRadioFragment();
		Bundle bdl = new Bundle();
		bdl.putString("key", key);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating and loading only while rootView is null keeps the same view and data across
		// repeated onCreateView calls. The request therefore runs once per instance, plus any
		// retries.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_radio, container, false);
			gridview = (GridView) rootView.findViewById(R.id.gridview);
			ll_loading = (LinearLayout) rootView.findViewById(R.id.ll_loading);
			ll_error = (LinearLayout) rootView.findViewById(R.id.ll_error);
			// The views must be found before execute, because onPreExecute runs right away on this
			// thread and sets their visibility.
			new AsyncLoading().execute((Void) null);
			setup();
		}
		// The cached view may still be attached to a previous container
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void setup() {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click can only arrive once an adapter is set, which needs a non-empty
				// radioThemes list. The size check still skips any position past its end.
				if (radioThemes.size() > position) {
					Intent i = new Intent(getActivity(), MyRadioListActivity.class);

					i.putExtra("channelId", radioThemes.get(position).getId());
					i.putExtra("name", radioThemes.get(position).getName());

					startActivity(i);
				}
			}
		});

		ll_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AsyncLoading().execute((Void) null);
			}
		});
	}

	/**
	 * Expects an object whose "channel" object holds a "channel" array. Each missing key leaves
	 * that RadioTheme field at its default. The method returns null only for null input. On a
	 * JSONException it returns the items parsed so far, which may be an empty list.
	 */
	public ArrayList<RadioTheme> jieXiRadioTheme(String json) {
		ArrayList<RadioTheme> items = null;
		if (json == null) {
			return null;

		} else {

			items = new ArrayList<RadioTheme>();
		}

		try {
			JSONObject jsonObjectAll = (JSONObject) new JSONTokener(json).nextValue();
			JSONObject obj = jsonObjectAll.getJSONObject("channel");

			JSONArray array = obj.getJSONArray("channel");
			for (int i = 0; i < array.length(); i++) {
				RadioTheme data = new RadioTheme();
				JSONObject object_item = (JSONObject) array.opt(i);
				if (object_item.has("id")) {
					data.setId(object_item.getString("id"));
				}

				if (object_item.has("name")) {
					data.setName(object_item.getString("name"));
				}
				if (object_item.has("description")) {
					data.setDescription(object_item.getString("description"));
				}

				if (object_item.has("leaf")) {
					data.setLeaf(object_item.getBoolean("leaf"));
				}
				if (object_item.has("status")) {
					data.setStatus(object_item.getString("status"));
				}

				if (object_item.has("showOrder")) {
					data.setShowOrder(object_item.getString("showOrder"));
				}

				if (object_item.has("havelLabel")) {
					data.setHavelLabel(object_item.getBoolean("havelLabel"));
				}

				items.add(data);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	class AsyncLoading extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ll_loading.setVisibility(View.VISIBLE);
			gridview.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Returns false when there is no stream, when parsing yields null, or when reading
			// throws.
			InputStream is = Network.getResponse(url);
			if (is == null) {
				return false;

			} else {
				try {
					String json = Network.inputStreamTOString(is, "utf-8");
					// This is set on the background thread. onPostExecute reads it on the UI
					// thread after this method returns.
					radioThemes = jieXiRadioTheme(json);
					if (radioThemes == null) {
						return false;
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return false;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {

				ll_loading.setVisibility(View.GONE);
				gridview.setVisibility(View.VISIBLE);
				ll_error.setVisibility(View.GONE);
				// A successful parse with an empty array, such as {"channel":{"channel":[]}},
				// still ends here on the error view.
				if (radioThemes != null && radioThemes.size() > 0) {
					SimAdapter simpleAdapter = new SimAdapter();
					gridview.setAdapter(simpleAdapter);
				} else {
					ll_loading.setVisibility(View.GONE);
					gridview.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
				}

			} else {

				ll_loading.setVisibility(View.GONE);
				gridview.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
			}
		}
	}

	class SimAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return radioThemes.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the RadioTheme. The click listener looks the theme up in
			// radioThemes itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView v;
			// Inflates a cell only when no recycled view is given. The child views are cached in a
			// HolderView tag so that reused cells skip findViewById.
			if (convertView == null) {
				v = new HolderView();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.gridview_items, null);

				v.tv = (TextView) convertView.findViewById(R.id.tv_text);
				v.ig = (ImageView) convertView.findViewById(R.id.iv_image);
				convertView.setTag(v);
			} else {
				v = (HolderView) convertView.getTag();
			}

			// Items beyond the icon list reuse the last icon
			if (icons.length > position) {
				v.ig.setImageResource(icons[position]);
			} else {
				// For example, position 20 has no entry of its own and gets icons[13].
				v.ig.setImageResource(icons[icons.length - 1]);
			}
			v.tv.setText(radioThemes.get(position).getName());

			return convertView;
		}

		class HolderView {
			ImageView ig;
			TextView tv;
		}

	}


}

/*
 * Fetches the channel themes for the rd_inter alias as JSON, turns each array entry into a
 * RadioTheme and lists their names, opening MyRadioListActivity with the id and name of a tapped
 * row. It reuses the fragment_china_radio layout. onCreateView builds the view once and starts
 * AsyncLoading, whose callbacks switch among the loading, list and error panels; tapping the error
 * panel starts a new load. The radioThemes field links the steps: the background parse assigns it,
 * and SimAdapter and the click listener read it.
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
import android.widget.LinearLayout;
import android.widget.ListView;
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

/**
 * 港澳台和国际
 */
public class ForeignRadioFragment extends Fragment {
    public static final String ARG_PLANET_NUMBER = "planet_number";

    /**
     * Returns a new instance of this fragment with the given key as argument.
     */
    public static final Fragment newInstance(String key) {
        // The key is stored in the arguments Bundle under "key", so it is kept when the framework
        // re-creates the fragment.
        Fragment fragment = new ForeignRadioFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Cached so that repeated onCreateView calls reuse one view and do not start another load.
     */
    View rootView;
    ListView listview;
    LinearLayout ll_loading; // 下载数据
    LinearLayout ll_error;
    /**
     * Concatenated once per instance from PlayerApp.appVersion at construction; only the alias
     * value sets it apart from the other fragment's request.
     */
    String url = "http://api.radio.example:8080/audible-book/service/audioBooks/getChannels?"
            + PlayerApp.appVersion + "&alias=rd_inter";
    /**
     * Stays null until a load succeeds in parsing; each load, retries included, swaps in a new
     * list.
     */
    ArrayList<RadioTheme> radioThemes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflation, view lookup, the first load and listener setup happen only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_china_radio,
                    container, false);
            listview = (ListView) rootView.findViewById(R.id.listview);
            ll_loading = (LinearLayout) rootView.findViewById(R.id.ll_loading);
            ll_error = (LinearLayout) rootView.findViewById(R.id.ll_error);
            // 下载数据
            new AsyncLoading().execute((Void) null);
            setup();
        }
        // The cached view may still belong to the old container; Android refuses a child that
        // already has a parent, so it is removed first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void setup() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions past the current list are ignored; otherwise the theme's id and name
                // go to MyRadioListActivity as extras.
                if (radioThemes.size() > position) {
                    Intent intent = new Intent(getActivity(),
                            MyRadioListActivity.class);
                    intent.putExtra("channelId", radioThemes.get(position)
                            .getId());
                    intent.putExtra("name", radioThemes.get(position).getName());
                    startActivity(intent);
                }
            }
        });
        ll_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new AsyncTask object is needed for each run, since one instance can execute
                // only once; the result replaces radioThemes.
                new AsyncLoading().execute((Void) null);
            }
        });
    }

    /**
     * 解析专辑主题数据 RadioTheme
     */
    public ArrayList<RadioTheme> jieXiRadioTheme(String json) {
        // Null input returns null, which doInBackground treats as failure.
        if (json == null) {
            return null;
        } else {
            ArrayList<RadioTheme> radioThemes = new ArrayList<RadioTheme>();
            try {
                // The top-level value must be an object holding "channel" with a "channel" array
                // inside; any other value throws ClassCastException, which doInBackground catches.
                JSONObject json_head = (JSONObject) new JSONTokener(json)
                        .nextValue();
                JSONArray json_themes = json_head.getJSONObject("channel")
                        .getJSONArray("channel");
                for (int i = 0; i < json_themes.length(); i++) {
                    RadioTheme data = new RadioTheme();
                    // Each entry is cast to an object, and each key that is missing simply leaves
                    // its setter uncalled.
                    JSONObject object_item = (JSONObject) json_themes.opt(i);
                    if (object_item.has("id")) {
                        data.setId(object_item.getString("id"));
                    }
                    if (object_item.has("name")) {
                        data.setName(object_item.getString("name"));
                    }
                    if (object_item.has("description")) {
                        data.setDescription(object_item
                                .getString("description"));
                    }
                    if (object_item.has("leaf")) {
                        // Accepts a JSON boolean or the text "true"/"false"; any other value
                        // throws JSONException.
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
                    radioThemes.add(data);
                }
                return radioThemes;
            } catch (JSONException e) {
                e.printStackTrace();
                return radioThemes;
            }
        }
    }

    class AsyncLoading extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ll_loading.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            ll_error.setVisibility(View.GONE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Without a stream there is nothing to parse, so the load fails at once.
            InputStream input = Network.getResponse(url);
            if (input == null) {
                return false;
            }
            try {
                String result = Network
                        .inputStreamTOString(input, "utf-8");
                // The field is written from the background thread; an exception while reading or
                // parsing skips to return false.
                radioThemes = jieXiRadioTheme(result);
                if (radioThemes == null) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A successful parse can still yield an empty list, which shows the error panel; only
            // a non-empty list gets a new adapter.
            if (result) {
                ll_loading.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                ll_error.setVisibility(View.GONE);
                if (radioThemes == null || radioThemes.size() <= 0) {
                    ll_loading.setVisibility(View.GONE);
                    listview.setVisibility(View.GONE);
                    ll_error.setVisibility(View.VISIBLE);
                } else {
                    SimAdapter simpleAdapter = new SimAdapter();
                    listview.setAdapter(simpleAdapter);
                }
            } else {
                ll_loading.setVisibility(View.GONE);
                listview.setVisibility(View.GONE);
                ll_error.setVisibility(View.VISIBLE);
            }
        }
    }

    class SimAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the field on each call, so the count matches the list from the latest load.
            return radioThemes.size();
        }

        @Override
        public Object getItem(int position) {
            // Hands back the position, not the theme; other code indexes radioThemes itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView v = null;
            // The holder kept in a recycled row's tag saves a findViewById call on every bind
            // after the first inflation.
            if (convertView == null) {
                v = new HolderView();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.listview_items, null);
                v.tv = (TextView) convertView.findViewById(R.id.tv_text);
                convertView.setTag(v);
            } else {
                v = (HolderView) convertView.getTag();
            }
            v.tv.setText(radioThemes.get(position).getName());
            return convertView;
        }

        class HolderView {
            TextView tv;
        }
    }
}

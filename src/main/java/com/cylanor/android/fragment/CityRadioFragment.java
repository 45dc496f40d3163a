/*
 * Downloads a JSON document of channel themes for the rd_china alias, parses it into RadioTheme
 * objects and shows their names in a ListView. onCreateView inflates the layout once, starts
 * AsyncLoading and wires the listeners in setup. AsyncLoading switches among three panels: the
 * loading panel while the request runs, then either the list (backed by SimAdapter) or the error
 * panel, which starts a new load when tapped. radioThemes is the shared state: doInBackground
 * assigns it, and the adapter and the item click listener read it.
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

public class CityRadioFragment extends Fragment {
    public static final String ARG_PLANET_NUMBER = "planet_number";

    /**
     * Returns a new instance of this fragment with the given key as argument.
     */
    public static final Fragment newInstance(String key) {
        // The key goes into the arguments Bundle under "key", which the framework keeps when it
        // re-creates the fragment.
        Fragment fragment = new CityRadioFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept across onCreateView calls, so the layout is inflated and the first load started only
     * once per fragment instance.
     */
    View rootView;
    ListView listview;
    LinearLayout ll_loading; // 下载数据
    LinearLayout ll_error;
    /**
     * Built once per instance from PlayerApp.appVersion when the fragment is constructed; it
     * differs from the other fragment's request only in the alias value.
     */
    String url = "http://api.radio.example:8080/audible-book/service/audioBooks/getChannels?"
            + PlayerApp.appVersion + "&alias=rd_china";
    /**
     * Null until a load parses a response; each load, including a retry, replaces the whole list
     * rather than adding to it.
     */
    ArrayList<RadioTheme> radioThemes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only the first call inflates and starts loading; later calls return the same cached
        // view.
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
        // A cached rootView may still be attached to the previous container, and Android will not
        // add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void setup() {
        // item 点击事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Skips positions past the list currently held; the tapped theme's id and name are
                // passed as extras to MyRadioListActivity.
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
        // 错误信息
        ll_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh task, since an AsyncTask instance can run only once; it reloads
                // and replaces radioThemes.
                new AsyncLoading().execute((Void) null);
            }
        });
    }

    /**
     * 解析专辑主题数据 RadioTheme
     */
    public ArrayList<RadioTheme> jieXiRadioTheme(String json) {
        // A null input yields null, which doInBackground reports as failure.
        if (json == null) {
            return null;
        } else {
            ArrayList<RadioTheme> radioThemes = new ArrayList<RadioTheme>();
            try {
                // Expects a top-level object shaped like {"channel":{"channel":[...]}}; a
                // non-object value fails the cast with ClassCastException, which is caught in
                // doInBackground, not here.
                JSONObject json_head = (JSONObject) new JSONTokener(json)
                        .nextValue();
                JSONArray json_themes = json_head.getJSONObject("channel")
                        .getJSONArray("channel");
                for (int i = 0; i < json_themes.length(); i++) {
                    RadioTheme data = new RadioTheme();
                    // Each element is cast to an object; a key that is absent leaves its setter
                    // uncalled, so only the fields present are filled.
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
                        // getBoolean accepts a JSON boolean or the strings "true"/"false"; any
                        // other value throws JSONException.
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
            // A null stream is reported as failure without any parsing.
            InputStream input = Network.getResponse(url);
            if (input == null) {
                return false;
            }
            try {
                String result = Network
                        .inputStreamTOString(input, "utf-8");
                // Assigns the shared field from the background thread; any exception while reading
                // or parsing falls through to return false.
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
            // True means the parse returned a list, but it may be empty; an empty list still ends
            // on the error panel, and only a non-empty one gets a new adapter.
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
            // Reads the field at call time, so the count follows whichever list the last load
            // assigned.
            return radioThemes.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the RadioTheme; the click listener and getView read
            // radioThemes directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView v = null;
            // A recycled row carries its TextView in its tag, so findViewById runs only when a row
            // is first inflated.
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

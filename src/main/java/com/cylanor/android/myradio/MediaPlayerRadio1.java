/*
 * Plays an audio stream for a book id passed in the intent extras, shows a list parsed from a
 * play-menu response, and shows a comment count in the menu. onCreate and onNewIntent read the
 * extras and start GetRadioAddress, whose response reaches rHandler; rHandler parses the "chapter"
 * array, takes the first audioURL into path and calls getAddressPlayer. That method either acts on
 * the static player and closes the activity, or starts playback, requests the play menu, starts
 * StartRadioService1 and registers UpdateReceiver. Player events and the menu response go through
 * handler, which rebroadcasts them as "cn.lgy.update.radio" intents that UpdateReceiver turns into
 * view updates.
 */
package com.cylanor.android.myradio;

import android.app.ActionBar;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.socialization.CommentFilter;
import cn.sharesdk.socialization.CommentListPage;
import cn.sharesdk.socialization.Socialization;

import com.cylanor.android.been.JieMuList;
import com.cylanor.android.been.RadioInfo;
import com.cylanor.android.file.util.WiFiSet;
import com.cylanor.android.myradio.service.StartRadioService1;
import com.cylanor.android.util.Network;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayerRadio1 extends Activity {

	/**
	 * Static and public, so it is shared by every instance of this activity; cancel, playAudio and
	 * the CONTROL_MDI3 branch release it before replacing or clearing it, and the image click
	 * listener reads it to choose the icon.
	 */
	public static MediaPlayer mMediaPlayer;
	private static final String TAG = "MediaPlayerDemo";

	private static final int LOCAL_AUDIO = 1;
	private static final int STREAM_AUDIO = 2;
	private static final int RESOURCES_AUDIO = 3;
	private static final int LOCAL_VIDEO = 4;
	private static final int STREAM_VIDEO = 5;

	ArrayList<String> detailList;
	ArrayList<String> list;
	private TextView tx;
	private ListView lv_jiemu;
	private int downloadRate;
	/**
	 * cancel and the CONTROL_MDI3 branch both remove the notification posted under this id.
	 */
	public static final int notifyid = 1;
	private ArrayList<JieMuList> jiemuItems;
	Bundle bundle;
	String flag;
	private TextView tv_nojiemu, tv_titile;
	private ProgressBar pb;
	private UpdateReceiver myReceiver;
	private static final String MEDIA = "media";
	/**
	 * Starts as the "path" extra, then rHandler overwrites it with the first chapter's audioURL
	 * before playAudio and StartService read it.
	 */
	private String path = "";
	private String title = "";
	String id = "";
	private String program = "";
	/**
	 * Copied from id and used as the comment topic by GetCommentList and initQuickCommentListPage.
	 */
	private String key = "";
	private OnekeyShare oks;
	Socialization socialization;
	private CommentFilter filter;
	private ImageView iv_media;
	private View.OnClickListener mediaClick;
	Menu menu;

	/**
	 * Runs on the UI thread: what 0 from GetRadioAddress shows the loading text and spinner, and
	 * what 1 carries the raw response under "result".
	 */
	Handler rHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				tx.setText("正在加载地址");
				pb.setVisibility(View.VISIBLE);
				break;

			case 1:
				String json = msg.getData().getString("result");
				// A parse failure and an empty "chapter" array both lead to the failure toast and
				// finish; for example, a failed request leaves the response empty, new
				// JSONObject("") throws, and jieXiJson returns false.
				boolean result = jieXiJson(json);
				if (result && radioList.size() > 0) {
					// Only the first chapter is played; the other entries in radioList are not
					// read here.
					path = radioList.get(0).getAudioURL();
					getAddressPlayer();
				} else {
					Toast.makeText(MediaPlayerRadio1.this, "播放失败", Toast.LENGTH_SHORT).show();
					MediaPlayerRadio1.this.finish();
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Reassigned by onInfoListener for each status message; the handleMessage parameters shadow
	 * it.
	 */
	Message msg;

	/**
	 * Receives the signal from GetCommentList after list has been assigned and writes the count
	 * into the comment menu item, e.g. three comments give "评论(3)".
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// list is filled by GetCommentList off the UI thread; null shows a count of 0. menu is assigned
			// before GetCommentList starts, so it is set when this message arrives.
			if (list != null) {
				for (int j = 0; j < list.size(); j++) {
				}
				menu.findItem(R.id.tv_comment).setTitle(
						"评论(" + list.size() + ")");
			} else {
				menu.findItem(R.id.tv_comment).setTitle("评论(0)");
			}

		};
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Runs first, so a player left by an earlier instance is released and its notification
		// removed before anything new starts.
		cancel();

		// When the Vitamio libraries are not ready this returns false and onCreate stops before
		// setContentView, so no views, share setup or fetch happen.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		ShareSDK.initSDK(this);
		ShareSDK.registerService(Socialization.class);
		setContentView(R.layout.activity_playradio);

		tx = (TextView) findViewById(R.id.tx);
		lv_jiemu = (ListView) findViewById(R.id.lv_jiemu);
		tv_nojiemu = (TextView) findViewById(R.id.tv_nojiemu);
		tv_titile = (TextView) findViewById(R.id.tv_titile);
		pb = (ProgressBar) findViewById(R.id.pb_progress);
		iv_media = (ImageView) findViewById(R.id.iv_media);
		// Kept in mediaClick so onNewIntent can attach it to the re-inflated image. Icon and
		// status come from isPlaying before the service is started with flag "3": a playing player
		// gets the play icon and paused text.
		iv_media.setOnClickListener(mediaClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (mMediaPlayer != null) {
					if (mMediaPlayer.isPlaying()) {
						iv_media.setImageResource(R.drawable.icon_paly);
						tx.setText("已暂停");
					} else {
						iv_media.setImageResource(R.drawable.icon_pasue);
						tx.setText("正在播放");
					}
				}

				StartService("3");
			}
		});
		iv_media.setImageResource(R.drawable.icon_pasue);
		bundle = getIntent().getExtras();
		if (bundle != null) {
			// The four extras must all be present: Bundle.get returns null for a missing key and
			// toString then throws.
			path = bundle.get("path").toString();
			title = bundle.get("title").toString();
			program = bundle.get("program").toString();
			id = bundle.get("id").toString();
			key = id;
			// The network request runs off the UI thread; its result arrives on rHandler, which
			// decides the next step.
			GetRadioAddress getRadioAddress = new GetRadioAddress(id);
			getRadioAddress.start();
		} else {
			Toast.makeText(this, "未能获取到播放地址", Toast.LENGTH_SHORT).show();
		}

		initActionBar("电台");
		socialization = ShareSDK.getService(Socialization.class);

		WiFiSet.setWifiNeverSleep(MediaPlayerRadio1.this);
	}

	/**
	 * Called only from rHandler after a chapter address was parsed. The "isNotification" extra
	 * selects the branch: CONTROL_MDI2 toggles the shared player and closes, CONTROL_MDI3 releases
	 * it, removes the notification and closes, and any other value starts playback; getInt yields
	 * 0 when the extra is absent.
	 */
	private void getAddressPlayer() {
		tv_titile.setText(title);
		if (bundle.getInt("isNotification") == StartRadioService1.CONTROL_MDI2) {
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
				} else {
					mMediaPlayer.start();
				}
			}

			this.finish();
		} else if (bundle.getInt("isNotification") == StartRadioService1.CONTROL_MDI3) {

			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			NotificationManager mNotificationManager = (NotificationManager) MediaPlayerRadio1.this
					.getApplicationContext().getSystemService(
							Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(notifyid);
			this.finish();
		} else {

			// playAudio creates the player before StartService sends flag "1" with the updated
			// path, while the menu request runs on its own thread.
			playAudio(path);
			getProgram(program);
			StartService("1");
			// The receiver is registered only on this branch, which is why onDestroy checks
			// myReceiver for null. One that an earlier request registered is unregistered first.
			if (myReceiver != null)
				this.unregisterReceiver(myReceiver);
			myReceiver = new UpdateReceiver(
					MediaPlayerRadio1.this);
			myReceiver.registerAction("cn.lgy.update.radio");
		}
	}

	ArrayList<RadioInfo> radioList;

	/**
	 * Replaces radioList with a new list holding one RadioInfo per "chapter" element, copying only
	 * the keys each element has. A JSONException returns false, and entries added before it stay
	 * in radioList.
	 */
	private boolean jieXiJson(String response) {
		radioList = new ArrayList<RadioInfo>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONArray jsonArray = jsonObject.getJSONArray("chapter");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = (JSONObject) jsonArray.opt(i);
				RadioInfo radioInfo = new RadioInfo();
				if (object.has("id")) {
					radioInfo.setId(object.getString("id"));
				}

				if (object.has("title")) {
					radioInfo.setTitle(object.getString("title"));
				}
				if (object.has("readCount")) {
					radioInfo.setReadCount(object.getString("readCount"));
				}
				if (object.has("number")) {
					radioInfo.setNumber(object.getString("number"));
				}
				if (object.has("audioURL")) {
					radioInfo.setAudioURL(object.getString("audioURL"));
				}
				if (object.has("createdTime")) {
					radioInfo.setCreatedTime(object.getString("createdTime"));
				}
				if (object.has("hasVideo")) {
					radioInfo.setHasVideo(object.getString("hasVideo"));
				}
				radioList.add(radioInfo);

			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		setContentView(R.layout.activity_playradio);
		tx = (TextView) findViewById(R.id.tx);
		lv_jiemu = (ListView) findViewById(R.id.lv_jiemu);
		tv_nojiemu = (TextView) findViewById(R.id.tv_nojiemu);
		tv_titile = (TextView) findViewById(R.id.tv_titile);
		pb = (ProgressBar) findViewById(R.id.pb_progress);
		iv_media = (ImageView) findViewById(R.id.iv_media);
		iv_media.setOnClickListener(mediaClick);
		iv_media.setImageResource(R.drawable.icon_pasue);

		// The field takes the new extras, so getAddressPlayer acts on this intent's isNotification.
		bundle = intent.getExtras();
		if (bundle != null) {
			path = bundle.get("path").toString();
			title = bundle.get("title").toString();
			program = bundle.get("program").toString();
			id = bundle.get("id").toString();
			key = id;
			GetRadioAddress getRadioAddress = new GetRadioAddress(id);
			getRadioAddress.start();// 开启线程获取播放地址

		} else {
			Toast.makeText(this, "未能获取到播放地址", Toast.LENGTH_SHORT).show();
		}
		initActionBar("电台");

	}

	// 服务后台播放
	private void StartService(String flag) {

		Intent sintent = new Intent(
				MediaPlayerRadio1.this,
				StartRadioService1.class);
		sintent.putExtra("url", path);
		sintent.putExtra("flag", flag);
		sintent.putExtra("title", title);

		sintent.putExtra("id", id);
		sintent.putExtra("program", program);
		this.startService(sintent);
	}

	/**
	 * Does nothing when no player exists; otherwise it releases and nulls the shared player and
	 * removes the notification.
	 */
	public void cancel() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;

			NotificationManager mNotificationManager = (NotificationManager) MediaPlayerRadio1.this
					.getApplicationContext().getSystemService(
							Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(notifyid);
		}
	}

	// 请求节目单
	private void getProgram(String program) {
		new Thread() {
			public void run() {
				String url = "http://api.radio-app.example:8080/audible-book/service/audioBooks/getRadioPlayMenu?"
						+ PlayerApp.appVersion + "&bookId=" + id;
				String sResult = "";
				try {
					sResult = Network.inputStreamTOString(
							Network.getResponse(url), "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				Bundle b = new Bundle();// 存放数据
				msg.what = 2;
				b.putString("message", sResult);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * An empty url only shows a toast and leaves the player untouched. Otherwise prepareAsync
	 * returns at once, what 0 broadcasts the connecting text, and onPreparedListener starts
	 * playback once preparation completes.
	 */
	public void playAudio(String url) {
		try {
			if ("".equals(url)) {
				Toast.makeText(this, "获取播放地址失败，请重试 ", Toast.LENGTH_LONG)
						.show();
			} else {
				/*
				 * Release the player of an earlier request, create a new media player and set
				 * the listeners
				 */

				if (mMediaPlayer != null)
					mMediaPlayer.release();
				mMediaPlayer = new MediaPlayer(this);
				mMediaPlayer.setDataSource(url);
				mMediaPlayer.prepareAsync();
				handler.sendEmptyMessage(0);
				mMediaPlayer.setOnPreparedListener(onPreparedListener);
				mMediaPlayer.setOnInfoListener(onInfoListener);

			}

		} catch (Exception e) {
			// setDataSource and prepare failures are only logged here; mMediaPlayer then holds the
			// new, unprepared player.
			Log.e(TAG, "error: " + e.getMessage(), e);
		}
	}

	/**
	 * Starts playback when asynchronous preparation completes; an IllegalStateException from start
	 * is printed, not rethrown.
	 */
	MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			try {
				mp.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Turns player info events into what 1 messages for handler, which broadcasts them so
	 * UpdateReceiver sets tx. Buffering start, buffering end and rate changes report playing and
	 * hide the spinner; other events report buffer progress. Every event returns true.
	 */
	MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			Log.i("MediaPlayerRadio", "what:" + what + " extra:" + extra);
			Bundle data;
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				mp.start();
				msg = new Message();
				msg.what = 1;
				data = new Bundle();
				data.putString("message", "正在播放");
				pb.setVisibility(View.GONE);
				msg.setData(data);
				handler.sendMessage(msg);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				if (!mp.isPlaying()) {
					mp.start();
				}
				msg = new Message();
				msg.what = 1;
				data = new Bundle();
				data.putString("message", "正在播放");
				pb.setVisibility(View.GONE);
				msg.setData(data);
				handler.sendMessage(msg);
				break;
			case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
				// The reported rate is stored in downloadRate, and status is sent only while playing.
				downloadRate = extra;
				if (mp.isPlaying()) {
					msg = new Message();
					msg.what = 1;
					data = new Bundle();
					data.putString("message", "正在播放");
					pb.setVisibility(View.GONE);
					msg.setData(data);
					handler.sendMessage(msg);

				}

				break;
			default:
				// Below 100 the status is the percent followed by the event code, e.g. progress 45
				// with what 3 gives "45%  3"; at exactly 100 the spinner is shown with the loading
				// text. Both paths start the player when it is not playing.
				int per = mp.getBufferProgress();
				if (per != 100) {
					if (!mMediaPlayer.isPlaying()) {
						mMediaPlayer.start();
					}
					msg = new Message();
					msg.what = 1;
					data = new Bundle();
					data.putString("message", per + "%" + "  " + what);
					msg.setData(data);
					handler.sendMessage(msg);

				} else {
					if (!mMediaPlayer.isPlaying()) {
						mMediaPlayer.start();
					}
					msg = new Message();
					msg.what = 1;
					data = new Bundle();
					pb.setVisibility(View.VISIBLE);
					data.putString("message", "加载中...");
					msg.setData(data);
					handler.sendMessage(msg);
				}

				break;
			}
			return true;
		}
	};

	/**
	 * Turns what codes into "cn.lgy.update.radio" broadcasts that setPackage limits to this app: 0
	 * sends the connecting text, 1 the given status, 2 the play-menu body, 3 a fixed failure text.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			String message;
			Intent mintent;
			switch (msg.what) {
			case 0:
				Intent sintent = new Intent();
				sintent.setAction("cn.lgy.update.radio");
				sintent.setPackage(MediaPlayerRadio1.this.getPackageName());
				sintent.putExtra("message", "正在连接...");
				MediaPlayerRadio1.this.sendBroadcast(sintent);
				break;
			case 1:
				message = msg.getData().getString("message");
				Intent intent = new Intent();
				intent.setAction("cn.lgy.update.radio");
				intent.setPackage(MediaPlayerRadio1.this.getPackageName());
				intent.putExtra("message", message);
				MediaPlayerRadio1.this.sendBroadcast(intent);
				break;
			case 2:
				message = msg.getData().getString("message");

				mintent = new Intent();
				mintent.setAction("cn.lgy.update.radio");
				mintent.setPackage(MediaPlayerRadio1.this.getPackageName());
				// UpdateReceiver only checks whether "isJiemuList" is present and parses the copy
				// stored under "message".
				mintent.putExtra("isJiemuList", message);
				mintent.putExtra("message", message);
				MediaPlayerRadio1.this.sendBroadcast(mintent);
				break;

			case 3:
				mintent = new Intent();
				mintent.setAction("cn.lgy.update.radio");
				mintent.setPackage(MediaPlayerRadio1.this.getPackageName());
				mintent.putExtra("message", "获取播放地址失败，请重试");
				MediaPlayerRadio1.this.sendBroadcast(mintent);
				break;

			}
		}
	};

	/**
	 * The home button is shown as up; onOptionsItemSelected finishes the activity when
	 * android.R.id.home is selected.
	 */
	private void initActionBar(String title) {
		// 关于ActionBar的一些设置
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);// 设置首页按钮可点击
		actionBar.setDisplayHomeAsUpEnabled(true);// 显示返回箭头
		actionBar.setTitle(title);// 设置标题
	}

	/**
	 * Signals rHandler to show loading, requests up to 1000 chapters of the book on page 1, and
	 * posts the body as what 1; a network exception leaves the body empty, which jieXiJson
	 * rejects.
	 */
	private class GetRadioAddress extends Thread {
		String id;

		public GetRadioAddress(String id) {
			super();
			this.id = id;
		}

		@Override
		public void run() {
			rHandler.sendEmptyMessage(0);
			String url = "http://api.radio-app.example:8080/audible-book/service/audioBooks/getBookChaptersByPage?"
					+ PlayerApp.appVersion
					+ "&market=k-update&bookId="
					+ id
					+ "&pageSize=1000&pageIndex=1";

			String sResult = "";
			try {

				sResult = Network.inputStreamTOString(
						Network.getResponse(url), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}

			Message msg = new Message();
			Bundle b = new Bundle();// 存放数据
			msg.what = 1;
			b.putString("result", sResult);

			msg.setData(b);
			rHandler.sendMessage(msg);
		}
	}

	/**
	 * Fetches the comments for key on a worker thread and assigns list before messaging mHandler,
	 * so the count it writes comes from this fetch.
	 */
	private class GetCommentList extends Thread {
		@Override
		public void run() {

			list = socialization.getCommentList(key);
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.radio_comment, menu);
		this.menu = menu;
		GetCommentList getSize = new GetCommentList();
		getSize.start();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		case R.id.tv_comment:
			initQuickCommentListPage();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/** 进入评论列表页面 */
	private void initQuickCommentListPage() {
		// 进入评论列表页
		CommentListPage page = new CommentListPage();
		page.setTopic(key, title, "", "示例作者");
		CommentFilter.Builder builder = new CommentFilter.Builder();
		builder.append(new CommentFilter.FilterItem() {

			public boolean onFilter(String comment) {
				return TextUtils.isEmpty(comment)
						|| comment.trim().length() <= 0
						|| comment.trim().toLowerCase().equals("null");
			}

			public int getFilterCode() {
				return 0;
			}
		});
		builder.append(new CommentFilter.FilterItem() {

			public boolean onFilter(String comment) {
				boolean ret = false;
				if (comment != null) {
					String text = comment.trim();
					String temp = cn.sharesdk.framework.utils.R.toWordText(
							text, 140);
					if (temp.length() != text.length()) {
						ret = true;
					}
				}
				return ret;
			}

			public int getFilterCode() {
				return 0;
			}
		});
		filter = builder.build();
		page.setCommentFilter(filter);
		page.show(this, null);
	}

	/**
	 * Builds a synchronously prepared player from a raw resource and closes the descriptor after
	 * setDataSource; I/O, argument and security failures are logged and return null.
	 */
	public MediaPlayer createMediaPlayer(Context context, int resid) {
		try {
			AssetFileDescriptor afd = context.getResources()
					.openRawResourceFd(resid);
			MediaPlayer mp = new MediaPlayer(context);
			mp.setDataSource(afd.getFileDescriptor());
			afd.close();
			mp.prepare();
			return mp;
		} catch (IOException ex) {
			Log.d(TAG, "create failed:", ex);
		} catch (IllegalArgumentException ex) {
			Log.d(TAG, "create failed:", ex);
		} catch (SecurityException ex) {
			Log.d(TAG, "create failed:", ex);
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myReceiver != null) {
			this.unregisterReceiver(myReceiver);
		}

		if (mMediaPlayer != null) {
			mMediaPlayer.isPlaying();
		}

	}

	// 解析节目单
	private void jieXiJieMuJson(String response) {
		JSONObject jsonObject;
		jiemuItems = new ArrayList<JieMuList>();
		try {
			jsonObject = new JSONObject(response);
			// Entries are read only when result equals "SUCCEED"; otherwise jiemuItems stays
			// empty.
			if (jsonObject.getString("result").equals("SUCCEED")) {
				JSONArray jsonArray = jsonObject.getJSONArray("playMenu");
				for (int i = 0; i < jsonArray.length(); i++) {
					JieMuList jiemuList = new JieMuList();
					JSONObject object = (JSONObject) jsonArray.opt(i);

					if (object.has("showOrder"))
						jiemuList.setShowOrder(object.getString("showOrder"));
					if (object.has("playTime"))
						jiemuList.setPlayTime(object.getString("playTime"));
					if (object.has("broadcastName"))
						jiemuList.setBroadcastName(object
								.getString("broadcastName"));
					if (object.has("djName"))
						jiemuList.setDjName(object.getString("djName"));
					if (object.has("vuid"))
						jiemuList.setVuid(object.getString("vuid"));
					if (object.has("vname"))
						jiemuList.setVname(object.getString("vname"));
					jiemuItems.add(jiemuList);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Registered on the activity by registerAction and delivered on the main thread, so onReceive
	 * updates views directly. With "isJiemuList" present, a "0" message hides the list and shows
	 * the placeholder, and any other message is parsed and bound to a new adapter; without it the
	 * message becomes the status text.
	 */
	class UpdateReceiver extends BroadcastReceiver {
		// update the ui
		private MediaPlayerRadio1 context;

		public UpdateReceiver(MediaPlayerRadio1 context) {
			this.context = context;
		}

		public void registerAction(String action) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(action);
			context.registerReceiver(this, intentFilter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(UpdateReceiver.class.getSimpleName(), intent.getAction());
			if (intent.getAction().equals("cn.lgy.update.radio")) {
				if (intent.getExtras().containsKey("isJiemuList")) {
					String arg = intent.getExtras().getString("message");
					if (!arg.equals("0")) {
						jieXiJieMuJson(arg);
						JieMuAdapter jiemuAdapter = new JieMuAdapter();
						lv_jiemu.setAdapter(jiemuAdapter);
						tv_nojiemu.setVisibility(View.GONE);
						lv_jiemu.setVisibility(View.VISIBLE);
					} else {
						jiemuItems = new ArrayList<JieMuList>();
						tv_nojiemu.setVisibility(View.VISIBLE);
						lv_jiemu.setVisibility(View.GONE);
					}

				} else {
					String arg = intent.getExtras().getString("message");
					tx.setText(arg);
				}

			}
		}
	}

	/**
	 * One row per jiemuItems entry showing playTime and broadcastName separated by two spaces.
	 */
	private class JieMuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is read from jiemuItems on every call, so replacing that list changes
			// what the adapter shows.
			return jiemuItems.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position, not a JieMuList; callers must index jiemuItems
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			// A recycled row keeps its HolderView in the tag, so only newly inflated rows run
			// findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(MediaPlayerRadio1.this)
						.inflate(R.layout.item_listview_jiemu, null);
				holderView = new HolderView();
				// 节目名称
				holderView.tv_jiemu = (TextView) convertView
						.findViewById(R.id.tv_jiemu);

				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			holderView.tv_jiemu.setText(jiemuItems.get(position)
					.getPlayTime()
					+ "  "
					+ jiemuItems.get(position).getBroadcastName());
			return convertView;
		}

		class HolderView {
			public TextView tv_jiemu;
		}

	}
}

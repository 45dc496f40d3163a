/*
 * Robolectric tests of the player activity MediaPlayerRadio1 and its playback service
 * StartRadioService1, run against the test radio API server. The service is created by hand before
 * each test. Robolectric only records startService calls, so deliverStartedService and send hand
 * the recorded intents to onStartCommand themselves. Playback is observed through the static
 * MediaPlayerRadio1.mMediaPlayer, the status text R.id.tx, the play button's icon and the
 * service's notification; a null player means playback was torn down.
 */
package com.cylanor.android.myradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylanor.android.myradio.service.StartRadioService1;

import io.vov.vitamio.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

public class MediaPlayerRadio1Test extends RadioTestCase {
	/**
	 * Created but never started, so it sees only the intents these tests hand it.
	 */
	private ServiceController<StartRadioService1> service;

	@Before
	public void createService() {
		service = Robolectric.buildService(StartRadioService1.class).create();
	}

	/**
	 * Builds the extras the player reads. path is empty, so the stream address must come from the
	 * API by id. isNotification 0 is an ordinary open, while 2 and 3 are the values that close the
	 * player.
	 */
	static Intent intent(String id, String title, int isNotification) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerRadio1.class);
		intent.putExtra("path", "");
		intent.putExtra("title", title);
		intent.putExtra("program", "");
		intent.putExtra("id", id);
		intent.putExtra("isNotification", isNotification);
		return intent;
	}

	static MediaPlayerRadio1 open(String id, String title, int isNotification) {
		// setup drives the activity through create, start, resume and visible, so its loading has
		// begun before this returns.
		return Robolectric.buildActivity(MediaPlayerRadio1.class, intent(id, title, isNotification)).setup().get();
	}

	static MediaPlayerRadio1 play(String id, String title) throws Exception {
		final MediaPlayerRadio1 activity = open(id, title, 0);
		// Waiting for 正在播放 in the status text is how these tests know playback has begun.
		waitFor(() -> "正在播放".equals(text(activity, R.id.tx)));
		return activity;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Hands the service the next intent that the app started it with, as the system does. */
	private Intent deliverStartedService() {
		// Takes the oldest recorded start, so calls must follow the order in which the app started
		// the service. The result is null when none is pending.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		service.get().onStartCommand(intent, 0, 1);
		return intent;
	}

	/** Sends an action's intent to the service that the manifest resolves it to, as the system does. */
	private void send(PendingIntent action) {
		Intent intent = shadowOf(action).getSavedIntent();
		// Resolving through the package manager checks that the manifest routes the action to
		// StartRadioService1 before the intent is delivered by hand.
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
		assertEquals(StartRadioService1.class.getName(), target.serviceInfo.name);
		service.get().onStartCommand(intent, 0, 1);
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static String statusLine(Notification notification) {
		// The first inbox-style text line carries the play state, such as 正在播放 or 已暂停.
		return notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)[0].toString();
	}

	private static int icon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playsTheRadiosFirstChapter() throws Exception {
		MediaPlayerRadio1 activity = play("1001", "北京新闻广播");
		// mMediaPlayer is static, so every player activity in the process sees the same player.
		assertTrue(MediaPlayerRadio1.mMediaPlayer.isPlaying());
		assertEquals("北京新闻广播", text(activity, R.id.tv_titile));
		Intent started = deliverStartedService();
		// Flag 1 reaches the service together with the stream URL. That URL comes from the server
		// for radio 1001, not from the empty path extra.
		assertEquals("1", started.getStringExtra("flag"));
		assertEquals("http://stream.radio.example/live/1001.m3u8", started.getStringExtra("url"));
	}

	@Test
	public void showsTheProgrammeListOrTheNoProgrammeText() throws Exception {
		MediaPlayerRadio1 activity = play("1001", "北京新闻广播");
		final ListView programmes = (ListView) activity.findViewById(R.id.lv_jiemu);
		waitFor(() -> programmes.getAdapter() != null);
		assertEquals(3, programmes.getAdapter().getCount());
		View row = programmes.getAdapter().getView(0, null, programmes);
		assertEquals("06:00  早间新闻", ((TextView) row.findViewById(R.id.tv_jiemu)).getText().toString());
		// Radio 1001 has programmes, so the list gets an adapter and the no-programme text stays
		// hidden. Radio 1002 has none, so the reverse holds.
		assertEquals(View.GONE, activity.findViewById(R.id.tv_nojiemu).getVisibility());

		MediaPlayerRadio1 none = play("1002", "北京音乐广播");
		final View noProgramme = none.findViewById(R.id.tv_nojiemu);
		waitFor(() -> noProgramme.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.lv_jiemu).getVisibility());
	}

	@Test
	public void theButtonPausesAndResumes() throws Exception {
		MediaPlayerRadio1 activity = play("1021", "上海新闻广播");
		deliverStartedService();
		ImageView button = (ImageView) activity.findViewById(R.id.iv_media);
		assertEquals(R.drawable.icon_pasue, icon(button));

		button.performClick();
		assertEquals("已暂停", text(activity, R.id.tx));
		assertEquals(R.drawable.icon_paly, icon(button));
		// Pausing starts the service again with flag 3.
		assertEquals("3", deliverStartedService().getStringExtra("flag"));
		assertFalse(MediaPlayerRadio1.mMediaPlayer.isPlaying());

		button.performClick();
		assertEquals("正在播放", text(activity, R.id.tx));
		assertEquals(R.drawable.icon_pasue, icon(button));
		// Resuming also starts the service, so its intent is consumed to keep the queue in step.
		deliverStartedService();
		assertTrue(MediaPlayerRadio1.mMediaPlayer.isPlaying());
	}

	@Test
	public void theNotificationPausesStopsAndReopensThePlayer() throws Exception {
		play("2011", "香港电台第一台");
		deliverStartedService();
		// notifyid is the id under which the service posts its notification.
		Notification notification = notifications().getNotification(StartRadioService1.notifyid);
		assertEquals("香港电台第一台", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("正在播放", statusLine(notification));
		assertEquals(2, notification.actions.length);

		// The content intent is a stack of two, with MainActivity below the player, so back from
		// the reopened player lands on the launcher. The player intent carries the radio's id and
		// title.
		Intent[] reopen = shadowOf(notification.contentIntent).getSavedIntents();
		assertEquals(MainActivity.class.getName(), reopen[0].getComponent().getClassName());
		assertEquals(MediaPlayerRadio1.class.getName(), reopen[1].getComponent().getClassName());
		assertEquals("2011", reopen[1].getStringExtra("id"));
		assertEquals("香港电台第一台", reopen[1].getStringExtra("title"));

		PendingIntent stop = notification.actions[1].actionIntent;
		// Action 0 pauses and reposts the notification with the new state. Action 1 stops.
		send(notification.actions[0].actionIntent);
		assertFalse(MediaPlayerRadio1.mMediaPlayer.isPlaying());
		assertEquals("已暂停", statusLine(notifications().getNotification(StartRadioService1.notifyid)));

		send(stop);
		// Stopping releases the static player, removes every notification and makes the service
		// stop itself.
		assertNull(MediaPlayerRadio1.mMediaPlayer);
		assertEquals(0, notifications().size());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void theNotificationsControlExtrasCloseThePlayer() throws Exception {
		// Both control values are checked. Each round plays first, so there is a player and a
		// notification to close.
		for (int isNotification = 2; isNotification <= 3; isNotification++) {
			play("1001", "北京新闻广播");
			deliverStartedService();
			final MediaPlayerRadio1 activity = open("1001", "北京新闻广播", isNotification);
			// Opening with a control value finishes the activity instead of showing playback, and
			// nothing new is started on the service.
			waitFor(() -> activity.isFinishing());
			assertNull(MediaPlayerRadio1.mMediaPlayer);
			assertEquals(0, notifications().size());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		}
	}

	@Test
	public void aNewIntentPlaysTheNewRadioOnTheNewLayoutOrStopsIt() throws Exception {
		// The controller is kept so that newIntent can deliver later intents to this same
		// activity.
		ActivityController<MediaPlayerRadio1> controller =
				Robolectric.buildActivity(MediaPlayerRadio1.class, intent("1001", "北京新闻广播", 0)).setup();
		final MediaPlayerRadio1 activity = controller.get();
		waitFor(() -> "正在播放".equals(text(activity, R.id.tx)));
		// Saved to show that the new radio gets a new MediaPlayer and that the old one stops.
		final MediaPlayer first = MediaPlayerRadio1.mMediaPlayer;

		controller.newIntent(intent("1021", "上海新闻广播", 0));
		waitFor(() -> MediaPlayerRadio1.mMediaPlayer != first && "正在播放".equals(text(activity, R.id.tx)));
		assertFalse(first.isPlaying());
		assertEquals("上海新闻广播", text(activity, R.id.tv_titile));
		// A tap after the switch pauses the new radio, so the button acts on the current player.
		activity.findViewById(R.id.iv_media).performClick();
		assertEquals("已暂停", text(activity, R.id.tx));

		// A control value delivered through newIntent also finishes the activity and clears the
		// player.
		controller.newIntent(intent("1021", "上海新闻广播", 3));
		waitFor(() -> activity.isFinishing());
		assertNull(MediaPlayerRadio1.mMediaPlayer);
	}

	@Test
	public void aRadioWithoutChaptersOrAnIntentWithoutExtrasIsNotPlayed() throws Exception {
		// Radio 1003 has no chapters in the test data, so the player shows the toast 播放失败,
		// finishes and leaves no player.
		final MediaPlayerRadio1 noChapters = open("1003", "北京交通广播", 0);
		waitFor(() -> noChapters.isFinishing());
		assertEquals("播放失败", ShadowToast.getTextOfLatestToast());
		assertNull(MediaPlayerRadio1.mMediaPlayer);

		// An intent with no extras at all gets the 未能获取到播放地址 toast. It is checked right after
		// setup, without waiting, so it must be shown during setup.
		Robolectric.buildActivity(MediaPlayerRadio1.class, new Intent()).setup();
		assertEquals("未能获取到播放地址", ShadowToast.getTextOfLatestToast());
	}
}

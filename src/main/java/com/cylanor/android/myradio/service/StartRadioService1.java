/*
 * Controls radio playback from a background service driven by start intents, whose "flag" extra
 * picks the action: "1" posts the playing notification, "2" releases the player held in
 * MediaPlayerRadio1's static field, cancels the notification and stops the service, and "3"
 * toggles pause and play and refreshes the notification. The notification's buttons send start
 * intents back here with flags "3" and "2", carrying the current title, url, id and program fields
 * so the next command gets the same values. Tapping the notification body opens MediaPlayerRadio1
 * with that data. Binding is not offered.
 */
package com.cylanor.android.myradio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.cylanor.android.myradio.MediaPlayerRadio1;
import com.cylanor.android.myradio.R;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;

/**
 * 客户端以后台服务的方式开启
 */
public class StartRadioService1 extends Service {
	public static final String TAG = "StartRadioService";
	/**
	 * The one notification id used for both notify and cancel, so each setMsgNotification call
	 * replaces the shown notification instead of adding another.
	 */
	public static final int notifyid = 1;
	
	public static final String UPDATE_JM = "update_jm";
	/**
	 * These values go out as the "isNotification" extra and also serve as PendingIntent request
	 * codes.
	 */
	public static final int CONTROL_MDI1 = 1;
	public static final int CONTROL_MDI2 = 2;
	public static final int CONTROL_MDI3 = 3;
	
	/**
	 * Overwritten by every start command with a non-null intent; the pending intents built later
	 * copy whatever values they hold then.
	 */
	String url,flag,title,program,id;
	
	Notification mNotification;
	NotificationManager mNotificationManager;
	RemoteViews contentView;
	private int extras;
	
	MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			try {
				mp.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override 
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as when the system restarts the service, skips all handling and returns
		// 0.
		int result = 0;
		if(intent != null){
			//播放页面调用的方法
			url = intent.getExtras().getString("url");
			flag = intent.getExtras().getString("flag");
			title = intent.getExtras().getString("title");
			program = intent.getExtras().getString("program");
			id = intent.getExtras().getString("id");
			if(flag.equals("1")){//第一次开启
				setMsgNotification(title, program,1,false);
			}else if(flag.equals("2")){//关闭
				// Nulling the shared static field after release lets other code see that no player
				// exists.
				if(MediaPlayerRadio1.mMediaPlayer != null){
					MediaPlayerRadio1.mMediaPlayer.release();
					MediaPlayerRadio1.mMediaPlayer = null;
				}
				if(mNotificationManager != null)
					mNotificationManager.cancel(notifyid);
				stopSelf();
			}else if(flag.equals("3")){
				//播放页面暂停允许的方法
				if(MediaPlayerRadio1.mMediaPlayer != null){
					if(MediaPlayerRadio1.mMediaPlayer.isPlaying()){
						MediaPlayerRadio1.mMediaPlayer.pause();
						setMsgNotification(title, program,0,false);
					}else{
						MediaPlayerRadio1.mMediaPlayer.start();
						setMsgNotification(title, program,1,false);
					}
				}
			}
			// The result is the superclass's default start mode for this command.
			result = super.onStartCommand(intent, flags, startId);
		}
		return result;
	}
	 private PendingIntent pauseMusicIntent() {
	        Intent intent = new Intent("com.cylanor.android.myradio.service.StartRadioService1");
	        intent.putExtra("isNotification", CONTROL_MDI2);
	        intent.putExtra("title", title);
	        intent.putExtra("url", url);
	        intent.putExtra("id", id);
	        intent.putExtra("program", program);
	        intent.putExtra("flag", "3");
	        // Request code 0 here and CONTROL_MDI1 (1) in stopMusicIntent keep the two
	        // PendingIntents apart; both intents share one action and extras do not tell them
	        // apart, so with equal codes FLAG_UPDATE_CURRENT would merge them and both buttons
	        // would send the last flag.
	        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    }
	    private PendingIntent stopMusicIntent() {
	        Intent intent = new Intent("com.cylanor.android.myradio.service.StartRadioService1");
	        intent.putExtra("isNotification", CONTROL_MDI3);
	        intent.putExtra("title", title);
	        intent.putExtra("url", url);
	        intent.putExtra("id", id);
	        intent.putExtra("program", program);
	        intent.putExtra("flag", "2");
	        return PendingIntent.getService(this, CONTROL_MDI1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    }
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Same cleanup as flag "2", so the player is freed and the notification removed however
		// the service ends.
		if(MediaPlayerRadio1.mMediaPlayer != null){
			MediaPlayerRadio1.mMediaPlayer.release();
			MediaPlayerRadio1.mMediaPlayer = null;
		}
		if(mNotificationManager != null)
			mNotificationManager.cancel(notifyid);
		
		Log.e("onDestroy", "*******************服务结束******************");
	}
	 /**
     * 显示或更新播放通知栏
     */
    public void setMsgNotification(String title,String jiemu,int state,boolean isFinish) {
        // state 1 means playing, any other value paused; isFinish is read only in the
        // older-platform branch.
        int icon = R.drawable.logo;
        CharSequence tickerText = "";
        long when = System.currentTimeMillis();
        final int sdk = Build.VERSION.SDK_INT;
        mNotificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap temp = BitmapFactory.decodeResource(getResources(),R.drawable.icon_not);
        // Builds above API 15 use NotificationCompat with action buttons; older ones build a
        // custom RemoteViews layout by hand.
        if (sdk > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            int resource = R.drawable.ic_play_media;
            // Playing shows the stop icon labelled "暂停", paused shows the play icon labelled "播放";
            // either way the button sends the toggle command.
            if (state == 1) {
                resource = R.drawable.ic_stop_media;
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setContentText("Hello World!")
                    .setLargeIcon(temp)
                    .setSmallIcon(R.drawable.logo)
                    .addAction(resource, state == 1 ? "暂停" : "播放",
                            pauseMusicIntent())
                    .addAction(R.drawable.ic_delete_media, "结束",
                            stopMusicIntent())
                    .setStyle(new NotificationCompat.InboxStyle()
                            .addLine(state == 1 ? "正在播放" : "已暂停"));

            // 点击通知时打开播放页面
            Intent resultIntent = new Intent(this, MediaPlayerRadio1.class);
            resultIntent.putExtra("isNotification", CONTROL_MDI1);
            resultIntent.putExtra("title", title);
            resultIntent.putExtra("program", program);
	        resultIntent.putExtra("id", id);
            resultIntent.putExtra("path", url);
            resultIntent.putExtra("flag", "1");
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Adds the parent activities declared for MediaPlayerRadio1, so Back from the player
            // opened by the notification goes through them instead of leaving the app.
            stackBuilder.addParentStack(MediaPlayerRadio1.class);
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(CONTROL_MDI2, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(resultPendingIntent);
           
            Notification mNotification = builder.build();
            // Assigning replaces any flags the builder set; FLAG_NO_CLEAR keeps the notification
            // from being removed by clear-all.
            mNotification.flags = Notification.FLAG_NO_CLEAR;
            mNotificationManager.notify(notifyid, mNotification);
        } else {
            Intent intent = new Intent(this, MediaPlayerRadio1.class);
            intent.putExtra("isNotification", CONTROL_MDI1);
            intent.putExtra("title", title);
            intent.putExtra("program", program);
	        intent.putExtra("id", id);
            intent.putExtra("path", url);
            intent.putExtra("flag", "1");
            PendingIntent contentIntent = PendingIntent
                    .getActivity(this, CONTROL_MDI2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification = new Notification(icon,
                    tickerText, when);
            // FLAG_ONGOING_EVENT keeps this notification in place until cancel(notifyid) runs in
            // the flag "2" branch or onDestroy.
            mNotification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_HIGH_PRIORITY;
            contentView = new RemoteViews(getPackageName(),
                    R.layout.notification_view);
            contentView.setTextViewText(R.id.title, title);
            contentView.setTextViewText(R.id.text, state == 1 ? "正在播放" : "已暂停");
            if (state == 1) {
                contentView.setImageViewResource(R.id.pause, R.drawable.ic_stop_media);
            } else {
                contentView.setImageViewResource(R.id.pause, R.drawable.ic_play_media);
            }
            contentView.setOnClickPendingIntent(R.id.pause, pauseMusicIntent());
            contentView.setOnClickPendingIntent(R.id.close, stopMusicIntent());
            // From Honeycomb on, both buttons are made visible; isFinish then hides the pause
            // button whatever the version.
            if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
                contentView.setViewVisibility(R.id.pause, View.VISIBLE);
                contentView.setViewVisibility(R.id.close, View.VISIBLE);
            }
            if (isFinish) {
                contentView.setViewVisibility(R.id.pause, View.GONE);
            } else if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
                contentView.setViewVisibility(R.id.pause, View.VISIBLE);
            }
            // The same decoded bitmap serves as the large icon in the newer branch and as this
            // image here.
            contentView.setImageViewBitmap(R.id.image, temp);
            mNotification.contentView = contentView;
            mNotification.contentIntent = contentIntent;
            mNotificationManager.notify(notifyid, mNotification);
        }
    }
}

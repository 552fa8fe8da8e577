/*
 * Posts an ongoing status-bar notification with a custom layout of title, percent text and a 0 to
 * 100 progress bar, keyed by notificationId. Tapping the layout and dismissing it each send a
 * broadcast carrying that id, so one receiver can tell several downloads apart. show() posts it;
 * updateProgress and updateTitle edit the shared RemoteViews and notify again under the same id,
 * which replaces the shown one; cancel removes it.
 */
package com.obdalix.shutterball.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.radius.smartfind.R;

public class DownloadNotification {
	
	private Context context;
	private Notification notification;
	private RemoteViews remoteViews;
	private NotificationManager notificationManager;
	
	private String title;
	private int notificationId;

	public DownloadNotification(Context context, String title,
			int notificationId) {
		super();
		this.context = context;
		this.title = title;
		this.notificationId = notificationId;
		
		this.notification = new Notification(R.drawable.celink_logo,
				this.context.getResources().getString(R.string.app_name),
				System.currentTimeMillis());
		this.notification.flags = Notification.FLAG_ONGOING_EVENT;

		this.remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.download_notification_item);
		this.remoteViews.setTextViewText(R.id.notificationTitle,this.title );
		this.remoteViews.setTextViewText(R.id.notificationPercent,"0%");

		this.remoteViews.setProgressBar(R.id.notificationProgress,100, 0, false);

		this.notification.contentView = remoteViews;
		
		Intent intentForNotification = new Intent("com.obdalix.shutterball.ACTION_NOTIFICATION_CLICKED");
		intentForNotification.putExtra("EXTRA_DownloadNotification_TAG", notificationId);
		// The id doubles as request code, and FLAG_UPDATE_CURRENT refreshes the extra when a
		// PendingIntent for the same action and id already exists.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intentForNotification, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.download_notification_layout, pendingIntent);
		
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent intentOnDelete = new Intent("com.obdalix.shutterball.ACTION_NOTIFICATION_MANUAL_DELETEED");
		intentOnDelete.putExtra("EXTRA_DownloadNotification_TAG", notificationId);
		PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, notificationId, intentOnDelete, PendingIntent.FLAG_UPDATE_CURRENT);
		this.notification.deleteIntent = deletePendingIntent;
	}
	
	
	public void show(){
		notificationManager.notify(notificationId, notification);
	}
	
	public void updateProgress(int percent){
		// Clamped to the bar's range: 130 shows 100%, -5 shows 0%.
		percent = percent < 0 ? 0 : percent;
		percent = percent > 100 ? 100 : percent;
		// The same RemoteViews instance is edited and re-posted each time, so text and bar
		// settings from earlier updates persist.
		notification.contentView = remoteViews;
		remoteViews.setTextViewText(R.id.notificationPercent, percent + "%");
		remoteViews.setProgressBar(R.id.notificationProgress, 100, percent, false);
		notificationManager.notify(notificationId, notification);
	}
	
	public void updateTitle(String title){
		this.title = title;
		notification.contentView = remoteViews;
		remoteViews.setTextViewText(R.id.notificationTitle,title);
		notificationManager.notify(notificationId, notification);
	}
	
	
	public void cancel(){
		this.notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.cancel(notificationId);
	}
	

}

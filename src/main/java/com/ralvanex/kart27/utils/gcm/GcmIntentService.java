package com.ralvanex.kart27.utils.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralvanex.kart27.R;
import com.ralvanex.kart27.activities.KentMain;

import java.net.URLDecoder;

/**
 * Handles each push intent in turn on the IntentService worker thread and turns it into a
 * status-bar notification.
 */
public class GcmIntentService extends IntentService {
	private static String TAG = GcmIntentService.class.getName();
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);
		try {
			// Only a message carries the "message" extra; send errors and deleted-message notices
			// come without it, and a message without it notifies nothing. A bad encoding throws
			// here and the catch below skips the notification.
			String mesaj = intent.hasExtra("message") ? URLDecoder.decode(
					intent.getStringExtra("message"), "UTF-8") : null;
			Log.d(TAG, "" + mesaj);
			if (!extras.isEmpty()) { // has effect of unparcelling Bundle
				/**
				 * Filter messages based on message type; message types that
				 * are not recognized are ignored.
				 **/
				switch (messageType) {
				case GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR:
					sendNotification("Send error: " + extras.toString());
					break;
				case GoogleCloudMessaging.MESSAGE_TYPE_DELETED:
					sendNotification("Deleted messages on server: "
							+ extras.toString());
					break;
				case GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE:
					if (mesaj != null)
						sendNotification(mesaj);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			// Any failure is only logged; the finally block still releases the wake lock, so it is
			// held for no longer than one intent.
			Log.d(TAG, "Line 54: PROBLEM WITH RECEIVING PUSH MESSAGE: "
					+ e.getLocalizedMessage());
		} finally {
			// Release the wake lock provided by the WakefulBroadcastReceiver.
			GcmBroadcastReceiver.completeWakefulIntent(intent);
		}
	}

	private void sendNotification(String msg) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent contentIntent = PendingIntent
				.getActivity(this, 0, new Intent(this, KentMain.class), 0);

		// Vibrate pattern starts with a delay, then alternates on and off: wait 1s, buzz 1s, pause
		// 1s, buzz 1s, pause 1s.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setContentTitle("Mobiett").setSmallIcon(R.drawable.appicon)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });

		mBuilder.setContentIntent(contentIntent);
		// Every notification uses the same ID, so a new push replaces the one already shown.
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}

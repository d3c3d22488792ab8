/*
 * Shows a reminder notification and re-arms itself so the reminder comes back about once a day.
 * onReceive posts a notification on the "default" channel that opens WizardActivity, creating the
 * channel first on Android 8.0 and later. It then sets a wake-up alarm one day ahead that
 * broadcasts back to this receiver, so the cycle continues only while each alarm reaches
 * onReceive.
 */
package com.services;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dalletra.app.R;
import com.dalletra.app.WizardActivity;

public class MyBroadcastReceiver extends BroadcastReceiver 
{

	@Override
	public void onReceive(Context context, Intent broadcast) 
	{

		PendingIntent pi;
		
		Intent launchIntent=new Intent(context,WizardActivity.class);
		
		
		// A receiver context has no activity task, so NEW_TASK is needed, and CLEAR_TASK makes the
		// tap open WizardActivity in a fresh task.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		



		// Create Pending Intents.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// From Android 12 a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE.
			pi = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
		} else {
			pi = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}



		Log.d("Called", "Notification");

		NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.ic_launcher)
		.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),  
                R.drawable.ic_launcher))
		.setContentTitle("Coinfield is missing you!")
		.setContentText("Come Back & Start Making Money Quickly")
		.setAutoCancel(true).setChannelId("default")
		.setContentIntent(pi); 
		
		// Gets an instance of the NotificationManager service.
		NotificationManager mNotificationManager = 
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			String notificationID = "default";
			CharSequence channelName = "Daily Notification";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel notificationChannel = new NotificationChannel(notificationID, channelName, importance);
			notificationChannel.setDescription("Daily Notification");
			if (mNotificationManager != null) {
				mNotificationManager.createNotificationChannel(notificationChannel);
			}
		}
		
		// The fixed id 1 makes each new notification replace the previous one instead of stacking.
		mNotificationManager.notify(1, mBuilder.build());

		
		Intent intent = new Intent(context, MyBroadcastReceiver.class);

		PendingIntent sender;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// The constant request code reuses one PendingIntent, so AlarmManager.set replaces any
			// pending alarm instead of adding another.
			sender = PendingIntent.getBroadcast(context.getApplicationContext(), 234324243, intent,  PendingIntent.FLAG_IMMUTABLE);
		} else {
			sender = PendingIntent.getBroadcast(context.getApplicationContext(), 234324243, intent, 0);
		}


		// Get the AlarmManager service
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, sender);

	}



}

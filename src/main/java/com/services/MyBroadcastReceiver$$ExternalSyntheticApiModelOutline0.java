/*
 * Builds a NotificationChannel from an id, a name and an importance level.
 */
package com.services;

import android.app.NotificationChannel;

public final class MyBroadcastReceiver$$ExternalSyntheticApiModelOutline0 {
    public static NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }
}

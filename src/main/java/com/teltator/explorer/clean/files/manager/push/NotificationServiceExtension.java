package com.teltator.explorer.clean.files.manager.push;

import android.content.Context;

import ads.log.Logger2;

import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;
import com.teltator.explorer.clean.files.manager.StringDecoder;

/**
 * 通知接收入口 — OneSignal 收到推送后回调此方法进行消息接收和展示
 * Entry point for receiving push — OneSignal triggers this callback to receive and display the notification
 */
public class NotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {
    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {
        Logger2.logVerbose(Logger2.fallbackTag, StringDecoder.decode(""));
        NotificationHelper.handleReceived(context, notificationReceivedEvent);
    }
}

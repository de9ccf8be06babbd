package com.alnerio.ipcam;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

/**
 * Receives the watch's messages on the phone and starts IpCamService with the message path
 * ("/ipcam/view/x" or "/ipcam/view/<id>") as the intent action.
 */
public class IpCamListenerService extends WearableListenerService {

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		Log.d("IPCAM", "Message received: " + messageEvent.getPath());
		Intent intent = new Intent(this, IpCamService.class);
		intent.setAction(messageEvent.getPath());
		startService(intent);
	}
}

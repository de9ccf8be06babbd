/*
 * Foreground service that fetches camera images and pushes them to a connected wearable through
 * the Wearable Data API. The action /ipcam/view/x starts one CamFetchTask per stored camera, and
 * /ipcam/view/<id> starts one for that camera; startCam refuses a second task for an id already
 * listed. Each task uploads its result from its worker thread through uploadResult, which waits on
 * the connected flag set by the GoogleApiClient callbacks. As tasks end, checkServiceEnd stops the
 * service once no other listed task is still unfinished.
 */
package com.alnerio.ipcam;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class IpCamService extends Service implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {


	/**
	 * Holds the tasks started by startCam. It is touched on the main thread by startCam and by
	 * each task's onPostExecute or onCancelled.
	 */
	ArrayList tasks = new ArrayList();

	CamDatabase dbHelper;	
	/**
	 * -1 means no all-cameras request has run, and uploadResult then leaves the camera count out.
	 */
	int camCount = -1;

	GoogleApiClient apiClient = null;
	/**
	 * It is volatile because the callbacks write it while uploadResult polls it from task threads.
	 */
	volatile boolean connected = false;


	@Override
	public void onCreate() {
		super.onCreate();

		Log.d("IPCAM", "onCreate");

		buildApiClient();

		if (apiClient != null) {
			apiClient.connect();
		}

		Notification notification = new Notification(R.drawable.ic_stat_transparent, "Updating Wear Ip Cams", System.currentTimeMillis());
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, IpCamActivity.class), 0);
		notification.setLatestEventInfo(this, getText(R.string.app_name), "Updating Wear Ip Cams", pendingIntent);
		// Notification id 101 keeps the service in the foreground while fetches run.
		startForeground(101, notification);
		// Database helper for the cam records
		dbHelper = new CamDatabase(this);



	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null || intent.getAction() == null) {
			// Do nothing
		} else {
			String action = intent.getAction();
			Log.d("IPCAM", "onStartCommand: " + action);
			if (action.startsWith("/ipcam/view/")) {
				String id = action.substring("/ipcam/view/".length());
				if (id.equals("x")) {
					ArrayList cams = dbHelper.loadCams();
					Iterator ic = cams.iterator();
					int camCount = 0;
					while (ic.hasNext()) {
						CamRecord cam = (CamRecord) ic.next();
						if (startCam(cam)) {
							camCount++;
						}
					}
					// The loop counts into a local of the same name, so the field changes only
					// here, to the number of tasks actually started.
					this.camCount = camCount;
				} else {
					
					try {
						
						// An id with no row makes loadCam return null, which startCam logs and
						// ignores.
						startCam(dbHelper.loadCam(Long.parseLong(id)));
					} catch (NumberFormatException e) {
						Log.e("IPCAM", "id invalid: " + id);
					}
				}
			}
		}
		// This runs for every intent. With no tasks the service stops at once; tasks just started
		// are not FINISHED, so it stays.
		checkServiceEnd(null);

		return START_NOT_STICKY;
	}

	boolean startCam(CamRecord cam) {
		if (cam == null || cam.id == 0) {
			Log.e("IPCAM", "cam is null");
		} else {
			Iterator i = tasks.iterator();
			while (i.hasNext()) {
				CamFetchTask task = (CamFetchTask) i.next();
				// Matching by id means a repeat request for a camera whose task is still listed
				// returns false and is not counted.
				if (task.cam.id == cam.id) {
					Log.w("IPCAM", "Already started task for cam: " + cam.id);
					return false;
				}
			}

			CamFetchTask task = new CamFetchTask(this, cam);
			tasks.add(task);
			// The thread pool executor lets tasks for several cameras fetch in parallel.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			Log.i("IPCAM", "Started task for cam: " + cam.id);
			return true;
		}
		return false;
	}
	
	/**
	 * Stops the service when every listed task is FINISHED. Tasks for finishingCam's id are
	 * skipped because this runs from onPostExecute, before AsyncTask marks that task FINISHED.
	 */
	final void checkServiceEnd(CamRecord finishingCam) {
		Iterator i = tasks.iterator();
		while (i.hasNext()) {
			CamFetchTask task = (CamFetchTask) i.next();
			// Skip the task of the given cam, it is just finishing
			if (finishingCam == null || task.getCam().id != finishingCam.id) {
				if (task.getStatus().equals(AsyncTask.Status.FINISHED) == false) {
					Log.d("IPCAM", "CheckServiceEnd task " + task.getCam().id
							+ " not finished");
					return;
				}
			}
		}
		Log.d("IPCAM", "CheckServiceEnd completed");
		stopSelf();
	}

	@Override
	public void onDestroy() {
		Log.d("IPCAM", "onDestroy");
		disconnectApi();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void disconnectApi() {
		if (apiClient != null) {
			apiClient.disconnect();
			apiClient.unregisterConnectionCallbacks(this);
			apiClient.unregisterConnectionFailedListener(this);
		}
		connected = false;
	}
	
	
    private void buildApiClient() {
		// Build a new GoogleApiClient.  We need the Wearable API
		// so we specify it here.
		apiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Wearable.API)
				.build();
	}


	@Override
	public void onConnected(Bundle bundle) {
		Log.d("IPCAM",  "onConnected: " + bundle);
		
		connected = true;
	}


	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d("IPCAM",  "onConnectionFailed: " + result);

		connected = false;
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d("IPCAM",  "onConnectionSuspended: " + cause);

		
		connected = false;
	}
	
	final void uploadResult(CamRecord cam, Bitmap bitmap) {
		if (apiClient == null) {
			Log.e("IPCAM",  "error!! mGoogleApiClient is null");
		} else {
			if (waitForConnection()) {
				int result = WearIpCamActivity.RESULT_OK;
				if (bitmap == null) {
					result = WearIpCamActivity.RESULT_FAILED;
				}
				// Send to the Wearable path
				PutDataMapRequest dataMap = PutDataMapRequest.create("/result/" + cam.id);
				dataMap.getDataMap().putString(WearIpCamActivity.FIELD_NAME, cam.name);
				dataMap.getDataMap().putLong(WearIpCamActivity.FIELD_ID, cam.id);
				// A fresh timestamp makes every put differ from the last one, even when the image
				// is the same.
				dataMap.getDataMap().putLong("TIME", System.currentTimeMillis());
				if (camCount != -1) {
					dataMap.getDataMap().putInt(WearIpCamActivity.FIELD_MAX_CAMS, camCount);
				}
				dataMap.getDataMap().putInt(WearIpCamActivity.FIELD_RESULT, result);
				
				if (bitmap != null) {
					Asset asset = toAsset(bitmap);
					dataMap.getDataMap().putAsset(WearIpCamActivity.FIELD_IMAGE, asset);
				}
				
				PutDataRequest request = dataMap.asPutDataRequest();
				// This blocks for up to 5 seconds, so it must run off the main thread, as it does
				// from doInBackground.
				DataApi.DataItemResult dataItemResult = Wearable.DataApi.putDataItem(apiClient, request).await(5L, TimeUnit.SECONDS);
				
				if (dataItemResult.getStatus().isSuccess() == false) {
					Log.e("IPCAM",  "error when syncing cam data: " + cam.id);
				} else {
					Log.i("IPCAM",  "success when syncing cam data: " + cam.id);
				}
			}
		}
	}
	
	

	boolean waitForConnection() {
		// Polls every 100 ms for up to 30 rounds, about 3 seconds. An interruption is logged and
		// the wait continues.
		int count = 0;
		// Wait for 3 seconds only
		while (count < 30) {
			if (connected) {
				Log.d("IPCAM",  "Connected to mGoogleApiClient: " + count);
				break;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			count++;
		}
		// count reaches 30 only when no poll saw the flag; a break leaves it below 30.
		if (count >= 30) {
			Log.e("IPCAM",  "Not connected to mGoogleApiClient");
			return false;
		}
		return true;
	}



	// -------------- HELPER FUNCTIONS ----------------------

	/**
	 * Builds an {@link Asset} from a bitmap, compressed as JPEG with a lower
	 * quality for wider images.
	 */
	private static Asset toAsset(Bitmap bitmap) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		
		// Quality falls as width grows: 1200 px wide gives 40, 500 px gives 80, and 300 px or less
		// keeps 100.
		int quality = 40;
		if (bitmap.getWidth() > 1400) {
			quality = 20;
		} else if (bitmap.getWidth() > 1000) {
			quality = 40;
		} else if (bitmap.getWidth() > 600) {
			quality = 60;
		} else if (bitmap.getWidth() > 300) {
			quality = 80;
		} else {
			quality = 100;
		}
		
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteStream);
		return Asset.createFromBytes(byteStream.toByteArray());
	}

	
	
}

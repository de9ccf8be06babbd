/*
 * Fetches one camera image on a worker thread, learning and saving the camera's stream type while
 * it is still 0. It then passes the bitmap, or null after every attempt fails, to
 * IpCamService.uploadResult. Back on the main thread, the task removes itself from the service's
 * task list and lets the service decide whether to stop.
 */
package com.alnerio.ipcam;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

public class CamFetchTask extends AsyncTask<Void, Void, Bitmap> {

	CamRecord cam = null;
	final IpCamService service;

	public CamFetchTask(IpCamService service, CamRecord cam) {
		this.service = service;
		this.cam = cam;
	}

	@Override
	protected Bitmap doInBackground(Void... args) {
		int retry = 3;
		Bitmap bitmap = null;
		// The post-decrement test passes for retry 3, 2, 1 and 0, so at most four fetches are
		// made.
		while (retry-- >= 0 && bitmap == null) {
			bitmap = fetchCamImage(cam);
			if (bitmap == null) {
				Log.d("IPCAM", "retrying for cam: " + cam.name);
			} else {
				Log.d("IPCAM", cam.name + " BM size: " + bitmap.getWidth() + " x " + bitmap.getHeight());
			}
		}

		service.uploadResult(cam, bitmap);

		return null;
	}

	private Bitmap fetchCamImage(CamRecord cam) {

		int camType = cam.type;
		// Type 0 is unknown. It tries a single JPEG first, then an MJPEG stream, and stores
		// whichever works so later fetches skip the probe.
		if (cam.type == 0) {
			camType = 1;
		}
		Bitmap bitmap = MjpegActivity.requestBitmap(cam.url, camType);
		if (bitmap != null && cam.type == 0) {
			cam.type = camType;
			Log.d("IPCAM", "Saving Cam type: " + (cam.type == 1 ? "JPEG" : "MJPEG"));
			service.dbHelper.saveCam(cam);
		} else if (bitmap == null && cam.type == 0) {
			bitmap = MjpegActivity.requestBitmap(cam.url, 2);
			if (bitmap != null && cam.type == 0) {
				cam.type = 2;
				Log.d("IPCAM", "Saving Cam type: " + (cam.type == 1 ? "JPEG" : "MJPEG"));
				service.dbHelper.saveCam(cam);
			}
		}
		return bitmap;
	}

	protected void onFetched(Bitmap bitmap) {
		service.tasks.remove(this);
		service.checkServiceEnd(cam);
	}

	@Override
	protected void onCancelled() {
		service.tasks.remove(this);
		service.checkServiceEnd(cam);
	}

	public CamRecord getCam() {
		return cam;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		onFetched(result);
	}

}

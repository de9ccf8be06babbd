/*
 * Fetches one still image off the UI thread for the MJPEG viewer activity. doInBackground loads a
 * bitmap from the first URL argument, and onPostExecute, back on the UI thread, either shows it in
 * place of the progress bar or reports failure and closes the activity.
 */
package com.alnerio.ipcam;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

public class FrameGrabTask extends AsyncTask<String, Void, Bitmap> {
	
	final MjpegActivity activity;
	
	public FrameGrabTask(MjpegActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		return grabFrame(params);
	}

	@Override
	protected void onPostExecute(Bitmap frame) {
		showFrame(frame);
	}

	protected Bitmap grabFrame(String... params) {
		// Only params[0] is read, so execute must be given at least one string.
		return MjpegActivity.loadBitmap(params[0]);
	}

	protected void showFrame(Bitmap frame) {
		if (frame != null) {
			activity.imageView.setVisibility(View.VISIBLE);
			activity.progressBar.setVisibility(View.INVISIBLE);
			activity.imageView.setImageBitmap(frame);
		} else {
			Toast.makeText(activity, "Failed to get frame grab", Toast.LENGTH_LONG).show();
			activity.finish();
		}
	}
}

/*
 * Shows one camera frame in an activity and offers static helpers that fetch a single frame over
 * HTTP. requestBitmap moves any user:password from the URL into HTTP credentials, then decodes the
 * body either as one JPEG or as the first frame of an MJPEG stream. loadBitmapOfType adds probing
 * for the unknown type 0, trying JPEG before MJPEG.
 */
package com.alnerio.ipcam;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * An activity that displays an image loaded from a camera url.
 */
public class MjpegActivity extends Activity {

	ImageView imageView = null;
	ProgressBar progressBar = null;

	final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		String url = null;
		
		// The URL comes from the URL extra first, then from the intent data. With neither, the
		// activity closes before any layout is set.
		if (getIntent() != null) {
			if (getIntent().hasExtra("URL")) {
				url = getIntent().getStringExtra("URL");
			} else if (getIntent().getData() != null) {
				url = getIntent().getData().toString();
			} else {
				finish();
				return;
			}
		} else {
			finish();
			return;
		}

		setContentView(R.layout.test);
		imageView = (ImageView) findViewById(R.id.image);
		progressBar = (ProgressBar) findViewById(R.id.progress);

		imageView.setVisibility(View.INVISIBLE);
		// The frame is loaded by FrameGrabTask, started with the URL, while the image view stays
		// invisible.
		new FrameGrabTask(this).execute(url);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	

	public static Bitmap loadBitmap(String url) {
		return loadBitmapOfType(url, 0);
	}
	
	public static Bitmap loadBitmapOfType(String url, int type) {

		// Type 0 means unknown: it first asks for a JPEG (1) and, only if that gives null, for an
		// MJPEG stream (2).
		Bitmap bitmap = requestBitmap(url, type == 0 ? 1 : type);
		if (bitmap == null && type == 0) {
			bitmap = requestBitmap(url, 2);
		}
		return bitmap;
	}

	/**
	 * Loads an image from the given url.
	 * 
	 * @param url
	 *            Url of the image.
	 * @param type
	 *            1 for a single JPEG, otherwise an MJPEG stream.
	 */
	public static Bitmap requestBitmap(String url, int type) {

		Log.d("IPCAM", "Attempting type: " + (type == 1 ? "JPEG" : "MPEG"));
		HttpParams httpParameters = new BasicHttpParams();
		// Allows up to 8 s to connect and 4 s between reads. A timeout ends in the catch blocks
		// and a null result.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);
		HttpConnectionParams.setSoTimeout(httpParameters, 4000);
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
				httpParameters);

		Log.d("IPCAM", "1. Sending http request");
		try {
			URI u = URI.create(url);

			String userInfo = u.getUserInfo();
			if (userInfo != null && userInfo.length() > 0) {
				// admin:secret splits into user and password. admin: splits to one part and ends
				// with a colon, so only the user is set. A userinfo with more colons sets neither
				// and stays in the URL.
				String[] parts = userInfo.split(":");
				String username = "";
				String password = "";
				if (parts.length == 2) {
					username = parts[0];
					password = parts[1];
				} else if (parts.length == 1) {
					if (userInfo.endsWith(":")) {
						username = parts[0];
					} else if (userInfo.startsWith(":")) {
						password = parts[0];
					}
				}
				if (username.length() > 0 || password.length() > 0) {
					UsernamePasswordCredentials c = new UsernamePasswordCredentials(
							username, password);
					// The credentials apply to any host and port. The userinfo and its @ are then
					// removed from the URL text, so the request carries none.
					defaultHttpClient.getCredentialsProvider().setCredentials(
							new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
							c);
					url = url.replace(userInfo + "@", "");
					u = URI.create(url);
				}
			}

			HttpGet method = new HttpGet(u);
			HttpResponse response = defaultHttpClient.execute(method);
			Log.d("IPCAM",
					"2. Request finished, status = "
							+ response.getStatusLine().getStatusCode());
			// A 401 returns null at once, so a type probe moves on to its next format.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
				return null;
			}

			InputStream instream = response.getEntity().getContent();
			if (type == 1) {
				JpegStreamDecoder decoder = new JpegStreamDecoder(instream);
				return decoder.decode();
			} else {
				MjpegStream mjpegStream = new MjpegStream(instream);
				// Only the first frame of the stream is read before the stream is closed.
				Bitmap frame = mjpegStream.readFrame();
				mjpegStream.close();
				return frame;
			}

		} catch (ClientProtocolException e) {
			Log.d("IPCAM", "Request failed-ClientProtocolException, " + e.toString());
		} catch (SocketTimeoutException e) {
			Log.d("IPCAM", "Request failed-SocketTimeoutException, " + e.toString());
		} catch (IOException e) {
			Log.d("IPCAM", "Request failed-IOException, " + e.toString());
		} catch (IllegalStateException e) {
			Log.d("IPCAM", "Request failed-IllegalStateException, " + e.toString());
		} finally {
			// Closes the connection, whether the image was read or the read failed.
			defaultHttpClient.getConnectionManager().shutdown();
		}
		return null;

	}

}

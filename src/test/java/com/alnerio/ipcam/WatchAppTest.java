/*
 * Checks both ends of the watch feature. IpCamService fetches camera pictures on the phone side
 * and publishes each result as a DataMap through Wearable.DataApi. WearIpCamActivity shows those
 * results as a grid of titles and pictures. The collect listener, added before and removed after
 * each test, gathers every published DataMap into results, which the service tests read. The grid
 * tests store cameras pointing at the per-test HTTP server, build the activity, and find rows by
 * the TITLE_ and IMAGE_ tags on its views. Whether the screen is kept on tells if an update is
 * still running.
 */
package com.alnerio.ipcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The phone's service and the watch's grid over the data layer, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class WatchAppTest {

	final CamDatabase db = new CamDatabase(RuntimeEnvironment.getApplication());
	final GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
	/**
	 * A copy-on-write list, so a test can iterate over it while the listener may still be adding
	 * results.
	 */
	final List<DataMap> results = new CopyOnWriteArrayList<>();
	final DataApi.DataListener collect = events -> {
		for (DataEvent event : events) {
			results.add(DataMapItem.fromDataItem(event.getDataItem()).getDataMap());
		}
	};
	HttpServer server;
	ActivityController<WearIpCamActivity> watch;

	@Before
	public void start() throws Exception {
		server = Host.camera();
		Wearable.DataApi.addListener(client, collect);
	}

	@After
	public void stop() {
		Wearable.DataApi.removeListener(client, collect);
		// watch stays null in tests that never build the watch activity.
		if (watch != null) {
			watch.pause().stop();
		}
		server.stop(0);
	}

	long store(String name, String path) {
		CamRecord cam = new CamRecord();
		cam.name = name;
		// A path such as /jpeg is turned into a URL on this test's server; a full http URL is kept
		// as given.
		cam.url = path.startsWith("http") ? path : Host.url(server, path);
		db.saveCam(cam);
		return db.nextCamId() - 1;
	}

	String title(int row) {
		TextView title = watch.get().mGridViewPager.findViewWithTag("TITLE_" + row);
		return title == null ? null : title.getText().toString();
	}

	/** Cameras take rows in the order they arrive. */
	int row(String title) {
		// Only rows 0 and 1 are checked. -1 means neither title matches, for example while the
		// grid still shows Updating.
		return title.equals(title(0)) ? 0 : title.equals(title(1)) ? 1 : -1;
	}

	View picture(String title) {
		return watch.get().mGridViewPager.findViewWithTag("IMAGE_" + row(title));
	}

	Bitmap image(View view) {
		return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
	}

	boolean keptOn() {
		// The grid keeps the screen on while an update runs, and the tests read this flag to tell
		// when the update has ended.
		return (watch.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	/** Starts the watch app and waits until both stored cameras show. */
	WearIpCamActivity gridOfTwo() throws Exception {
		store("Front", "/jpeg");
		store("Back", "/mjpeg");
		watch = Robolectric.buildActivity(WearIpCamActivity.class).setup();
		// Before any result arrives, row 0 reads Updating and the screen is kept on.
		assertEquals("Updating", title(0));
		assertTrue(keptOn());
		Host.await(() -> row("Front") >= 0 && row("Back") >= 0);
		return watch.get();
	}

	@Test
	public void phoneServiceFetchesEveryCameraAndStops() throws Exception {
		long jpeg = store("Front", "/jpeg");
		long mjpeg = store("Back", "/mjpeg");
		// The view message sent to the peer node reaches the phone side, and Host.runServices
		// returns the service that was started.
		Wearable.MessageApi.sendMessage(client, NodeApi.PEER_NODE_ID, "/ipcam/view/x", "x".getBytes());
		Service service = Host.runServices();
		assertTrue(service instanceof IpCamService);
		// The service must publish one result per camera and then stop itself.
		Host.await(() -> results.size() == 2 && shadowOf(service).isStoppedBySelf());
		for (DataMap result : results) {
			assertEquals(result.getLong("ID") == jpeg ? "Front" : "Back", result.getString("NAME"));
			// MAX_CAMS is the number of cameras being fetched, here 2.
			assertEquals(2, result.getInt("MAX_CAMS"));
			assertEquals(0, result.getInt("RESULT"));
			assertNotNull(result.getAsset("IMAGE"));
			assertTrue(result.getLong("TIME") > 0);
		}
		// The fetch records each camera's type: 1 for the /jpeg camera and 2 for the /mjpeg
		// camera.
		assertEquals(1, db.loadCam(jpeg).type);
		assertEquals(2, db.loadCam(mjpeg).type);
	}

	@Test
	public void oneRefusedCameraGivesResult1WithoutImageOrCount() throws Exception {
		int port;
		// A server socket on port 0 takes a free port and is closed at once, so a connection to
		// that port is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		long id = store("Gone", "http://127.0.0.1:" + port + "/");
		// The intent action ends in the camera id, so the service fetches just that one camera.
		Service service = Robolectric.buildService(IpCamService.class, new Intent("/ipcam/view/" + id)).create().startCommand(0, 1).get();
		Host.await(() -> results.size() == 1 && shadowOf(service).isStoppedBySelf());
		// A failed fetch publishes RESULT 1 with no IMAGE and no MAX_CAMS, and the stored type
		// stays 0.
		assertEquals(1, results.get(0).getInt("RESULT"));
		assertFalse(results.get(0).containsKey("IMAGE"));
		assertFalse(results.get(0).containsKey("MAX_CAMS"));
		assertEquals(0, db.loadCam(id).type);
	}

	@Test
	public void badIdStopsTheServiceAtOnce() {
		// abc is not a number, so the service stops itself before queuing any task.
		IpCamService service = Robolectric.buildService(IpCamService.class, new Intent("/ipcam/view/abc")).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(service.tasks.isEmpty());
	}

	@Test
	public void widerPicturesGoOutWithLowerJpegQuality() throws Exception {
		IpCamService service = Robolectric.buildService(IpCamService.class).create().get();
		// Each pair is a picture width and the JPEG quality the service must use for it, from 20
		// at 1920 pixels to 100 at 200. The sent bytes must equal a compression at exactly that
		// quality.
		int[][] widthAndQuality = {{1920, 20}, {1200, 40}, {800, 60}, {400, 80}, {200, 100}};
		for (int[] step : widthAndQuality) {
			Bitmap bitmap = Bitmap.createBitmap(step[0], 100, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(0xFF336699);
			service.uploadResult(new CamRecord(), bitmap);
			ByteArrayOutputStream expected = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, step[1], expected);
			// Reads back the IMAGE asset of the newest result through its file descriptor.
			byte[] sent = Wearable.DataApi.getFdForAsset(client, results.get(results.size() - 1).getAsset("IMAGE"))
					.await(1, TimeUnit.SECONDS).getInputStream().readAllBytes();
			assertArrayEquals("width " + step[0], expected.toByteArray(), sent);
		}
	}

	@Test
	public void watchGridShowsTitleAndPicturePerCamera() throws Exception {
		WearIpCamActivity activity = gridOfTwo();
		assertEquals(320, image(picture("Front")).getWidth());
		assertEquals(200, image(picture("Back")).getWidth());
		// Once both pictures are shown, the screen is no longer kept on.
		assertFalse(keptOn());
	}

	@Test
	public void watchCountsTheCameraInProgress() {
		watch = Robolectric.buildActivity(WearIpCamActivity.class).setup();
		// A single result for camera 5 of 3, with no image, is put straight into the data layer.
		PutDataMapRequest request = PutDataMapRequest.create("/result/5");
		request.getDataMap().putLong("ID", 5);
		request.getDataMap().putString("NAME", "Porch");
		request.getDataMap().putInt("MAX_CAMS", 3);
		Wearable.DataApi.putDataItem(client, request.asPutDataRequest());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Porch", title(0));
		// One camera has arrived, so the next row counts the camera in progress: 1 + 1 = 2 of
		// MAX_CAMS 3.
		assertEquals("Updating(2/3)", title(1));
		assertTrue(keptOn());
	}

	@Test
	public void watchShowsFailedWhenThePhoneIsUnknown() throws Exception {
		// The activity is stopped, told of a peer with id unknown-node, and then started again,
		// after which row 0 shows Failed.
		watch = Robolectric.buildActivity(WearIpCamActivity.class).setup().pause().stop();
		watch.get().onPeerConnected(() -> "unknown-node");
		watch.start().resume();
		Host.await(() -> "Failed".equals(title(0)));
	}

	@Test
	public void watchRefreshUpdatesOneCamera() throws Exception {
		WearIpCamActivity activity = gridOfTwo();
		int row = row("Front");
		// Camera 1 is Front, the first camera stored.
		CamRecord front = db.loadCam(1);
		front.name = "Gate";
		db.saveCam(front);
		// A layout pass makes the pager instantiate any pages the adapter gained since the last
		// pass, before the loop searches the pager's children.
		activity.mGridViewPager.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		View refresh = null;
		for (int i = 0; i < activity.mGridViewPager.getChildCount(); i++) {
			View button = activity.mGridViewPager.getChildAt(i).findViewById(R.id.button);
			// A row's refresh button carries that row's IMAGE_ tag; if several match, the last one
			// wins.
			refresh = button != null && ("IMAGE_" + row).equals(button.getTag()) ? button : refresh;
		}
		refresh.performClick();
		assertTrue(keptOn());
		// The refresh keeps the screen on until the renamed camera has been fetched, and the other
		// row keeps its title.
		Host.await(() -> "Gate".equals(title(row)) && !keptOn());
		assertEquals("Back", title(1 - row));
	}

	@Test
	public void watchPictureOpensFullScreenUntilDismissed() throws Exception {
		WearIpCamActivity activity = gridOfTwo();
		View picture = picture("Front");
		picture.performClick();
		IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
		// A click on the picture opens ImageActivity for result with request code 101.
		assertEquals(101, opened.requestCode);
		ImageActivity full = Robolectric.buildActivity(ImageActivity.class, opened.intent).setup().get();
		ImageView fullImage = full.findViewById(R.id.image);
		assertEquals(320, image(fullImage).getWidth());

		View dismiss = full.findViewById(R.id.dismiss);
		assertEquals(View.GONE, dismiss.getVisibility());
		long down = SystemClock.uptimeMillis();
		// A press held while the clock runs two seconds brings up the dismiss overlay.
		fullImage.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, dismiss.getVisibility());
		dismiss.performClick();
		assertTrue(full.isFinishing());

		picture.performClick();
		// While the full-screen picture is open, another click starts nothing. Only after its
		// result comes back does a click open it again.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
		picture.performClick();
		assertEquals(101, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}
}

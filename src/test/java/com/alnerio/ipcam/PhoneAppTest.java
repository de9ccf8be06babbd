/*
 * Drives the phone app through Robolectric. Cameras are written straight into CamDatabase with
 * store. The list, add/edit and frame-test activities are then built and clicked, and their
 * effects are read back from views, started intents, dialogs, toasts and the database. All helpers
 * share the one db field, so a camera saved by store is seen by every activity a test builds
 * afterwards. type feeds keys one at a time into the focused field, because the octet fields move
 * the focus themselves. Host supplies the local HTTP camera and the byte builders the frame tests
 * use.
 */
package com.alnerio.ipcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The phone app: camera list, add, edit, delete and test, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAppTest {

	final CamDatabase db = new CamDatabase(RuntimeEnvironment.getApplication());

	/**
	 * Saves a camera and returns its id as one less than nextCamId, which assumes the save took
	 * the id nextCamId gave before it. For example, the first camera gets 1 and leaves nextCamId
	 * at 2, matching the db.loadCam(1) that WatchAppTest uses for its first camera.
	 */
	long store(String name, String url) {
		CamRecord cam = new CamRecord();
		cam.name = name;
		cam.url = url;
		db.saveCam(cam);
		return db.nextCamId() - 1;
	}

	/**
	 * The _id extra opens AddIpCamActivity on that stored camera. Without it the activity adds a
	 * new camera, as the add test shows by the hidden delete button.
	 */
	AddIpCamActivity edit(long id) {
		return Robolectric.buildActivity(AddIpCamActivity.class, new Intent().putExtra("_id", id)).setup().get();
	}

	String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	View focus(Activity activity) {
		return activity.getWindow().getDecorView().findFocus();
	}

	/** Types into whichever field has the focus, one key at a time, telling the activity where the focus is as its window does. */
	void type(Activity activity, String keys) {
		for (char key : keys.toCharArray()) {
			// The focus is read again before every key, so when a dot moves it to the next octet
			// field, the following digits land there.
			shadowOf(activity).setCurrentFocus(focus(activity));
			((EditText) focus(activity)).append(String.valueOf(key));
		}
	}

	void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs what the button click posted, so the activity has saved or
		// finished before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cameraListOpensEditAddAndSettingsAndRefreshes() {
		long front = store("Front", "http://10.0.0.7/snap.jpg");
		IpCamActivity list = Robolectric.buildActivity(IpCamActivity.class).setup().get();
		ListView view = list.getListView();
		assertEquals(1, view.getCount());
		View row = view.getAdapter().getView(0, null, view);
		assertEquals("Front", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("http://10.0.0.7/snap.jpg", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

		// A row click must start AddIpCamActivity for result with request code 101 and the row's
		// camera id.
		view.performItemClick(row, 0, view.getItemIdAtPosition(0));
		IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(101, opened.requestCode);
		assertEquals(AddIpCamActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(front, opened.intent.getLongExtra("_id", 0));

		store("Back", "http://10.0.0.8/");
		// The second camera was stored after the list loaded. It shows only because a RESULT_OK
		// from the edit screen makes the list reload.
		shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, null);
		assertEquals(2, view.getCount());

		shadowOf(list).clickMenuItem(IpCamActivity.MENU_ADD);
		IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(AddIpCamActivity.class.getName(), add.intent.getComponent().getClassName());
		// A new camera is opened with no _id extra at all, not with an id of zero.
		assertFalse(add.intent.hasExtra("_id"));
		shadowOf(list).clickMenuItem(IpCamActivity.MENU_SETTINGS);
		assertEquals(SettingsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addCameraTypesTheAddressAndSaves() {
		AddIpCamActivity add = Robolectric.buildActivity(AddIpCamActivity.class).setup().get();
		assertEquals(View.GONE, add.findViewById(R.id.delete).getVisibility());
		((EditText) add.findViewById(R.id.name)).setText("Garden");
		((EditText) add.findViewById(R.id.url)).setText("https://admin:pw@cam:8080/video?x=1");
		add.findViewById(R.id.ip1).requestFocus();
		type(add, "192.168.1.20");
		assertEquals("https://admin:pw@192.168.1.20:8080/video?x=1", text(add, R.id.url));

		add.findViewById(R.id.save).performClick();
		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		CamRecord saved = (CamRecord) db.loadCams().get(0);
		assertEquals("Garden", saved.name);
		assertEquals("https://admin:pw@192.168.1.20:8080/video?x=1", saved.url);
	}

	@Test
	public void octetFieldsJumpOnDotAndStayAtMost255() {
		AddIpCamActivity add = Robolectric.buildActivity(AddIpCamActivity.class).setup().get();
		add.findViewById(R.id.ip1).requestFocus();
		// Trace: 3 and 30 are accepted, but 300 would exceed 255, so the last 0 is dropped. The
		// dot is not typed; it moves the focus to ip2.
		type(add, "300.");
		assertEquals("30", text(add, R.id.ip1));
		assertEquals(R.id.ip2, focus(add).getId());
		add.findViewById(R.id.ip4).requestFocus();
		// The letter is refused and 256 exceeds 255, leaving 25. A dot in ip4 has no next field,
		// so the focus stays there.
		type(add, "25x6.");
		assertEquals("25", text(add, R.id.ip4));
		assertEquals(R.id.ip4, focus(add).getId());
		assertEquals("http://30...25", text(add, R.id.url));
		assertTrue(add.changed);
	}

	@Test
	public void editCameraAsksBeforeLosingChanges() {
		long id = store("Front", "http://10.0.0.7:81/snap.jpg");
		AddIpCamActivity edit = edit(id);
		assertEquals("Front", text(edit, R.id.name));
		assertEquals("10", text(edit, R.id.ip1));
		assertEquals("7", text(edit, R.id.ip4));
		// With nothing changed, back finishes at once and asks nothing.
		edit.onBackPressed();
		assertTrue(edit.isFinishing());

		edit = edit(id);
		((EditText) edit.findViewById(R.id.name)).setText("Gate");
		edit.onBackPressed();
		assertEquals("Save changes?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Neutral keeps the screen open, negative finishes without saving, and positive saves and
		// then finishes.
		answer(AlertDialog.BUTTON_NEUTRAL);
		assertFalse(edit.isFinishing());
		edit.onBackPressed();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(edit.isFinishing());
		assertEquals("Front", db.loadCam(id).name);

		edit = edit(id);
		((EditText) edit.findViewById(R.id.name)).setText("Gate");
		edit.onBackPressed();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(edit.isFinishing());
		assertEquals("Gate", db.loadCam(id).name);

		final Cursor[] opened = new Cursor[1];
		// This subclass keeps the cursor that loadCam gets from queryCams, to prove that loadCam
		// closes it after reading.
		CamDatabase loading = new CamDatabase(RuntimeEnvironment.getApplication()) {
			@Override
			public Cursor queryCams(String where, String[] whereArgs) {
				return opened[0] = super.queryCams(where, whereArgs);
			}
		};
		assertEquals("Gate", loading.loadCam(id).name);
		assertTrue(opened[0].isClosed());
	}

	@Test
	public void deleteCameraRemovesIt() {
		long id = store("Front", "http://10.0.0.7/");
		AddIpCamActivity edit = edit(id);
		edit.findViewById(R.id.delete).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertNull(db.loadCam(id));
	}

	@Test
	public void testCameraShowsAFrameOrToastsAndCloses() throws Exception {
		// Host.camera starts a local HTTP server, and Host.url turns one of its paths into a full
		// URL.
		HttpServer server = Host.camera();
		AddIpCamActivity edit = edit(store("Front", Host.url(server, "/jpeg")));
		edit.findViewById(R.id.test).performClick();
		// The test button hands the camera's URL to MjpegActivity in the URL extra.
		Intent test = shadowOf(edit).getNextStartedActivity();
		assertEquals(Host.url(server, "/jpeg"), test.getStringExtra("URL"));
		MjpegActivity shown = Robolectric.buildActivity(MjpegActivity.class, test).setup().get();
		// Host.await waits until the image view is shown, and the next line checks that it holds a
		// drawable.
		Host.await(() -> shown.imageView.getVisibility() == View.VISIBLE);
		assertNotNull(shown.imageView.getDrawable());

		MjpegActivity failed = Robolectric.buildActivity(MjpegActivity.class,
				new Intent().putExtra("URL", Host.url(server, "/missing"))).setup().get();
		// A path the server does not serve makes the activity toast and finish.
		Host.await(failed::isFinishing);
		assertEquals("Failed to get frame grab", ShadowToast.getTextOfLatestToast());
		server.stop(0);
	}

	@Test
	public void databaseUpgradesVersion1And2Files() {
		// The shared connection is closed first, so the file can be deleted and rewritten in an
		// older layout.
		db.close();
		File file = RuntimeEnvironment.getApplication().getDatabasePath("ipcam.db");
		// tables[0] is the version 1 layout and tables[1] the version 2 layout, which adds the
		// failed and manual columns.
		String[] tables = {"CREATE TABLE ipcam (_id INTEGER PRIMARY KEY,isdemo INTEGER DEFAULT 0,title TEXT,url TEXT)",
				"CREATE TABLE ipcam (_id INTEGER PRIMARY KEY,isdemo INTEGER DEFAULT 0,title TEXT,failed INTEGER DEFAULT 0,manual INTEGER DEFAULT 0,url TEXT)"};
		for (int version = 1; version <= 2; version++) {
			file.delete();
			SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
			old.execSQL(tables[version - 1]);
			old.execSQL("INSERT INTO ipcam (title, url) VALUES ('Old', 'http://10.0.0.9/')");
			// setVersion stores the schema version in the file, so opening CamDatabase runs its
			// upgrade from version 1 or version 2.
			old.setVersion(version);
			old.close();
			CamDatabase upgraded = new CamDatabase(RuntimeEnvironment.getApplication());
			CamRecord cam = (CamRecord) upgraded.loadCams().get(0);
			assertEquals("Old", cam.name);
			// Saving type 2 and reading it back checks that the upgraded table holds a camera's
			// type, which neither old layout names.
			cam.type = 2;
			assertTrue(upgraded.saveCam(cam));
			assertEquals(2, upgraded.loadCam(cam.id).type);
			upgraded.close();
		}
	}

	@Test
	public void mjpegFrameIsReadWithAndWithoutContentLengthAndDroppedWithoutStartMarker() throws Exception {
		// A stream of zero bytes has no frame start marker, so readFrame gives null rather than a
		// bitmap.
		assertNull(new MjpegStream(new ByteArrayInputStream(new byte[400100])).readFrame());
		for (boolean withLength : new boolean[] {true, false}) {
			// Host.mjpeg wraps the same 200-pixel-wide JPEG with or without a length; both ways
			// the frame must decode to 200 by 150.
			Bitmap frame = new MjpegStream(new ByteArrayInputStream(Host.mjpeg(Host.jpeg(200, 0xFF00CC00), withLength))).readFrame();
			assertEquals(200, frame.getWidth());
			assertEquals(150, frame.getHeight());
		}
	}

	@Test
	public void credentialsInTheUrlGoToTheRequest() throws Exception {
		HttpServer server = Host.camera();
		assertNull(MjpegActivity.requestBitmap(Host.url(server, "/auth"), 1));
		String url = Host.url(server, "/auth").replace("//", "//user:pass@");
		assertEquals(320, MjpegActivity.requestBitmap(url, 1).getWidth());
		server.stop(0);
	}
}

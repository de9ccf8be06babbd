package com.alnerio.ipcam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: a local HTTP camera on 127.0.0.1, and the Android host's part of running the
 * services that the app starts.
 */
final class Host {

	/** Serves /jpeg (one 320 wide JPEG), /mjpeg (a 200 wide MJPEG frame) and /auth (/jpeg behind user:pass); 404 else. */
	static HttpServer camera() throws IOException {
		final byte[] jpeg = jpeg(320, 0xFFCC0000);
		final byte[] mjpeg = mjpeg(jpeg(200, 0xFF0000CC), true);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/jpeg", ex -> send(ex, 200, jpeg));
		server.createContext("/mjpeg", ex -> {
			ex.getResponseHeaders().add("Content-Type", "multipart/x-mixed-replace; boundary=frame");
			send(ex, 200, mjpeg);
		});
		server.createContext("/auth", ex -> {
			boolean ok = "Basic dXNlcjpwYXNz".equals(ex.getRequestHeaders().getFirst("Authorization"));
			ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"cam\"");
			send(ex, ok ? 200 : 401, ok ? jpeg : new byte[0]);
		});
		server.start();
		return server;
	}

	static String url(HttpServer server, String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static byte[] jpeg(int width, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, width * 3 / 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** One multipart frame, with or without its Content-Length header. */
	static byte[] mjpeg(byte[] jpeg, boolean withLength) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String header = "--frame\r\nContent-Type: image/jpeg\r\n" + (withLength ? "Content-Length: " + jpeg.length + "\r\n" : "") + "\r\n";
		out.writeBytes(header.getBytes());
		out.writeBytes(jpeg);
		out.writeBytes("\r\n--frame\r\n".getBytes());
		return out.toByteArray();
	}

	/** Plays the host: runs each started service of this app, and those they start; returns the last one. */
	static Service runServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Service service = null;
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// Robolectric lists bound services here too; only this app's services are run.
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			if (info != null) {
				Class<?> cls = Class.forName(info.serviceInfo.name);
				service = Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1).get();
			}
		}
		return service;
	}

	/** Lets worker threads, started services and the main looper run until done holds. */
	static void await(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			runServices();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}

/*
 * Decodes individual JPEG frames from a buffered MJPEG byte stream. readFrame marks the stream,
 * scans to the JPEG start marker to measure the part header, rewinds, reads the header and takes
 * its Content-Length, or, failing that, scans for the end marker. It then rewinds once more, skips
 * the header and reads exactly that many bytes.
 */
package com.alnerio.ipcam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MjpegStream extends DataInputStream {

	private final byte[] startMarker = { (byte) 0xFF, (byte) 0xD8 };
	private final byte[] endMarker = { (byte) 0xFF, (byte) 0xD9 };
	private static final int bufferSize = 400100;
	private final String contentLengthKey = "Content-Length";

	private int contentLength = -1;

	public MjpegStream(InputStream in) {
		// The buffer holds bufferSize bytes so that mark and reset in readFrame can rewind across a
		// whole header plus frame.
		super(new BufferedInputStream(in, bufferSize));
	}

	/**
	 * Reads at most bufferSize bytes, counting consecutive bytes that match the marker, and
	 * returns how many bytes were consumed through the marker's last byte, or -1; a marker at
	 * offsets 60 and 61 yields 62.
	 */
	private int indexOfMarker(DataInputStream in, byte[] match)
			throws IOException {
		int count = 0;
		byte oneByte = 0;

		for (int i = 0; i < bufferSize; i++) {
            try {
                oneByte = (byte) in.readUnsignedByte();
            } catch(IOException e) {
                Log.d("IPCAM", "indexOfMarker(): " + e.toString());
                try {
                    Thread.sleep(1000);
                    oneByte = (byte) in.readUnsignedByte();
                } catch (InterruptedException i2) {
                    Log.d("IPCAM", "indexOfMarker(): " + i2.toString());
                }
            }

			if (oneByte == match[count]) {
				count++;
				if (count == match.length) {
					return i + 1;
				}
			} else {
				count = 0;
			}
		}
		return -1;
	}

	private int findHeaderLength(DataInputStream in, byte[] match) throws IOException {
		final int matchLength = indexOfMarker(in, match);
		// Subtracting the marker length leaves the bytes before the marker: 62 - 2 = 60 header
		// bytes.
		return (matchLength < 0) ? -1 : matchLength - match.length;
	}

	private int parseContentLength(byte[] headerBytes) throws IOException {
		ByteArrayInputStream headerIn = new ByteArrayInputStream(headerBytes);
		Properties props = new Properties();
		// Properties accepts a colon as separator, so a line like Content-Length: 5000 yields
		// 5000; a missing key makes parseInt receive null, which throws NumberFormatException.
		props.load(headerIn);
		return Integer.parseInt(props.getProperty(contentLengthKey));
	}

	public Bitmap readFrame() throws IOException {
		mark(bufferSize); 

		final int headerLen = findHeaderLength(this, startMarker);
		reset();
		Log.d("IPCAM", "headerLen: " + headerLen);
		// No start marker within the buffer: the frame is dropped.
		if (headerLen < 0) return null;

		final byte[] header = new byte[headerLen];
		readFully(header);
		try {
			contentLength = parseContentLength(header);
			Log.d("IPCAM", "contentLength: " + contentLength);
		} catch (NumberFormatException nfe) {
			Log.d("IPCAM", "catch NumberFormatException hit" + nfe.toString());
			// The stream now sits just past the header, at the start marker, so this count covers
			// the whole JPEG from start marker through end marker.
			contentLength = indexOfMarker(this, endMarker);
		}

		if (contentLength <= 0 || contentLength > bufferSize) return null;

		reset();
		final byte[] frameData = new byte[contentLength];
		skipBytes(headerLen);
		readFully(frameData);
		return BitmapFactory.decodeStream(new ByteArrayInputStream(frameData));
	}
}

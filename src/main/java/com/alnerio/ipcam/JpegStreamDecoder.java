/*
 * Decodes a whole input stream as one image and closes the stream; BitmapFactory returns null when
 * the data cannot be decoded.
 */
package com.alnerio.ipcam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class JpegStreamDecoder {

    InputStream stream;

    public JpegStreamDecoder(InputStream stream) {
        this.stream = stream;
    }

    public Bitmap decode() throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        stream.close();
        return bitmap;
    }
}

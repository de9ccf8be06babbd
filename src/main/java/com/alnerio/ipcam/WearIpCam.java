/*
 * Plain mutable record for one camera; WearIpCamActivity fills id, title and image from each
 * result item the phone sends.
 */
package com.alnerio.ipcam;

import android.graphics.Bitmap;

public class WearIpCam {

    public long id = 0;
    public String title = null;
    public String url = null;
    public int demo = 0;
    public int manual = 0;
    public int failedCount = 0;

    public Bitmap image = null;

    public WearIpCam() {}

    public WearIpCam(long id, String title, String url, int demo, int manual, int failed) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.demo = demo;
        this.manual = manual;
        this.failedCount = failed;
    }
}

/*
 * Full-screen viewer that loads the bitmap cached as temp.jpg in the app cache directory and lets
 * the user zoom it through PhotoViewAttacher. A long press shows the dismiss overlay, and the
 * attacher is released in onDestroy.
 */
package com.alnerio.ipcam;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.wearable.view.DismissOverlayView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageActivity extends Activity {

    private DismissOverlayView mDismissOverlayView;
    private PhotoViewAttacher mAttacher;
    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        mDismissOverlayView = (DismissOverlayView) findViewById(R.id.dismiss);

        // WearIpCamActivity writes this file just before it starts this activity, so the file name
        // must match on both sides.
        Uri imageUri = Uri.fromFile(
                new File(
                        getApplicationContext().getCacheDir(),
                        "temp.jpg" )
        );

        mImageView = (ImageView) findViewById(R.id.image);
        mImageView.setImageURI(imageUri);

        // Create The PhotoViewAttacher
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so it is not also handled as a click.
                mDismissOverlayView.show();
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Need to call clean-up
        mAttacher.cleanup();
        super.onDestroy();
    }
}

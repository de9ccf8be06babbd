/*
 * Wear activity that asks the paired phone for camera snapshots and shows them in a GridViewPager,
 * one row per camera. Once the GoogleApiClient connects, a SendToMobile task sends a message to a
 * phone node. The phone's answers arrive as data items under /result/, which onDataChanged decodes
 * into WearIpCam entries in mIpCams and pushes to the grid on the UI thread. Views are found by
 * tags such as IMAGE_2 that encode the row, and getRow parses the row back out. Tapping an image
 * writes it to a cache file and opens ImageActivity, and the screen stays on until mMaxCams
 * cameras have arrived.
 */
package com.alnerio.ipcam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.GridPagerAdapter;
import android.support.wearable.view.GridViewPager;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class WearIpCamActivity extends Activity implements DataApi.DataListener,
        NodeApi.NodeListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    static final String TAG = "IPCAM";
    public static final String FIELD_NAME = "NAME";
    public static final String FIELD_RESULT = "RESULT";
    public static final String FIELD_ID = "ID";
    public static final String FIELD_IMAGE = "IMAGE";
    public static final String FIELD_MAX_CAMS = "MAX_CAMS";

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;

    /**
     * Camera count reported by the phone. -1 means no result carrying MAX_CAMS has arrived yet;
     * the adapter then shows one row, and onPostExecute checks for it.
     */
    private int mMaxCams = -1;
    /**
     * At most one SendToMobile task runs at a time: startSendToMobile checks this field before
     * starting another, and onStop cancels it.
     */
    AsyncTask mSendToMobile = null;
    /**
     * Id of the phone node that messages go to. The task or onPeerConnected fills it, and it is
     * cleared when that peer disconnects.
     */
    private String mNodeId = null;

    /**
     * Image view whose click listener was removed while ImageActivity is open, kept so
     * onActivityResult can restore the listener.
     */
    ImageView mImageClicked = null;
    GridViewPager mGridViewPager;
    /**
     * Received cameras in arrival order, where a camera's index is its grid row. The list is
     * changed only inside the runOnUiThread block of onDataChanged.
     */
    private ArrayList<WearIpCam> mIpCams = new ArrayList<WearIpCam>();

    GoogleApiClient mGoogleApiClient = null;
    /**
     * Guards onConnected so the data listener is added and the initial request sent once per
     * connection. It is reset on suspend, on failure and in onStop.
     */
    private boolean mIsConnected = false;

    View.OnClickListener mOnRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "Refresh clicked: " + v.getTag().toString());
            // The refresh button carries the tag IMAGE_<row>, so getCam resolves it to the camera
            // shown in that row.
            WearIpCam cam = getCam(v);

            if (cam != null) {
                // Requests one camera by its id, and the screen is kept on while waiting. If a
                // send is already running, the request is dropped.
                startSendToMobile(String.valueOf(cam.id));
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    };

    View.OnClickListener mOnShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "Share clicked: " + v.getTag().toString());
        }
    };

    View.OnClickListener mOnSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "Save clicked: " + v.getTag().toString());
        }
    };

    View.OnClickListener mOnImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "Image clicked: " + v.getTag().toString());
            WearIpCam cam = getCam(v);

            if (cam != null && cam.image != null) {
                // Removing the listener blocks a second launch while the viewer opens;
                // onActivityResult reattaches it for request 101.
                v.setOnClickListener(null);
                startImageActivity(cam.image);
                mImageClicked = (ImageView) v;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The client is built before the layout so that onStart can connect it.
        setupPlayService();

        setContentView(R.layout.activity_weap_ip_cam);
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        // WatchViewStub inflates the round or square layout asynchronously, so the pager exists
        // only after this callback.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                mGridViewPager = (GridViewPager) findViewById(R.id.pager);
                mGridViewPager.setAdapter(new MyGridViewPagerAdapter());
            }
        });

        // Keep the screen on until all cams are received
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        if (mGoogleApiClient != null) {
            // Only the callbacks are removed here; onStop has already disconnected the client.
            mGoogleApiClient.unregisterConnectionCallbacks(this);
            mGoogleApiClient.unregisterConnectionFailedListener(this);
        }

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        // Cancels a send that is still in flight so it does not post to a stopped activity;
        // cancel(true) also interrupts the worker thread.
        if (mSendToMobile != null && !mSendToMobile.isCancelled() && !mSendToMobile.getStatus().equals(AsyncTask.Status.FINISHED)) {
            mSendToMobile.cancel(true);
            Log.d(TAG, "Interrupting and cancelling mSendToMobile");
        }

        if (mGoogleApiClient != null) {
            Wearable.DataApi.removeListener(mGoogleApiClient, this);
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
                Log.d(TAG, "Disconnecting mGoogleApiClient");
            }
        }
        // Clearing the flag lets the next onConnected, after onStart reconnects, add the listener
        // and send the initial request again.
        mIsConnected = false;

        super.onStop();
        Log.d(TAG, "onStop()");
    }

    private void setupPlayService() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected: " + (mIsConnected ? "connected" : "not connected"));
        Log.d(TAG, "Thread: " + Thread.currentThread().getId());

        if (!mIsConnected) {
            mIsConnected = true;
            Wearable.DataApi.addListener(mGoogleApiClient, this);

            // Initial request to the phone
            startSendToMobile("x");
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended: " + (mIsConnected ? "connected" : "not connected"));
        mIsConnected = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed: " + (mIsConnected ? "connected" : "not connected"));
        mIsConnected = false;
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {

        for (DataEvent event : dataEvents) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                Log.d(TAG, "DataItem changed: " + event.getDataItem().getUri().toString());

                // Only handle result items
                if (event.getDataItem().getUri().getPath().startsWith("/result/")) {
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                    boolean maxCamsChanged = false;
                    // MAX_CAMS is optional on each item. A change is remembered so the grid can be
                    // rebuilt with the new row count; for example, -1 to 4 gives four rows instead
                    // of one.
                    if (dataMapItem.getDataMap().containsKey(FIELD_MAX_CAMS)) {
                        int maxCams = dataMapItem.getDataMap().getInt(FIELD_MAX_CAMS);
                        if (maxCams != mMaxCams) {
                            maxCamsChanged = true;
                            mMaxCams = maxCams;
                        }
                    }

                    // First get the ID from the data map, if id is invalid, move on with next item
                    long id = 0;
                    Asset asset = null;

                    if (dataMapItem.getDataMap().containsKey(FIELD_ID)) {
                        id = dataMapItem.getDataMap().getLong(FIELD_ID);
                    }

                    // Items with no ID, or an id of 0 or less, are skipped, and the loop moves on
                    // to the next event.
                    if (id <= 0) {
                        Log.d(TAG, "Id wrong");
                        continue;
                    }

                    // We got an ID, to start a new cam story for this one
                    final WearIpCam cam = new WearIpCam();
                    cam.id = id;

                    // Now check for a received image and asign to cam
                    if (dataMapItem.getDataMap().containsKey(FIELD_IMAGE)) {
                        asset = dataMapItem.getDataMap().getAsset(FIELD_IMAGE);
                    }

                    cam.title = dataMapItem.getDataMap().getString(FIELD_NAME);
                    Log.d(TAG, "Title: " + cam.title + ", asset: " + (asset == null ? "null" : "not null"));
                    // Decoding blocks on the client (up to 2 s to connect plus 5 s for the
                    // descriptor), so it is done here before the finished cam is handed to the UI
                    // thread.
                    cam.image = asset == null ? null : loadBitmapFromAsset(asset);
                    if (cam.image != null) {
                        Log.d(TAG, "BM size: " + cam.image.getWidth() + " x " + cam.image.getHeight());
                    }

                    // Now update the item in the mIpCams array
                    final boolean maxCamsChangedFinal = maxCamsChanged;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int arrayIndex = -1;
                            boolean replacedCam = false;
                            // Merges by id. A known camera keeps its row and gets the new title,
                            // and gets the new image only when this item carried one. An unknown
                            // id is appended as a new row.
                            for (WearIpCam c : mIpCams) {
                                if (c.id == cam.id) {
                                    c.title = cam.title;
                                    if (cam.image != null) {
                                        c.image = cam.image;
                                    }
                                    arrayIndex = mIpCams.indexOf(c);
                                    replacedCam = true;
                                }
                            }
                            if (!replacedCam) {
                                mIpCams.add(cam);
                                arrayIndex = mIpCams.indexOf(cam);
                                // A changed MAX_CAMS alters getRowCount, so a new adapter is
                                // installed. Otherwise only the tagged views of this row are
                                // refreshed in place.
                                if (maxCamsChangedFinal) {
                                    mGridViewPager.setAdapter(new MyGridViewPagerAdapter());
                                } else {
                                    updateAdapter(mGridViewPager, arrayIndex, false);
                                }
                            } else if (maxCamsChangedFinal){
                                mGridViewPager.setAdapter(new MyGridViewPagerAdapter());
                            } else if (arrayIndex != -1) {
                                updateAdapter(mGridViewPager, arrayIndex, false);
                            }

                            // When all cams retrieved, remove the KEEP_SCREEN_ON flags
                            Log.d(TAG, "Cams Size: " + mIpCams.size() + " vs Max Cams: " + mMaxCams);
                            // For example, with MAX_CAMS 3 the flag is cleared when the third
                            // distinct id arrives; repeats of known ids do not grow the list.
                            if (mIpCams.size() == mMaxCams) {
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }
                    });
                }
            } else {
                Log.d(TAG, "DataItem: " +
                        (event.getType() == DataEvent.TYPE_DELETED ? "DELETED" : "OTHER" + event.getType()) + ", " +
                        event.getDataItem().getUri().getPath());
            }
        }
        // Releases the event buffer once every event in it has been handled.
        dataEvents.release();
    }

    /**
     * Extracts {@link android.graphics.Bitmap} data from the
     * {@link com.google.android.gms.wearable.Asset}
     */
    public Bitmap loadBitmapFromAsset(Asset asset) {
        if (asset == null) {
            throw new IllegalArgumentException("Asset must be non-null");
        }

        // Connect mGoogleApiClient if possible
        final ConnectionResult result = mGoogleApiClient.blockingConnect(2000, TimeUnit.MILLISECONDS);
        if (!result.isSuccess()) {
            return null;
        }
        // convert asset into a file descriptor and block until it's ready
        InputStream assetInputStream = null;
        try {
            // Waits up to 5 s for the asset's descriptor. Any exception is logged and leaves the
            // stream null.
            assetInputStream = Wearable.DataApi.getFdForAsset(mGoogleApiClient, asset).await(5, TimeUnit.SECONDS)
                    .getInputStream();
        } catch (Exception e) {
            Log.e(TAG, "getInputStream: " + e.toString());
        }

        if (assetInputStream == null) {
            Log.w(TAG, "Requested an unknown Asset.");
            return null;
        }

        // decode the stream into a bitmap, then close the stream and its descriptor
        Bitmap bitmap = BitmapFactory.decodeStream(assetInputStream);
        try {
            assetInputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "close: " + e.toString());
        }
        return bitmap;
    }

    /**
     * Background sender of a single request message. doInBackground returns 0 on failure and -1 on
     * success, and onPostExecute acts only on 0.
     */
    private class SendToMobile extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... s) {
            Log.i(TAG, "Start send to mobile");

            // Check if we've got the nodes
            if (mNodeId == null) {
                // The node lookup runs only when no node is known yet; the loop keeps the last
                // node returned.
                NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient)
                        .await(5, TimeUnit.SECONDS);
                if (nodes != null && nodes.getNodes().size() != 0) {
                    for (Node node : nodes.getNodes()) {
                        mNodeId = node.getId();
                        Log.i(TAG, "Storing node: " +  mNodeId);
                    }
                } else {
                    Log.e(TAG, "Nodes is null");
                    return 0;
                }
            }
            if (mNodeId == null) {
                Log.e(TAG, "Nodes is still null");
                return 0;
            }

            // The id goes into the path /ipcam/view/<id> and, as bytes, into the payload; for
            // example, refreshing camera 7 sends /ipcam/view/7.
            MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(mGoogleApiClient, mNodeId,
                    "/ipcam/view/" + s[0], s[0].getBytes()).await(5, TimeUnit.SECONDS);

            if (!result.getStatus().isSuccess()) {
                Log.e(TAG, "error!! sent to: " + mNodeId);
                return 0;
            } else {
                Log.i(TAG, "success!! sent to: " + mNodeId);
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer success) {

            // Row 0 is marked Failed only when no result carrying MAX_CAMS has arrived (mMaxCams
            // still -1). Later failures leave the grid as it is.
            if (success.equals(0) && mMaxCams == -1) {
                updateAdapter(mGridViewPager, 0, true);
            }
        }
    }

    @Override
    public void onPeerConnected(Node node) {
        Log.i(TAG, "Node connected: " + node.getId());
        // Replaces the stored node with the newly connected one.
        if (mNodeId == null || !node.getId().equals(mNodeId)) {
            Log.i(TAG, "Storing node");
            mNodeId = node.getId();
        }
    }

    @Override
    public void onPeerDisconnected(Node node) {
        Log.i(TAG, "Node disconnected: " + node.getId());
        if (mNodeId != null && node.getId().equals(mNodeId)) {
            mNodeId = null;
        }
    }

    private boolean startSendToMobile(String id) {

        // A new task starts only when none exists, the last one was cancelled or it has finished.
        // An AsyncTask instance can run only once, so a new one is made each time.
        if (mSendToMobile == null || mSendToMobile.isCancelled() || mSendToMobile.getStatus().equals(AsyncTask.Status.FINISHED)) {

            mSendToMobile = new SendToMobile().execute(id);
            Log.d(TAG, "Started startSendToMobile");
            return true;
        }

        Log.w(TAG, "Already busy in startSendToMobile");
        return false;
    }

    private void startImageActivity(Bitmap bm) {

        Intent imageActivity = new Intent(this, ImageActivity.class);

        // Writes to the cache file that ImageActivity reads; the bitmap is stored in PNG format at
        // quality 100.
        File f = new File(
                getApplicationContext().getCacheDir(),
                "temp.jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);

            // The viewer starts only if compress finished without an exception; on failure the
            // error is logged after the finally block.
            startActivityForResult(imageActivity, 101);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.e(TAG, "Failed to startImageActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 is the viewer, and its return re-enables taps on the image that opened it.
        if (requestCode == 101) {
            if (mImageClicked != null) {
                mImageClicked.setOnClickListener(mOnImageClickListener);
            }
            mImageClicked = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Refreshes the title, image and progress views of one row, found by tag under view, which may
     * be the whole pager or a single freshly inflated page. With a camera, the image is shown and
     * the spinner hidden. Without one, the row shows Failed when failed is set, and otherwise an
     * Updating label with a spinner.
     */
    private void updateAdapter(View view, int row, boolean failed) {

        WearIpCam cam = null;

        // Rows beyond the received cameras have no entry yet, so they fall to the waiting or
        // failed branch.
        if (row > -1 && row < mIpCams.size()) {
            cam = mIpCams.get(row);
        }

        TextView tv = (TextView) view.findViewWithTag("TITLE_" + row);
        ImageView iv = (ImageView) view.findViewWithTag("IMAGE_" + row);
        ProgressBar pb = (ProgressBar) view.findViewWithTag("PROGRESS_" + row);

        if (cam != null) {

            if (tv != null) {
                tv.setText(cam.title);
            }
            if (cam.image != null) {
                if (iv != null) {
                    iv.setImageBitmap(cam.image);
                    iv.setVisibility(View.VISIBLE);
                }
            } else {
                Log.w(TAG, "Image is null!");
                if (iv != null) iv.setVisibility(View.VISIBLE);
            }

            if (pb != null) {
                pb.setVisibility(View.INVISIBLE);
            }
        } else {
            if (failed) {
                if (tv != null) iv.setVisibility(View.VISIBLE);
                if (tv != null) {
                    tv.setText("Failed");
                }
                if (pb != null) {
                    pb.setVisibility(View.INVISIBLE);
                }
            } else {
                String updStr = "Updating";
                if (mMaxCams != -1) {
                    // Counts the camera being awaited: with 2 received and MAX_CAMS 5, the label
                    // reads Updating(3/5).
                    updStr += "(" + (mIpCams.size() + 1) + "/" + mMaxCams + ")";
                }


                if (tv != null) {
                    tv.setText(updStr);
                }

                if (iv != null) {
                    iv.setVisibility(View.INVISIBLE);
                }
                if (pb != null) {
                    pb.setVisibility(View.VISIBLE);
                    // Tints the spinner by multiplying it with a fixed colour.
                    pb.getIndeterminateDrawable().setColorFilter(0xFF0099CC, PorterDuff.Mode.MULTIPLY);
                }
            }
        }
    }

    /**
     * Reads the row from a tag of the form PREFIX_n; for example, IMAGE_4 gives 4. A tag that does
     * not split into exactly two parts gives -1, and a non-numeric second part makes parseInt
     * throw NumberFormatException.
     */
    int getRow(View v) {

        String tag = (String) v.getTag();
        String[] split = tag.split("_");

        if (split.length == 2) {
            return Integer.parseInt(split[1]);
        }

        return -1;
    }

    /**
     * Maps a tagged view to its camera. A row of -1, or a row with no camera yet, returns null, so
     * callers must check.
     */
    WearIpCam getCam(View view) {

        int pos = getRow(view);
        if (pos < mIpCams.size() && pos >= 0) {
            if (mIpCams.get(pos) != null) {
                Log.i(TAG, "Cam clicked is " + mIpCams.get(pos).title + ", bitmap is " +
                        (mIpCams.get(pos).image == null ? "null" : "not null"));
                return mIpCams.get(pos);
            } else {
                Log.e(TAG, "IP cam stuff is null: " + pos);
            }
        }

        Log.i(TAG, "cam is null: " + view.getTag());
        return null;
    }

    private class MyGridViewPagerAdapter extends GridPagerAdapter {

        @Override
        public int getColumnCount(int row) {
            // A row gets the action column only once its camera has arrived; until then it shows
            // just the image page.
            return row < mIpCams.size() ? 2 : 1;
        }

        @Override
        public int getRowCount() {
            // Shows one placeholder row until MAX_CAMS is known.
            return mMaxCams > 0 ? mMaxCams : 1;
        }

        @Override
        protected Object instantiateItem(ViewGroup viewGroup, int row, int col) {

            View v = null;
            // Column 0 is the camera page. Its three views get row tags so that updateAdapter and
            // getRow can find them later.
            if (col == 0) {
                v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.first_grid, viewGroup, false);
                TextView tv = (TextView) v.findViewById(R.id.text);
                ImageView iv = (ImageView) v.findViewById(R.id.image);
                iv.setOnClickListener(mOnImageClickListener);
                ProgressBar pb = (ProgressBar) v.findViewById(R.id.progress);
                tv.setTag("TITLE_" + row);
                iv.setTag("IMAGE_" + row);
                pb.setTag("PROGRESS_" + row);

                // Filled at once from the current data, so a page built after its camera arrived
                // shows it straight away.
                updateAdapter(v, row, false);
            } else {
                v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.action, viewGroup, false);
                TextView tv = (TextView) v.findViewById(R.id.text);
                CircledImageView cv = (CircledImageView) v.findViewById(R.id.button);
                // The action button reuses the IMAGE_ row tag so click handlers can resolve the
                // row through getCam.
                cv.setTag("IMAGE_" + row);
                if (col == 1) {
                    tv.setText("Refresh");
                    cv.setImageResource(R.drawable.ic_navigation_refresh);
                    cv.setOnClickListener(mOnRefreshListener);
                } else if (col == 2) {
                    tv.setText("Share on phone");
                    cv.setImageResource(R.drawable.ic_social_share);
                    cv.setOnClickListener(mOnShareListener);
                } else if (col == 3) {
                    tv.setText("Save on Phone");
                    cv.setImageResource(R.drawable.ic_content_save);
                    cv.setOnClickListener(mOnSaveListener);
                }
            }

            // The page must be added to the container here. destroyItem removes it again, and
            // isViewFromObject matches pages by identity.
            viewGroup.addView(v);
            return v;
        }

        @Override
        protected void destroyItem(ViewGroup viewGroup, int row, int col, Object o) {
            viewGroup.removeView((View) o);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}

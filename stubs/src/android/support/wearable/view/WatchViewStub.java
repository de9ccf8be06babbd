package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

// Stand-in for the Wear UI support library's WatchViewStub: always inflates the rect layout, once
// attached to the window, and then tells its listener.

/**
 * Inflates the layout given by app:rectLayout into itself when first attached to the window, then
 * calls the OnLayoutInflatedListener. app:roundLayout is read but never used: the stand-in screen
 * is always rectangular.
 */
public class WatchViewStub extends FrameLayout {

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }

    private int mRectLayout = 0;
    private int mRoundLayout = 0;
    private OnLayoutInflatedListener mListener = null;
    private boolean mInflated = false;

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read by name, so the stand-in does not depend on the app's R class.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("rectLayout".equals(name)) {
                mRectLayout = attrs.getAttributeResourceValue(i, 0);
            } else if ("roundLayout".equals(name)) {
                mRoundLayout = attrs.getAttributeResourceValue(i, 0);
            }
        }
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mInflated) {
            mInflated = true;
            LayoutInflater.from(getContext()).inflate(mRectLayout, this);
            if (mListener != null) {
                mListener.onLayoutInflated(this);
            }
        }
    }
}

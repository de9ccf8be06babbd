/*
 * Shows a centered Dismiss text where the library view draws a round dismiss button.
 */
package android.support.wearable.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

// Stand-in for the Wear UI support library's DismissOverlayView: a full-size overlay saying
// "Dismiss"; a click on it finishes the activity.

/**
 * Hidden until {@link #show()}. Once shown, it covers its parent with a dark translucent
 * background and a centered "Dismiss"; a click on it finishes the activity it belongs to.
 */
public class DismissOverlayView extends FrameLayout {

    public DismissOverlayView(Context context) {
        this(context, null);
    }

    public DismissOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xCC000000);
        TextView text = new TextView(context);
        text.setText("Dismiss");
        text.setTextColor(Color.WHITE);
        text.setTextSize(20);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = findActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}

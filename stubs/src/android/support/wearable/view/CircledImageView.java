/*
 * Unlike the library class, it reads no circle color or radius.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// Stand-in for the Wear UI support library's CircledImageView: a plain ImageView, no circle drawn.

/**
 * An ImageView; the stand-in draws no circle.
 */
public class CircledImageView extends ImageView {

    public CircledImageView(Context context) {
        super(context);
    }

    public CircledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircledImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

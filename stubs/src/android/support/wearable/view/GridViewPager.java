/*
 * Unlike the library pager, which keeps only the pages near the current one, this stub
 * instantiates and keeps every page the adapter reports.
 */
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for the Wear UI support library's GridViewPager: a grid of full-size pages without
// scrolling; page (0, 0) is the one that shows.

/**
 * Shows the adapter's pages in a grid, each the size of the pager, page (row, col) offset by col
 * widths to the right and row heights down, so only page (0, 0) is on screen. There is no
 * scrolling. On each measure and layout pass, the pages the adapter has and the pager lacks are
 * instantiated, row by row, column 0 first. Pages are never destroyed except by setAdapter.
 */
public class GridViewPager extends ViewGroup {

    private GridPagerAdapter mAdapter = null;
    /**
     * The instantiated pages: Point(col, row) to the object instantiateItem returned.
     */
    private final LinkedHashMap<Point, Object> mPages = new LinkedHashMap<Point, Object>();

    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Destroys the old adapter's pages through its destroyItem, then keeps the new adapter and
     * requests a layout, which instantiates the new pages.
     */
    public void setAdapter(GridPagerAdapter adapter) {
        if (mAdapter != null) {
            for (Map.Entry<Point, Object> page : mPages.entrySet()) {
                mAdapter.destroyItem(this, page.getKey().y, page.getKey().x, page.getValue());
            }
        }
        mPages.clear();
        mAdapter = adapter;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        populate();
        measurePages(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Pages added here have not been measured yet.
        if (populate()) {
            measurePages(width, height);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Point page = findPage(child);
            if (page != null) {
                int left = page.x * width;
                int top = page.y * height;
                child.layout(left, top, left + width, top + height);
            }
        }
    }

    /**
     * Instantiates the pages the adapter has and this pager lacks. Returns true if it added any.
     */
    private boolean populate() {
        if (mAdapter == null) {
            return false;
        }
        boolean added = false;
        int rows = mAdapter.getRowCount();
        for (int row = 0; row < rows; row++) {
            int cols = mAdapter.getColumnCount(row);
            for (int col = 0; col < cols; col++) {
                Point key = new Point(col, row);
                if (!mPages.containsKey(key)) {
                    mPages.put(key, mAdapter.instantiateItem(this, row, col));
                    added = true;
                }
            }
        }
        return added;
    }

    private void measurePages(int width, int height) {
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthSpec, heightSpec);
        }
    }

    /**
     * Returns Point(col, row) of the page shown by the view, or null if it is no page.
     */
    private Point findPage(View view) {
        if (mAdapter == null) {
            return null;
        }
        for (Map.Entry<Point, Object> page : mPages.entrySet()) {
            if (mAdapter.isViewFromObject(view, page.getValue())) {
                return page.getKey();
            }
        }
        return null;
    }
}

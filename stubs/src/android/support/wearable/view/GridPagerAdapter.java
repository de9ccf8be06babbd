/*
 * Unlike the library class, it offers no notifyDataSetChanged.
 */
package android.support.wearable.view;

import android.view.View;
import android.view.ViewGroup;

// Stand-in for the Wear UI support library's GridPagerAdapter: supplies the pages of a
// GridViewPager.

/**
 * Supplies the pages of a {@link GridViewPager}, by row and column. instantiateItem adds the page
 * view to the given ViewGroup and returns an object that isViewFromObject maps to that view;
 * destroyItem removes it.
 */
public abstract class GridPagerAdapter {

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    protected abstract Object instantiateItem(ViewGroup container, int row, int col);

    protected abstract void destroyItem(ViewGroup container, int row, int col, Object object);

    public abstract boolean isViewFromObject(View view, Object object);
}

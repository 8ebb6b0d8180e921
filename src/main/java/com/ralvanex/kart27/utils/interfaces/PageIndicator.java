/*
 * Contract for a page indicator tied to a ViewPager: it receives the pager's page-change callbacks
 * itself and exposes setOnPageChangeListener for one further listener.
 */
package com.ralvanex.kart27.utils.interfaces;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    void notifyDataSetChanged();

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}

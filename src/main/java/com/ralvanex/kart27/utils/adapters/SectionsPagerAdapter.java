/*
 * Splits BusLines into pages of Statics.maxItemsInGrid items, with one SingleGriddyPageFragment
 * per page, for a WrapContentHeightViewPager. The constructor calls calc, which builds every page
 * fragment up front into fragments and returns the page count. getItem only indexes that prebuilt
 * list, and getCount returns the stored count.
 */
package com.ralvanex.kart27.utils.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralvanex.kart27.fragments.SingleGriddyPageFragment;
import com.ralvanex.kart27.utils.Statics;
import com.ralvanex.kart27.utils.customwidgets.WrapContentHeightViewPager;
import com.ralvanex.kart27.utils.models.BusLines;

import java.util.LinkedList;
import java.util.List;

public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

    private static String TAG = SectionsPagerAdapter.class.getName();
    private Context context;
    private List<BusLines> buses;
    /**
     * Filled only by calc. getItem reads from it by position.
     */
    private List<SingleGriddyPageFragment> fragments = new LinkedList<>();
    int pageSize;

    public SectionsPagerAdapter(FragmentManager fm, Context context, List<BusLines> buses,  WrapContentHeightViewPager pager) {
        super(fm);
        this.context = context;
        // With a null list the placeholder lines make one page of empty cells.
        if (buses == null) {
            this.buses = Statics.emptyLines(Statics.maxItemsInGrid);
        } else {
            this.buses = buses;
        }
        // calc reads this.buses and adds to fragments, so it has to run after this.buses is
        // assigned.
        pageSize = calc(this.buses.size(), Statics.maxItemsInGrid);
        // With the offscreen limit equal to the page count, the pager keeps the fragments of all
        // pages on each side of the current page.
        pager.setOffscreenPageLimit(pageSize);
    }

    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }



    @Override
    public int getCount() {
        return pageSize;
    }

    /**
     * The start index of the next sublist. Because it is a field, it carries over into any later
     * calc call.
     */
    int check = 0;
    public int calc(int totalItems, int itemsPerPage) {
        if (itemsPerPage < 1 ) {
            itemsPerPage = 1; //per page will be 1 if it's 0 or less
        }
        // This is a ceiling division. 20 items at 8 per page gives 2, and the remainder of 4
        // raises it to 3.
        int totalPages = totalItems/itemsPerPage;
        if (totalItems % itemsPerPage > 0) {
            totalPages++;
        }
        if (totalItems > itemsPerPage) {
            // With 20 items at 8 per page, i=8 adds 0..8 and sets check to 8. Then i=16 adds
            // 8..16, and since 24 > 20 it also adds 16..16+20%8 = 16..20. The loop ends at i=24
            // with 3 fragments.
            for (int i = itemsPerPage; i <= totalItems; i+=itemsPerPage) {
                fragments.add(SingleGriddyPageFragment.getInstance(context, Statics.convert(buses.subList(check, i))));
                if (i + itemsPerPage > totalItems) {
                    check+=itemsPerPage;
                    fragments.add(SingleGriddyPageFragment.getInstance(context, Statics.convert(buses.subList(check, check + totalItems % Statics.maxItemsInGrid))));
                }
                check = i;
            }
        } else {
            // When everything fits on one page, the whole list becomes a single fragment.
            fragments.add(SingleGriddyPageFragment.getInstance(context, Statics.convert(buses)));
        }

        return totalPages;
    }
}

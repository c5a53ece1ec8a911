/*
 * Backs a ViewPager with a fixed list of ready-made fragments. The page at a position is the list
 * element at that position, and the page count is the list size.
 */
package cn.zaldarix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 逐页切换的 ViewPager 适配器 (CarSwitchAdapter, StorSwitchAdapter 与 ViolationFragmentAdapter 共用): 一页一个 fragment
 */
abstract class FragmentListPagerAdapter<F extends Fragment> extends FragmentStatePagerAdapter {

    /**
     * Kept by reference, so changes made to the list later show only after the caller notifies the
     * adapter.
     */
    private List<F> fragments;

    FragmentListPagerAdapter(FragmentManager fm, List<F> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, not an exception.
        return fragments == null ? 0 : fragments.size();
    }
}

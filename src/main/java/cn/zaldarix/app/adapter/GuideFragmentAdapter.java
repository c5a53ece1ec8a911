/*
 * Serves the three guide pages in fixed order.
 */
package cn.zaldarix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.zaldarix.app.fragment.guidefragments.Page1Fragment;
import cn.zaldarix.app.fragment.guidefragments.Page2Fragment;
import cn.zaldarix.app.fragment.guidefragments.Page3Fragment;

/**
 * 引导页适配器: 三个引导页面
 */
public class GuideFragmentAdapter extends FragmentPagerAdapter {

    public GuideFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Page1Fragment();
            case 1:
                return new Page2Fragment();
            // Every position other than 0 and 1 returns page three.
            default:
                return new Page3Fragment();
        }
    }

    @Override
    public int getCount() {
        // Fixed at three to match the pages the switch can return.
        return 3;
    }
}

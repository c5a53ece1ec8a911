package cn.zaldarix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.zaldarix.app.fragment.SingleCarFragment;

import java.util.List;

/**
 * 地图聚合点弹框中逐辆切换车辆的 ViewPager 适配器
 */
public class CarSwitchAdapter extends FragmentStatePagerAdapter {

    private List<SingleCarFragment> fragments;

    public CarSwitchAdapter(FragmentManager fm, List<SingleCarFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}

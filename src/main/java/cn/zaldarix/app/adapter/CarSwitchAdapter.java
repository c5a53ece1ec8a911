/*
 * Pages through the cars of a map cluster, one SingleCarFragment per page, with all paging
 * behaviour coming from the list-backed base adapter.
 */
package cn.zaldarix.app.adapter;

import android.support.v4.app.FragmentManager;

import cn.zaldarix.app.fragment.SingleCarFragment;

import java.util.List;

/**
 * 地图聚合点弹框中逐辆切换车辆的 ViewPager 适配器
 */
public class CarSwitchAdapter extends FragmentListPagerAdapter<SingleCarFragment> {

    public CarSwitchAdapter(FragmentManager fm, List<SingleCarFragment> fragments) {
        super(fm, fragments);
    }
}

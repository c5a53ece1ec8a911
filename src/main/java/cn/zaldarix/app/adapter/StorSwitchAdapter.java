/*
 * Pages through the car types of a map store, one SingleStorFragment per page, using the
 * list-backed base adapter without changes.
 */
package cn.zaldarix.app.adapter;

import android.support.v4.app.FragmentManager;

import cn.zaldarix.app.fragment.SingleStorFragment;

import java.util.List;

/**
 * 地图门店弹框中逐个切换车型的 ViewPager 适配器
 */
public class StorSwitchAdapter extends FragmentListPagerAdapter<SingleStorFragment> {

    public StorSwitchAdapter(FragmentManager fm, List<SingleStorFragment> fragments) {
        super(fm, fragments);
    }
}

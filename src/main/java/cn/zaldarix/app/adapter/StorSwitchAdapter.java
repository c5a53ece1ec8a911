package cn.zaldarix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.zaldarix.app.fragment.SingleStorFragment;

import java.util.List;

/**
 * 地图门店弹框中逐个切换车型的 ViewPager 适配器
 */
public class StorSwitchAdapter extends FragmentStatePagerAdapter {

    private List<SingleStorFragment> fragments;

    public StorSwitchAdapter(FragmentManager fm, List<SingleStorFragment> fragments) {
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

/*
 * Gives each activity its own page by creating a new GiftsFragment for the bean at that position.
 * The fragment receives the stored activity, so setActivity must be called before pages are built.
 * setGifts swaps the whole list and refreshes the pager.
 */
package cn.zaldarix.app.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.fragment.gifts.GiftsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页活动弹窗适配器: 每个活动一页 GiftsFragment
 */
public class GiftsFragmentNewAdapter extends FragmentStatePagerAdapter {
    private Activity activity;
    private List<GiftsBean> gifts = new ArrayList<>();

    public GiftsFragmentNewAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null list leaves the pager with zero pages, because getCount checks for null.
     */
    public void setGifts(List<GiftsBean> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built on every call, so any state it holds comes only from the
        // activity and bean set here.
        GiftsFragment fragment = new GiftsFragment();
        fragment.setContext(activity);
        fragment.setGiftsBean(gifts.get(position));
        return fragment;
    }

    @Override
    public int getCount() {
        return gifts == null ? 0 : gifts.size();
    }
}

/*
 * Holds one violation page per rental type, using the list-backed base adapter unchanged.
 */
package cn.zaldarix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * 违章中心的页面 (每种租车类型一页)
 */
public class ViolationFragmentAdapter extends FragmentListPagerAdapter<Fragment> {

    public ViolationFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }
}

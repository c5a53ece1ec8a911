/*
 * Base fragment for the view side of the pattern. It keeps its host as an MvpBaseActivity and
 * builds its view from a layout the subclass names. Each time the view is created, the layout is
 * inflated, initView wires it up, and then initData loads content.
 */
package cn.zaldarix.app.manager.mvpbase;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * MVP 中 View 层的 Fragment 基类
 */
public abstract class MvpBaseFragment extends Fragment {

    protected MvpBaseActivity mActivity;

    protected abstract int getLayoutId();

    protected abstract void initView(View root, Bundle savedInstanceState);

    protected void initData() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast throws ClassCastException if the fragment is hosted by any other kind of
        // activity.
        mActivity = (MvpBaseActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        initView(root, savedInstanceState);
        initData();
        return root;
    }
}

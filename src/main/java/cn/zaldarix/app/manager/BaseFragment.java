/*
 * Fragment base that keeps the host Activity from onAttach in a protected field for subclasses.
 */
package cn.zaldarix.app.manager;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Fragment 基类, 保存所在的 Activity
 */
public class BaseFragment extends Fragment {

    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set on attach and never cleared in this class, so it still holds the activity after
        // detach.
        this.activity = activity;
    }
}

/*
 * Looks up the views of the application-history list screen and stores six of them in the target
 * activity's package-visible fields. The retry button and the back view get debounced click
 * listeners that call `onRepeat` and `onBack`. The back view is never stored in a field, so
 * `unbind` clears only the six stored fields. The listeners stay attached to their views after
 * `unbind`.
 */
package cn.zaldarix.app.activity.enterprise;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.yichuxing.R;

import com.zhy.android.percent.support.PercentRelativeLayout;

public class ApplyHistoryListActivity$$ViewBinder<T extends ApplyHistoryListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.apply_history_refresh, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.apply_history_refresh, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.apply_history_recycler, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.apply_history_recycler, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.apply_history_ground, "field 'mGround'");
    target.mGround = finder.castView(view, R.id.apply_history_ground, "field 'mGround'");
    view = finder.findRequiredView(source, R.id.apply_history_tip, "field 'mTip'");
    target.mTip = finder.castView(view, R.id.apply_history_tip, "field 'mTip'");
    view = finder.findRequiredView(source, R.id.apply_history_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.apply_history_icon, "field 'mIcon'");
    // This description names both a field and a method, because the retry button is stored and
    // also triggers `onRepeat`.
    view = finder.findRequiredView(source, R.id.apply_history_repeat, "field 'mRepeat' and method 'onRepeat'");
    target.mRepeat = finder.castView(view, R.id.apply_history_repeat, "field 'mRepeat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRepeat();
      }
    });
    // This description names only the method, because the back view has no field. It is looked up
    // just so its listener can be attached.
    view = finder.findRequiredView(source, R.id.apply_history_back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.refreshLayout = null;
    target.mRecyclerView = null;
    target.mGround = null;
    target.mTip = null;
    target.mIcon = null;
    target.mRepeat = null;
  }
}

/*
 * Assigns four views from an ActAndMessageActivity layout to its fields by id, and clears them
 * again, through ButterKnife's ViewBinder interface.
 */
package cn.zaldarix.app.activity.actmsg;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

public class ActAndMessageActivity$$ViewBinder<T extends ActAndMessageActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from source, and castView converts the found view
    // to the field's declared type.
    view = finder.findRequiredView(source, R.id.tablayout, "field 'mTablayout'");
    target.mTablayout = finder.castView(view, R.id.tablayout, "field 'mTablayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_menu_clear, "field 'mTvMenuClear'");
    target.mTvMenuClear = finder.castView(view, R.id.tv_menu_clear, "field 'mTvMenuClear'");
  }

  /**
   * Nulls every field set in bind, so the target stops referencing the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mTablayout = null;
    target.mViewPager = null;
    target.toolbar = null;
    target.mTvMenuClear = null;
  }
}

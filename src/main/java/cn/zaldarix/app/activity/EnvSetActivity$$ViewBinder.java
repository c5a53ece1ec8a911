/*
 * Wires the views of an EnvSetActivity layout into the activity's fields and click handlers, and
 * clears those fields again. bind looks up each view by id in source through the finder and casts
 * it into the matching target field. It also attaches debouncing click listeners that call the
 * activity's three clear-and-quit methods. unbind comes later and only nulls the fields.
 */
package cn.zaldarix.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.yichuxing.R;

public class EnvSetActivity$$ViewBinder<T extends EnvSetActivity> implements ButterKnife.ViewBinder<T>{

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The quoted text only describes the field for the finder's error message when the view is
        // missing or has the wrong type.
        target.toolbar = finder.castView((View)finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"),R.id.toolbar,"field 'toolbar'");
        target.mSpinnerService = finder.castView((View)finder.findRequiredView(source,R.id.spinner_service,"field 'mSpinnerService'"),R.id.spinner_service,"field 'mSpinnerService'");
        target.mSpinnerComcode = finder.castView((View)finder.findRequiredView(source,R.id.spinner_comcode,"field 'mSpinnerComcode'"),R.id.spinner_comcode,"field 'mSpinnerComcode'");
        // A single lookup serves both the field and the click handler, so the description names
        // both.
        View view = (View)finder.findRequiredView(source,R.id.btn_clear_save_quit,"field 'mBtnClearSaveQuit' and method 'clearSaveQuit'");
        target.mBtnClearSaveQuit = finder.castView(view,R.id.btn_clear_save_quit,"field 'mBtnClearSaveQuit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clearSaveQuit();
            }
        });

        target.mEtService = finder.castView((View)finder.findRequiredView(source,R.id.et_service,"field 'mEtService'"),R.id.et_service,"field 'mEtService'");
        target.mEtComcode = finder.castView((View)finder.findRequiredView(source,R.id.et_comcode,"field 'mEtComcode'"),R.id.et_comcode,"field 'mEtComcode'");
        target.mTvCacheSize = finder.castView((View)finder.findRequiredView(source,R.id.tv_cache_size,"field 'mTvCacheSize'"),R.id.tv_cache_size,"field 'mTvCacheSize'");

        //bind其余两个按钮及监听

        ((View)finder.findRequiredView(source, R.id.btn_clear_set_quit, "method 'cleanSetQuit'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.cleanSetQuit();
            }
        });
        ((View)finder.findRequiredView(source,R.id.btn_clean_quit,"method 'cleanQuit'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.cleanQuit();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are nulled; the listeners set in bind stay attached to the views.
        target.toolbar = null;
        target.mSpinnerService = null;
        target.mSpinnerComcode = null;

        target.mBtnClearSaveQuit = null;
        target.mEtService = null;
        target.mEtComcode = null;
        target.mTvCacheSize = null;

    }
}

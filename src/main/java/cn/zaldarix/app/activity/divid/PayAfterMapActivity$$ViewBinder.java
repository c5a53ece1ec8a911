/*
 * Looks up the required status-bar spacer view when the activity is bound and stores it in the
 * target's field, then clears that field on unbind so the view is no longer referenced.
 */
package cn.zaldarix.app.activity.divid;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

public class PayAfterMapActivity$$ViewBinder<T extends PayAfterMapActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.v_status_bar = (View) finder.findRequiredView(source, R.id.v_status_bar, "field 'v_status_bar'");
    }

    @Override
    public void unbind(T target) {
        target.v_status_bar = null;
    }

}

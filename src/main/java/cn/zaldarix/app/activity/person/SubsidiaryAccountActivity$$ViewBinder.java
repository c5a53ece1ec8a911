/*
 * Assigns the eight view fields of a SubsidiaryAccountActivity from views found by id in the given
 * source, and unbind nulls the same eight. They cover the toolbar, the pull-to-refresh area and
 * its list, and the warning panel with its title, icon and button.
 */
package cn.zaldarix.app.activity.person;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

public class SubsidiaryAccountActivity$$ViewBinder<T extends SubsidiaryAccountActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each required lookup fails, naming the quoted field, if its id is missing from source. A
     * layout without one of these views therefore stops binding at that field, and the fields
     * before it stay set. castView narrows each view to its field's type.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
        target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
        view = finder.findRequiredView(source, R.id.my_recycler, "field 'my_recycler'");
        target.my_recycler = finder.castView(view, R.id.my_recycler, "field 'my_recycler'");
        view = finder.findRequiredView(source, R.id.ll_warning, "field 'll_warning'");
        target.ll_warning = finder.castView(view, R.id.ll_warning, "field 'll_warning'");
        view = finder.findRequiredView(source, R.id.tv_warning_title, "field 'tv_warning_title'");
        target.tv_warning_title = finder.castView(view, R.id.tv_warning_title, "field 'tv_warning_title'");
        view = finder.findRequiredView(source, R.id.iv_warning_icon, "field 'iv_warning_icon'");
        target.iv_warning_icon = finder.castView(view, R.id.iv_warning_icon, "field 'iv_warning_icon'");
        view = finder.findRequiredView(source, R.id.btn_warning_sure, "field 'btn_warning_sure'");
        target.btn_warning_sure = finder.castView(view, R.id.btn_warning_sure, "field 'btn_warning_sure'");
        view = finder.findRequiredView(source, R.id.ll_refresh_zone, "field 'll_refresh_zone'");
        target.ll_refresh_zone = finder.castView(view, R.id.ll_refresh_zone, "field 'll_refresh_zone'");
    }

    /**
     * Reached through ButterKnife.unbind in the activity's onDestroy. Clearing these keeps the
     * destroyed activity from referencing its views.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.refresh = null;
        target.my_recycler = null;
        target.ll_warning = null;
        target.tv_warning_title = null;
        target.iv_warning_icon = null;
        target.btn_warning_sure = null;
        target.ll_refresh_zone = null;
    }
}

/*
 * Copies view references out of the activity layout into the matching fields of a
 * ChooseCouponActivity, and clears them again. bind looks up each of the ten ids in the given
 * source, fails through the finder if a required view is missing, and casts it to the field's
 * type. unbind sets the same ten fields back to null so the activity no longer holds its views.
 */
package cn.zaldarix.app.activity.order;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

public class ChooseCouponActivity$$ViewBinder<T extends cn.zaldarix.app.activity.order.ChooseCouponActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is required, so a layout lacking one of these ids stops binding at that id with
     * an error naming the field from the quoted description; fields assigned before it stay set.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.toolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.refresh = finder.castView((View) finder.findRequiredView(source, R.id.refresh, "field 'refresh'"), R.id.refresh, "field 'refresh'");
        target.my_recycler = finder.castView((View) finder.findRequiredView(source, R.id.my_recycler, "field 'my_recycler'"), R.id.my_recycler, "field 'my_recycler'");
        target.iv_warning_icon = finder.castView((View) finder.findRequiredView(source, R.id.iv_warning_icon, "field 'iv_warning_icon'"), R.id.iv_warning_icon, "field 'iv_warning_icon'");
        target.ll_warning = finder.castView((View) finder.findRequiredView(source, R.id.ll_warning, "field 'll_warning'"), R.id.ll_warning, "field 'll_warning'");
        target.tv_warning_title = finder.castView((View) finder.findRequiredView(source, R.id.tv_warning_title, "field 'tv_warning_title'"), R.id.tv_warning_title, "field 'tv_warning_title'");
        target.btn_warning_sure = finder.castView((View) finder.findRequiredView(source, R.id.btn_warning_sure, "field 'btn_warning_sure'"), R.id.btn_warning_sure, "field 'btn_warning_sure'");
        target.ll_content = finder.castView((View) finder.findRequiredView(source, R.id.ll_content, "field 'll_content'"), R.id.ll_content, "field 'll_content'");
        target.rl_shoose_or_not = finder.castView((View) finder.findRequiredView(source, R.id.rl_shoose_or_not, "field 'rl_shoose_or_not'"), R.id.rl_shoose_or_not, "field 'rl_shoose_or_not'");
        target.tv_use_or_not = finder.castView((View) finder.findRequiredView(source, R.id.tv_use_or_not, "field 'tv_use_or_not'"), R.id.tv_use_or_not, "field 'tv_use_or_not'");
    }

    /**
     * Must mirror bind field for field; a field added to bind but not here would keep its view
     * referenced after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.refresh = null;
        target.my_recycler = null;
        target.iv_warning_icon = null;
        target.ll_warning = null;
        target.tv_warning_title = null;
        target.btn_warning_sure = null;
        target.ll_content = null;
        target.rl_shoose_or_not = null;
        target.tv_use_or_not = null;
    }
}

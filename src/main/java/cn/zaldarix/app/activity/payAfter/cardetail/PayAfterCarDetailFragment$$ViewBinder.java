/*
 * Connects a PayAfterCarDetailFragment to its layout. bind looks up each required view in source
 * and casts it into the matching fragment field. It also attaches debounced click listeners that
 * forward to onClickReTry, onClickConfirm and onBack, and unbind later clears the fields. bind
 * must run before the fragment reads any of these fields.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

public class PayAfterCarDetailFragment$$ViewBinder<T extends PayAfterCarDetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description if the id is absent, and castView
        // fails the same way if the view's type does not match the field.
        target.toolbar_title = finder.castView(finder.<View>findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'"), R.id.toolbar_title, "field 'toolbar_title'");
        target.scroll_view = finder.castView(finder.<View>findRequiredView(source, R.id.scroll_view, "field 'scroll_view'"), R.id.scroll_view, "field 'scroll_view'");
        target.no_net_ground = finder.castView(finder.<View>findRequiredView(source, R.id.no_net_ground, "field 'no_net_ground'"), R.id.no_net_ground, "field 'no_net_ground'");
        // no_net_repeat and commit each need both a field and a click handler, so one looked-up
        // view serves for the cast and for the listener.
        View view = finder.findRequiredView(source, R.id.no_net_repeat, "field 'no_net_repeat' and method 'onClickReTry'");
        target.no_net_repeat = finder.castView(view, R.id.no_net_repeat, "field 'no_net_repeat'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickReTry();
            }
        });
        view = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClickConfirm'");
        target.commit = finder.castView(view, R.id.commit, "field 'commit'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickConfirm();
            }
        });
        target.iv_help_green1 = finder.castView(finder.<View>findRequiredView(source, R.id.iv_help_green1, "field 'iv_help_green1'"), R.id.iv_help_green1, "field 'iv_help_green1'");
        // The back view has no field, so only its listener is wired and unbind has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.toolbar_title = null;
        target.scroll_view = null;
        target.no_net_ground = null;
        target.no_net_repeat = null;
        target.commit = null;
        target.iv_help_green1 = null;
    }
}

/*
 * Binds MsgFragment's mRecyclerViewMsg field to the recyclerview_msg view when ButterKnife.bind
 * runs, failing if that view is absent, and sets the field back to null on unbind.
 */
package cn.zaldarix.app.activity.actmsg.frag;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

@SuppressWarnings("ALL")
public class MsgFragment$$ViewBinder<T extends MsgFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recyclerview_msg, "field 'mRecyclerViewMsg'");
        target.mRecyclerViewMsg = finder.castView(view, R.id.recyclerview_msg, "field 'mRecyclerViewMsg'");
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerViewMsg = null;
    }
}

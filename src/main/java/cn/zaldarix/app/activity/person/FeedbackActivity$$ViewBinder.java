/*
 * Connects the four view fields of a FeedbackActivity to views found by id in the given source,
 * and unbind clears those same four fields.
 */
package cn.zaldarix.app.activity.person;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView call looks up the id in source and fails, naming the quoted field,
     * when the id is absent. castView then narrows the view to the field's declared type.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.et_content, "field 'et_content'");
        target.et_content = finder.castView(view, R.id.et_content, "field 'et_content'");
        view = finder.findRequiredView(source, R.id.et_qq_tel_mail, "field 'et_qq_tel_mail'");
        target.et_qq_tel_mail = finder.castView(view, R.id.et_qq_tel_mail, "field 'et_qq_tel_mail'");
        view = finder.findRequiredView(source, R.id.btn_commit_feedback, "field 'btn_commit_feedback'");
        target.btn_commit_feedback = finder.castView(view, R.id.btn_commit_feedback, "field 'btn_commit_feedback'");
    }

    /**
     * Drops the references set in bind so the activity stops holding its views. FeedbackActivity
     * reaches this through ButterKnife.unbind in onDestroy.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.et_content = null;
        target.et_qq_tel_mail = null;
        target.btn_commit_feedback = null;
    }
}

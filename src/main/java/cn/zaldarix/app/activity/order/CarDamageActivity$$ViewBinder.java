/*
 * Wires the views of the car damage screen into the activity's fields and clears them again.
 * bind() looks up each view by its resource id in the given source and stores it in the matching
 * field; unbind() sets the same eight fields back to null. A missing view in the layout fails at
 * bind time.
 */
package cn.zaldarix.app.activity.order;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

public class CarDamageActivity$$ViewBinder<T extends CarDamageActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.toolbar = finder.castView((android.view.View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.tv_back = finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_back, "field 'tv_back'"), R.id.tv_back, "field 'tv_back'");
        target.gv_pics = finder.castView((android.view.View) finder.findRequiredView(source, R.id.gv_pics, "field 'gv_pics'"), R.id.gv_pics, "field 'gv_pics'");
        // The field holds a plain View, so it is assigned directly with no castView call.
        target.v_below = (android.view.View) finder.findRequiredView(source, R.id.v_below, "field 'v_below'");
        target.iv_show_damage = finder.castView((android.view.View) finder.findRequiredView(source, R.id.iv_show_damage, "field 'iv_show_damage'"), R.id.iv_show_damage, "field 'iv_show_damage'");
        target.iv_delete = finder.castView((android.view.View) finder.findRequiredView(source, R.id.iv_delete, "field 'iv_delete'"), R.id.iv_delete, "field 'iv_delete'");
        target.et_text_content = finder.castView((android.view.View) finder.findRequiredView(source, R.id.et_text_content, "field 'et_text_content'"), R.id.et_text_content, "field 'et_text_content'");
        target.btn_commit_feedback = finder.castView((android.view.View) finder.findRequiredView(source, R.id.btn_commit_feedback, "field 'btn_commit_feedback'"), R.id.btn_commit_feedback, "field 'btn_commit_feedback'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field releases the activity's references to its views once unbind is
        // called.
        target.toolbar = null;
        target.tv_back = null;
        target.gv_pics = null;
        target.v_below = null;
        target.iv_show_damage = null;
        target.iv_delete = null;
        target.et_text_content = null;
        target.btn_commit_feedback = null;
    }
}

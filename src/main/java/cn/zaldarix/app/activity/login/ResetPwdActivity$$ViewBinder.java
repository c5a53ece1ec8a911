/*
 * Connects a ResetPwdActivity to the views of its reset-password layout and later lets them go.
 * bind looks up nine views by id in the given source through the ButterKnife Finder, casts each
 * one and stores it in the matching field of the target. unbind sets those same fields back to
 * null. ButterKnife.bind in initViews and ButterKnife.unbind in onDestroy lead to these two
 * methods, so the fields can be used only between those calls.
 */
package cn.zaldarix.app.activity.login;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

public class ResetPwdActivity$$ViewBinder<T extends ResetPwdActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the source has no view with this id, so a missing view
        // fails here rather than leaving a null field. The description string names the field in
        // that error, and castView uses it again if the view is not of the field's type.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.tv_reset_info, "field 'tvResetInfo'");
        target.tvResetInfo = finder.castView(view, R.id.tv_reset_info, "field 'tvResetInfo'");
        view = finder.findRequiredView(source, R.id.et_reset_old_pwd, "field 'etResetOldPwd'");
        target.etResetOldPwd = finder.castView(view, R.id.et_reset_old_pwd, "field 'etResetOldPwd'");
        view = finder.findRequiredView(source, R.id.et_reset_new_pwd, "field 'etResetNewPwd'");
        target.etResetNewPwd = finder.castView(view, R.id.et_reset_new_pwd, "field 'etResetNewPwd'");
        view = finder.findRequiredView(source, R.id.et_reset_repeat_pwd, "field 'etResetRepeatPwd'");
        target.etResetRepeatPwd = finder.castView(view, R.id.et_reset_repeat_pwd, "field 'etResetRepeatPwd'");
        view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit'");
        target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
        view = finder.findRequiredView(source, R.id.iv_et_reset_old_pwd, "field 'ivEtResetOldPwd'");
        target.ivEtResetOldPwd = finder.castView(view, R.id.iv_et_reset_old_pwd, "field 'ivEtResetOldPwd'");
        view = finder.findRequiredView(source, R.id.iv_et_reset_new_pwd, "field 'ivEtResetNewPwd'");
        target.ivEtResetNewPwd = finder.castView(view, R.id.iv_et_reset_new_pwd, "field 'ivEtResetNewPwd'");
        view = finder.findRequiredView(source, R.id.iv_et_reset_repeat_pwd, "field 'ivEtResetRepeatPwd'");
        target.ivEtResetRepeatPwd = finder.castView(view, R.id.iv_et_reset_repeat_pwd, "field 'ivEtResetRepeatPwd'");
    }

    /**
     * Nulls exactly the fields that bind assigns. A view added to bind needs a matching line here,
     * or the activity keeps a reference to it.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.tvResetInfo = null;
        target.etResetOldPwd = null;
        target.etResetNewPwd = null;
        target.etResetRepeatPwd = null;
        target.btnCommit = null;
        target.ivEtResetOldPwd = null;
        target.ivEtResetNewPwd = null;
        target.ivEtResetRepeatPwd = null;
    }
}

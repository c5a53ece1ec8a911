/*
 * Connects the identity-authentication activity to its layout: bind looks up each view by resource
 * id and stores it in the activity field of the same name, and unbind sets those same fields back
 * to null. IDRegisterActivity calls ButterKnife.bind(this) in onCreate and
 * ButterKnife.unbind(this) in onDestroy, and the library routes those calls to this class, so
 * every field written here is usable between the two calls. The activity depends on that order,
 * because readIntentExtras and the click setup touch these fields right after binding.
 */
package cn.zaldarix.app.activity.login;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

/**
 * Typed on T extends IDRegisterActivity so the assignments can reach the activity's
 * package-private fields directly. Those fields must therefore stay non-private and keep the names
 * used here, or this class stops compiling.
 */
public class IDRegisterActivity$$ViewBinder<T extends IDRegisterActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is fetched with findRequiredView, which throws rather than returning null when the
     * id is absent from source, and is then narrowed with castView to the field's declared type. A
     * layout that drops any of these ids therefore fails at bind time instead of later in a click
     * handler. The quoted "field '...'" text only feeds those exception messages.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One scratch reference serves every lookup; it holds only the latest found view and is
        // not read again after its castView call.
        View view;
        // The order carries no meaning, since each lookup is independent. A failure on any id
        // stops binding at that point and leaves the later fields null.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        // castView infers its return type from the assignment target, so the same call fills
        // Toolbar, TextView, Button, ImageView, EditText, LinearLayout and RelativeLayout fields
        // without explicit casts.
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.tv_ignore, "field 'tv_ignore'");
        target.tv_ignore = finder.castView(view, R.id.tv_ignore, "field 'tv_ignore'");
        view = finder.findRequiredView(source, R.id.tv_idcard_show_example, "field 'tv_idcard_show_example'");
        target.tv_idcard_show_example = finder.castView(view, R.id.tv_idcard_show_example, "field 'tv_idcard_show_example'");
        view = finder.findRequiredView(source, R.id.tv_license_show_example, "field 'tv_license_show_example'");
        target.tv_license_show_example = finder.castView(view, R.id.tv_license_show_example, "field 'tv_license_show_example'");
        view = finder.findRequiredView(source, R.id.rl_3, "field 'rl_3'");
        target.rl_3 = finder.castView(view, R.id.rl_3, "field 'rl_3'");
        view = finder.findRequiredView(source, R.id.rl_4, "field 'rl_4'");
        target.rl_4 = finder.castView(view, R.id.rl_4, "field 'rl_4'");
        // in_id, in_license and in_othercards are the three panels that the activity shows and
        // hides one at a time as the user moves between ID card, licence and other certificate.
        view = finder.findRequiredView(source, R.id.in_id, "field 'in_id'");
        target.in_id = finder.castView(view, R.id.in_id, "field 'in_id'");
        view = finder.findRequiredView(source, R.id.in_license, "field 'in_license'");
        target.in_license = finder.castView(view, R.id.in_license, "field 'in_license'");
        view = finder.findRequiredView(source, R.id.in_othercards, "field 'in_othercards'");
        target.in_othercards = finder.castView(view, R.id.in_othercards, "field 'in_othercards'");
        // The area1 and area2 layouts come in a pair for each card. The activity hides area1 and
        // shows area2 once a picture exists for that card.
        view = finder.findRequiredView(source, R.id.ll_idcard_area1, "field 'll_idcard_area1'");
        target.ll_idcard_area1 = finder.castView(view, R.id.ll_idcard_area1, "field 'll_idcard_area1'");
        view = finder.findRequiredView(source, R.id.ll_idcard_area2, "field 'll_idcard_area2'");
        target.ll_idcard_area2 = finder.castView(view, R.id.ll_idcard_area2, "field 'll_idcard_area2'");
        // et_idcard_name and et_idcard_number receive the name and number parsed from the scan.
        // The upload reads them, so any edits the user makes override the scanned values.
        view = finder.findRequiredView(source, R.id.et_idcard_name, "field 'et_idcard_name'");
        target.et_idcard_name = finder.castView(view, R.id.et_idcard_name, "field 'et_idcard_name'");
        view = finder.findRequiredView(source, R.id.et_idcard_number, "field 'et_idcard_number'");
        target.et_idcard_number = finder.castView(view, R.id.et_idcard_number, "field 'et_idcard_number'");
        // iv_progress3_* and iv_progress4_* are progress icons that the activity switches between
        // its id_right, id_wrong, id_selected and id_unselected drawables.
        view = finder.findRequiredView(source, R.id.iv_progress3_1, "field 'iv_progress3_1'");
        target.iv_progress3_1 = finder.castView(view, R.id.iv_progress3_1, "field 'iv_progress3_1'");
        view = finder.findRequiredView(source, R.id.btn_idcard_next, "field 'btn_idcard_next'");
        target.btn_idcard_next = finder.castView(view, R.id.btn_idcard_next, "field 'btn_idcard_next'");
        view = finder.findRequiredView(source, R.id.iv_idcard_re, "field 'iv_idcard_re'");
        target.iv_idcard_re = finder.castView(view, R.id.iv_idcard_re, "field 'iv_idcard_re'");
        view = finder.findRequiredView(source, R.id.iv_progress3_2, "field 'iv_progress3_2'");
        target.iv_progress3_2 = finder.castView(view, R.id.iv_progress3_2, "field 'iv_progress3_2'");
        // iv_tri3_* and iv_tri4_* are markers (arrows, per the activity's own comments). The
        // activity shows them one at a time to match the visible panel.
        view = finder.findRequiredView(source, R.id.iv_tri3_1, "field 'iv_tri3_1'");
        target.iv_tri3_1 = finder.castView(view, R.id.iv_tri3_1, "field 'iv_tri3_1'");
        view = finder.findRequiredView(source, R.id.iv_tri3_2, "field 'iv_tri3_2'");
        target.iv_tri3_2 = finder.castView(view, R.id.iv_tri3_2, "field 'iv_tri3_2'");
        view = finder.findRequiredView(source, R.id.iv_tri4_1, "field 'iv_tri4_1'");
        target.iv_tri4_1 = finder.castView(view, R.id.iv_tri4_1, "field 'iv_tri4_1'");
        view = finder.findRequiredView(source, R.id.iv_tri4_2, "field 'iv_tri4_2'");
        target.iv_tri4_2 = finder.castView(view, R.id.iv_tri4_2, "field 'iv_tri4_2'");
        view = finder.findRequiredView(source, R.id.iv_tri4_3, "field 'iv_tri4_3'");
        target.iv_tri4_3 = finder.castView(view, R.id.iv_tri4_3, "field 'iv_tri4_3'");
        // btn_license_back and btn_license_next pair with ll_license_back_next_area. The activity
        // hides that area when it shows the standalone btn_license_submit instead. The
        // other-certificate panel repeats this pattern with ll_othercards_back_submit_area and
        // btn_othercards_submit.
        view = finder.findRequiredView(source, R.id.btn_license_back, "field 'btn_license_back'");
        target.btn_license_back = finder.castView(view, R.id.btn_license_back, "field 'btn_license_back'");
        view = finder.findRequiredView(source, R.id.btn_license_next, "field 'btn_license_next'");
        target.btn_license_next = finder.castView(view, R.id.btn_license_next, "field 'btn_license_next'");
        view = finder.findRequiredView(source, R.id.ll_license_area1, "field 'll_license_area1'");
        target.ll_license_area1 = finder.castView(view, R.id.ll_license_area1, "field 'll_license_area1'");
        view = finder.findRequiredView(source, R.id.ll_license_area2, "field 'll_license_area2'");
        target.ll_license_area2 = finder.castView(view, R.id.ll_license_area2, "field 'll_license_area2'");
        view = finder.findRequiredView(source, R.id.iv_license_re, "field 'iv_license_re'");
        target.iv_license_re = finder.castView(view, R.id.iv_license_re, "field 'iv_license_re'");
        view = finder.findRequiredView(source, R.id.iv_idcard_re_button, "field 'iv_idcard_re_button'");
        target.iv_idcard_re_button = finder.castView(view, R.id.iv_idcard_re_button, "field 'iv_idcard_re_button'");
        view = finder.findRequiredView(source, R.id.iv_license_re_button, "field 'iv_license_re_button'");
        target.iv_license_re_button = finder.castView(view, R.id.iv_license_re_button, "field 'iv_license_re_button'");
        view = finder.findRequiredView(source, R.id.btn_license_submit, "field 'btn_license_submit'");
        target.btn_license_submit = finder.castView(view, R.id.btn_license_submit, "field 'btn_license_submit'");
        view = finder.findRequiredView(source, R.id.tv_license_model, "field 'tv_license_model'");
        target.tv_license_model = finder.castView(view, R.id.tv_license_model, "field 'tv_license_model'");
        view = finder.findRequiredView(source, R.id.tv_license_data, "field 'tv_license_data'");
        target.tv_license_data = finder.castView(view, R.id.tv_license_data, "field 'tv_license_data'");
        view = finder.findRequiredView(source, R.id.iv_progress4_1, "field 'iv_progress4_1'");
        target.iv_progress4_1 = finder.castView(view, R.id.iv_progress4_1, "field 'iv_progress4_1'");
        view = finder.findRequiredView(source, R.id.iv_progress4_2, "field 'iv_progress4_2'");
        target.iv_progress4_2 = finder.castView(view, R.id.iv_progress4_2, "field 'iv_progress4_2'");
        view = finder.findRequiredView(source, R.id.iv_progress4_3, "field 'iv_progress4_3'");
        target.iv_progress4_3 = finder.castView(view, R.id.iv_progress4_3, "field 'iv_progress4_3'");
        view = finder.findRequiredView(source, R.id.btn_othercards_back, "field 'btn_othercards_back'");
        target.btn_othercards_back = finder.castView(view, R.id.btn_othercards_back, "field 'btn_othercards_back'");
        view = finder.findRequiredView(source, R.id.tv_othercards_show_example, "field 'tv_othercards_show_example'");
        target.tv_othercards_show_example = finder.castView(view, R.id.tv_othercards_show_example, "field 'tv_othercards_show_example'");
        view = finder.findRequiredView(source, R.id.ll_othercards_area1, "field 'll_othercards_area1'");
        target.ll_othercards_area1 = finder.castView(view, R.id.ll_othercards_area1, "field 'll_othercards_area1'");
        view = finder.findRequiredView(source, R.id.ll_othercards_area2, "field 'll_othercards_area2'");
        target.ll_othercards_area2 = finder.castView(view, R.id.ll_othercards_area2, "field 'll_othercards_area2'");
        view = finder.findRequiredView(source, R.id.iv_othercards_re, "field 'iv_othercards_re'");
        target.iv_othercards_re = finder.castView(view, R.id.iv_othercards_re, "field 'iv_othercards_re'");
        view = finder.findRequiredView(source, R.id.iv_othercards_re_button, "field 'iv_othercards_re_button'");
        target.iv_othercards_re_button = finder.castView(view, R.id.iv_othercards_re_button, "field 'iv_othercards_re_button'");
        view = finder.findRequiredView(source, R.id.btn_othercards_next, "field 'btn_othercards_next'");
        target.btn_othercards_next = finder.castView(view, R.id.btn_othercards_next, "field 'btn_othercards_next'");
        // ll_input, et_danwei_name and et_bumen_name belong to the other-certificate panel.
        // Depending on intent flags, the activity either hides ll_input entirely or toggles
        // ll_input1 and ll_input2, which are bound last.
        view = finder.findRequiredView(source, R.id.ll_input, "field 'll_input'");
        target.ll_input = finder.castView(view, R.id.ll_input, "field 'll_input'");
        view = finder.findRequiredView(source, R.id.et_danwei_name, "field 'et_danwei_name'");
        target.et_danwei_name = finder.castView(view, R.id.et_danwei_name, "field 'et_danwei_name'");
        view = finder.findRequiredView(source, R.id.et_bumen_name, "field 'et_bumen_name'");
        target.et_bumen_name = finder.castView(view, R.id.et_bumen_name, "field 'et_bumen_name'");
        view = finder.findRequiredView(source, R.id.ll_license_back_next_area, "field 'll_license_back_next_area'");
        target.ll_license_back_next_area = finder.castView(view, R.id.ll_license_back_next_area, "field 'll_license_back_next_area'");
        view = finder.findRequiredView(source, R.id.ll_othercards_back_submit_area, "field 'll_othercards_back_submit_area'");
        target.ll_othercards_back_submit_area = finder.castView(view, R.id.ll_othercards_back_submit_area, "field 'll_othercards_back_submit_area'");
        view = finder.findRequiredView(source, R.id.btn_othercards_submit, "field 'btn_othercards_submit'");
        target.btn_othercards_submit = finder.castView(view, R.id.btn_othercards_submit, "field 'btn_othercards_submit'");
        view = finder.findRequiredView(source, R.id.tv_name_type, "field 'tv_name_type'");
        target.tv_name_type = finder.castView(view, R.id.tv_name_type, "field 'tv_name_type'");
        // rl_license_touch1 and rl_license_touch2 are bound only as click targets. The activity
        // opens the licence-type picker and the expiry-date picker from them.
        view = finder.findRequiredView(source, R.id.rl_license_touch1, "field 'rl_license_touch1'");
        target.rl_license_touch1 = finder.castView(view, R.id.rl_license_touch1, "field 'rl_license_touch1'");
        view = finder.findRequiredView(source, R.id.rl_license_touch2, "field 'rl_license_touch2'");
        target.rl_license_touch2 = finder.castView(view, R.id.rl_license_touch2, "field 'rl_license_touch2'");
        view = finder.findRequiredView(source, R.id.ll_input1, "field 'll_input1'");
        target.ll_input1 = finder.castView(view, R.id.ll_input1, "field 'll_input1'");
        view = finder.findRequiredView(source, R.id.ll_input2, "field 'll_input2'");
        target.ll_input2 = finder.castView(view, R.id.ll_input2, "field 'll_input2'");
    }

    /**
     * Clears every field set in bind, in the same order, so the activity stops referencing the
     * view tree after destroy. It touches neither the views nor their listeners. Any field read
     * outside the bind/unbind window is null.
     */
    @Override
    public void unbind(T target) {
        // Keep this list in step with bind. A field bound there but missing here would keep its
        // view reachable from the activity after onDestroy.
        target.toolbar = null;
        target.tv_ignore = null;
        target.tv_idcard_show_example = null;
        target.tv_license_show_example = null;
        target.rl_3 = null;
        target.rl_4 = null;
        target.in_id = null;
        target.in_license = null;
        target.in_othercards = null;
        target.ll_idcard_area1 = null;
        target.ll_idcard_area2 = null;
        target.et_idcard_name = null;
        target.et_idcard_number = null;
        target.iv_progress3_1 = null;
        target.btn_idcard_next = null;
        target.iv_idcard_re = null;
        target.iv_progress3_2 = null;
        target.iv_tri3_1 = null;
        target.iv_tri3_2 = null;
        target.iv_tri4_1 = null;
        target.iv_tri4_2 = null;
        target.iv_tri4_3 = null;
        target.btn_license_back = null;
        target.btn_license_next = null;
        target.ll_license_area1 = null;
        target.ll_license_area2 = null;
        target.iv_license_re = null;
        target.iv_idcard_re_button = null;
        target.iv_license_re_button = null;
        target.btn_license_submit = null;
        target.tv_license_model = null;
        target.tv_license_data = null;
        target.iv_progress4_1 = null;
        target.iv_progress4_2 = null;
        target.iv_progress4_3 = null;
        target.btn_othercards_back = null;
        target.tv_othercards_show_example = null;
        target.ll_othercards_area1 = null;
        target.ll_othercards_area2 = null;
        target.iv_othercards_re = null;
        target.iv_othercards_re_button = null;
        target.btn_othercards_next = null;
        target.ll_input = null;
        target.et_danwei_name = null;
        target.et_bumen_name = null;
        target.ll_license_back_next_area = null;
        target.ll_othercards_back_submit_area = null;
        target.btn_othercards_submit = null;
        target.tv_name_type = null;
        target.rl_license_touch1 = null;
        target.rl_license_touch2 = null;
        target.ll_input1 = null;
        target.ll_input2 = null;
    }
}

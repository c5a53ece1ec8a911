/*
 * Fills the view fields of an IDRegister4BeiQiActivity from its layout and clears them again. bind
 * looks up each id with findRequiredView, which fails when that id is absent, then casts the view
 * to the field's type and stores it. unbind sets every field that bind assigns back to null, in
 * the same order. bind therefore needs a source whose layout already holds every listed id. After
 * unbind, those fields read as null.
 */
package cn.zaldarix.app.activity.login;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import cn.zaldarix.yichuxing.R;

/**
 * The type bound T lets the binder assign the activity's fields directly. Every field named here
 * must therefore be reachable from this package and not private.
 */
public class IDRegister4BeiQiActivity$$ViewBinder<T extends IDRegister4BeiQiActivity> implements ViewBinder<T> {
  /**
   * Each field takes two steps: a required lookup by id, then a cast to the field's declared type.
   * The description string appears in the error message when either step fails, so it should match
   * the field's name.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each view is needed only until it has been
    // cast and stored.
    View view;
    // findRequiredView throws instead of returning null, so a layout without R.id.toolbar stops
    // binding here. No field after it is then assigned.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // castView infers its result type from the field it is assigned to, so no explicit cast
    // appears. A view of the wrong class fails here and not later at use.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_ignore, "field 'tv_ignore'");
    target.tv_ignore = finder.castView(view, R.id.tv_ignore, "field 'tv_ignore'");
    view = finder.findRequiredView(source, R.id.tv_idcard_show_example, "field 'tv_idcard_show_example'");
    target.tv_idcard_show_example = finder.castView(view, R.id.tv_idcard_show_example, "field 'tv_idcard_show_example'");
    view = finder.findRequiredView(source, R.id.tv_license_show_example, "field 'tv_license_show_example'");
    target.tv_license_show_example = finder.castView(view, R.id.tv_license_show_example, "field 'tv_license_show_example'");
    // rl_3 and rl_4 follow the same two-step pattern. Their types come only from the activity's
    // field declarations.
    view = finder.findRequiredView(source, R.id.rl_3, "field 'rl_3'");
    target.rl_3 = finder.castView(view, R.id.rl_3, "field 'rl_3'");
    view = finder.findRequiredView(source, R.id.rl_4, "field 'rl_4'");
    target.rl_4 = finder.castView(view, R.id.rl_4, "field 'rl_4'");
    // in_id, in_license and in_othercards are bound like every other field. Binding order matters
    // only in deciding which missing id gets reported first.
    view = finder.findRequiredView(source, R.id.in_id, "field 'in_id'");
    target.in_id = finder.castView(view, R.id.in_id, "field 'in_id'");
    view = finder.findRequiredView(source, R.id.in_license, "field 'in_license'");
    target.in_license = finder.castView(view, R.id.in_license, "field 'in_license'");
    view = finder.findRequiredView(source, R.id.in_othercards, "field 'in_othercards'");
    target.in_othercards = finder.castView(view, R.id.in_othercards, "field 'in_othercards'");
    view = finder.findRequiredView(source, R.id.ll_idcard_area1, "field 'll_idcard_area1'");
    target.ll_idcard_area1 = finder.castView(view, R.id.ll_idcard_area1, "field 'll_idcard_area1'");
    view = finder.findRequiredView(source, R.id.ll_idcard_area2, "field 'll_idcard_area2'");
    target.ll_idcard_area2 = finder.castView(view, R.id.ll_idcard_area2, "field 'll_idcard_area2'");
    // The EditText-style fields such as et_idcard_name and et_idcard_number are only stored here.
    // No listeners or text are set on them in this binder.
    view = finder.findRequiredView(source, R.id.et_idcard_name, "field 'et_idcard_name'");
    target.et_idcard_name = finder.castView(view, R.id.et_idcard_name, "field 'et_idcard_name'");
    view = finder.findRequiredView(source, R.id.et_idcard_number, "field 'et_idcard_number'");
    target.et_idcard_number = finder.castView(view, R.id.et_idcard_number, "field 'et_idcard_number'");
    view = finder.findRequiredView(source, R.id.iv_progress3_1, "field 'iv_progress3_1'");
    target.iv_progress3_1 = finder.castView(view, R.id.iv_progress3_1, "field 'iv_progress3_1'");
    view = finder.findRequiredView(source, R.id.btn_idcard_next, "field 'btn_idcard_next'");
    target.btn_idcard_next = finder.castView(view, R.id.btn_idcard_next, "field 'btn_idcard_next'");
    // iv_idcard_re and iv_idcard_re_button at the later line use separate ids, so each needs its
    // own lookup and its own null in unbind.
    view = finder.findRequiredView(source, R.id.iv_idcard_re, "field 'iv_idcard_re'");
    target.iv_idcard_re = finder.castView(view, R.id.iv_idcard_re, "field 'iv_idcard_re'");
    view = finder.findRequiredView(source, R.id.iv_progress3_2, "field 'iv_progress3_2'");
    target.iv_progress3_2 = finder.castView(view, R.id.iv_progress3_2, "field 'iv_progress3_2'");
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
    // The _re_button fields for idcard, license, othercards and holdyourid each pair with a
    // matching _re field bound elsewhere in this method. Renaming one id in the layout needs a
    // change in both places here.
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
    // tv_beiqi_holdyourid and ll_beiqi_holdyourid_area1 are looked up like the rest. A missing id
    // fails the whole bind, not just this field.
    view = finder.findRequiredView(source, R.id.tv_beiqi_holdyourid, "field 'tv_beiqi_holdyourid'");
    target.tv_beiqi_holdyourid = finder.castView(view, R.id.tv_beiqi_holdyourid, "field 'tv_beiqi_holdyourid'");
    view = finder.findRequiredView(source, R.id.ll_beiqi_holdyourid_area1, "field 'll_beiqi_holdyourid_area1'");
    target.ll_beiqi_holdyourid_area1 = finder.castView(view, R.id.ll_beiqi_holdyourid_area1, "field 'll_beiqi_holdyourid_area1'");
    view = finder.findRequiredView(source, R.id.tv_othercards_show_example, "field 'tv_othercards_show_example'");
    target.tv_othercards_show_example = finder.castView(view, R.id.tv_othercards_show_example, "field 'tv_othercards_show_example'");
    view = finder.findRequiredView(source, R.id.ll_othercards_area1, "field 'll_othercards_area1'");
    target.ll_othercards_area1 = finder.castView(view, R.id.ll_othercards_area1, "field 'll_othercards_area1'");
    view = finder.findRequiredView(source, R.id.ll_othercards_area2, "field 'll_othercards_area2'");
    target.ll_othercards_area2 = finder.castView(view, R.id.ll_othercards_area2, "field 'll_othercards_area2'");
    view = finder.findRequiredView(source, R.id.ll_holdyourid_area2, "field 'll_holdyourid_area2'");
    target.ll_holdyourid_area2 = finder.castView(view, R.id.ll_holdyourid_area2, "field 'll_holdyourid_area2'");
    view = finder.findRequiredView(source, R.id.iv_othercards_re, "field 'iv_othercards_re'");
    target.iv_othercards_re = finder.castView(view, R.id.iv_othercards_re, "field 'iv_othercards_re'");
    view = finder.findRequiredView(source, R.id.iv_holdyourid_re, "field 'iv_holdyourid_re'");
    target.iv_holdyourid_re = finder.castView(view, R.id.iv_holdyourid_re, "field 'iv_holdyourid_re'");
    view = finder.findRequiredView(source, R.id.iv_othercards_re_button, "field 'iv_othercards_re_button'");
    target.iv_othercards_re_button = finder.castView(view, R.id.iv_othercards_re_button, "field 'iv_othercards_re_button'");
    view = finder.findRequiredView(source, R.id.iv_holdyourid_re_button, "field 'iv_holdyourid_re_button'");
    target.iv_holdyourid_re_button = finder.castView(view, R.id.iv_holdyourid_re_button, "field 'iv_holdyourid_re_button'");
    view = finder.findRequiredView(source, R.id.btn_othercards_next, "field 'btn_othercards_next'");
    target.btn_othercards_next = finder.castView(view, R.id.btn_othercards_next, "field 'btn_othercards_next'");
    view = finder.findRequiredView(source, R.id.ll_input, "field 'll_input'");
    target.ll_input = finder.castView(view, R.id.ll_input, "field 'll_input'");
    // et_danwei_name and et_bumen_name are required like every other view, so the layout must
    // define them even when they are not shown.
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
    // rl_license_touch1 and rl_license_touch2 are stored only as fields. Click handling for them
    // is not set up in this method.
    view = finder.findRequiredView(source, R.id.rl_license_touch1, "field 'rl_license_touch1'");
    target.rl_license_touch1 = finder.castView(view, R.id.rl_license_touch1, "field 'rl_license_touch1'");
    view = finder.findRequiredView(source, R.id.rl_license_touch2, "field 'rl_license_touch2'");
    target.rl_license_touch2 = finder.castView(view, R.id.rl_license_touch2, "field 'rl_license_touch2'");
    view = finder.findRequiredView(source, R.id.ll_input1, "field 'll_input1'");
    target.ll_input1 = finder.castView(view, R.id.ll_input1, "field 'll_input1'");
    // This is the last lookup. Adding a field means adding a lookup-and-cast pair in this method
    // and a matching null line in unbind.
    view = finder.findRequiredView(source, R.id.ll_input2, "field 'll_input2'");
    target.ll_input2 = finder.castView(view, R.id.ll_input2, "field 'll_input2'");
  }

  /**
   * unbind takes no finder or source, because it only drops the stored references and does not
   * touch the views themselves.
   */
  @Override public void unbind(T target) {
    // Nulling each field lets the activity stop holding its views. Code that runs after unbind
    // must expect these fields to be null.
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
    target.tv_beiqi_holdyourid = null;
    target.ll_beiqi_holdyourid_area1 = null;
    target.tv_othercards_show_example = null;
    target.ll_othercards_area1 = null;
    target.ll_othercards_area2 = null;
    target.ll_holdyourid_area2 = null;
    target.iv_othercards_re = null;
    target.iv_holdyourid_re = null;
    target.iv_othercards_re_button = null;
    target.iv_holdyourid_re_button = null;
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
    // This is the last field cleared. It mirrors the final assignment in bind, so a field left out
    // here would keep its view after unbind.
    target.ll_input2 = null;
  }
}

/*
 * Binds CustomScanAct's view fields to the views in its layout. bind looks up each view by
 * resource id inside source and casts it to the field's declared type. unbind clears the same
 * fourteen fields.
 */
package cn.zaldarix.app.activity.qrcode;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

/**
 * Every view here is required, so a layout that lacks any of these ids fails in bind rather than
 * leaving a field null.
 */
public class CustomScanAct$$ViewBinder<T extends CustomScanAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is only used in the error that ButterKnife reports when the id is
    // missing or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.v_status_bar, "field 'v_status_bar'");
    // v_status_bar is declared as a plain View, so no cast step is needed here.
    target.v_status_bar = view;
    view = finder.findRequiredView(source, R.id.cb_light, "field 'cb_light'");
    target.cb_light = finder.castView(view, R.id.cb_light, "field 'cb_light'");
    view = finder.findRequiredView(source, R.id.tv_scan_code, "field 'tv_scan_code'");
    target.tv_scan_code = finder.castView(view, R.id.tv_scan_code, "field 'tv_scan_code'");
    view = finder.findRequiredView(source, R.id.tv_input_code, "field 'tv_input_code'");
    target.tv_input_code = finder.castView(view, R.id.tv_input_code, "field 'tv_input_code'");
    view = finder.findRequiredView(source, R.id.tv_notice4scan, "field 'tv_notice4scan'");
    target.tv_notice4scan = finder.castView(view, R.id.tv_notice4scan, "field 'tv_notice4scan'");
    view = finder.findRequiredView(source, R.id.tv_title4scan, "field 'tv_title4scan'");
    target.tv_title4scan = finder.castView(view, R.id.tv_title4scan, "field 'tv_title4scan'");
    view = finder.findRequiredView(source, R.id.rl_border, "field 'rl_border'");
    target.rl_border = finder.castView(view, R.id.rl_border, "field 'rl_border'");
    view = finder.findRequiredView(source, R.id.ll_border, "field 'll_border'");
    target.ll_border = finder.castView(view, R.id.ll_border, "field 'll_border'");
    view = finder.findRequiredView(source, R.id.ll_input_area, "field 'll_input_area'");
    target.ll_input_area = finder.castView(view, R.id.ll_input_area, "field 'll_input_area'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    // The resource id dbv_custom and the field name mDBV differ, so the error text names the
    // field, not the id.
    view = finder.findRequiredView(source, R.id.dbv_custom, "field 'mDBV'");
    target.mDBV = finder.castView(view, R.id.dbv_custom, "field 'mDBV'");
    view = finder.findRequiredView(source, R.id.et_inputcode, "field 'et_inputcode'");
    target.et_inputcode = finder.castView(view, R.id.et_inputcode, "field 'et_inputcode'");
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tv_commit'");
    target.tv_commit = finder.castView(view, R.id.tv_commit, "field 'tv_commit'");
  }

  /**
   * Sets to null every field that bind assigned. A field added to bind must also be cleared here,
   * or the activity keeps holding that view after ButterKnife.unbind.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.v_status_bar = null;
    target.cb_light = null;
    target.tv_scan_code = null;
    target.tv_input_code = null;
    target.tv_notice4scan = null;
    target.tv_title4scan = null;
    target.rl_border = null;
    target.ll_border = null;
    target.ll_input_area = null;
    target.iv_back = null;
    target.mDBV = null;
    target.et_inputcode = null;
    target.tv_commit = null;
  }
}

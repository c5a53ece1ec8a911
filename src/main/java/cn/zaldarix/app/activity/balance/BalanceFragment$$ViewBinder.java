/*
 * Connects a BalanceFragment to its inflated layout. Each required view is looked up by id, cast,
 * and stored in the matching fragment field, and the four pay-option rows also get debounced click
 * listeners that call the fragment's selection methods. bind must finish before the fragment
 * touches any of these fields, because they start out null. unbind sets all twelve back to null,
 * and after that the fragment must not use them.
 */
package cn.zaldarix.app.activity.balance;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.yichuxing.R;

public class BalanceFragment$$ViewBinder<T extends BalanceFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted description when the id is absent, so a layout that
    // lacks any of these ids fails here rather than at first use.
    view = finder.findRequiredView(source, R.id.balance_recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.balance_recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.balance_unionpay, "field 'balance_unionpay' and method 'unionpaySelect'");
    target.balance_unionpay = finder.castView(view, R.id.balance_unionpay, "field 'balance_unionpay'");
    // DebouncingOnClickListener ignores a click that follows another one before the main thread's
    // next pass, so a fast double tap calls unionpaySelect once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.unionpaySelect();
      }
    });
    view = finder.findRequiredView(source, R.id.balance_alipay, "field 'balance_alipay' and method 'alipaySelect'");
    target.balance_alipay = finder.castView(view, R.id.balance_alipay, "field 'balance_alipay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.alipaySelect();
      }
    });
    view = finder.findRequiredView(source, R.id.balance_snpay, "field 'balance_snpay' and method 'snpaySelect'");
    target.balance_snpay = finder.castView(view, R.id.balance_snpay, "field 'balance_snpay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.snpaySelect();
      }
    });
    // Each row listener calls a select method that checks its own box and clears the other three.
    // Because of that, the order of binding does not decide which option starts selected.
    view = finder.findRequiredView(source, R.id.rl_wechatpay, "field 'rl_wechatpay' and method 'wechatpaySelect'");
    target.rl_wechatpay = finder.castView(view, R.id.rl_wechatpay, "field 'rl_wechatpay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.wechatpaySelect();
      }
    });
    // The checkboxes get no listeners of their own here; their checked state changes through the
    // row select methods.
    view = finder.findRequiredView(source, R.id.balance_cb_unionpay, "field 'balance_cb_unionpay'");
    target.balance_cb_unionpay = finder.castView(view, R.id.balance_cb_unionpay, "field 'balance_cb_unionpay'");
    view = finder.findRequiredView(source, R.id.balance_cb_alipay, "field 'balance_cb_alipay'");
    target.balance_cb_alipay = finder.castView(view, R.id.balance_cb_alipay, "field 'balance_cb_alipay'");
    view = finder.findRequiredView(source, R.id.balance_cb_sn, "field 'balance_cb_sn'");
    target.balance_cb_sn = finder.castView(view, R.id.balance_cb_sn, "field 'balance_cb_sn'");
    view = finder.findRequiredView(source, R.id.cb_wechat, "field 'cb_wechat'");
    target.cb_wechat = finder.castView(view, R.id.cb_wechat, "field 'cb_wechat'");
    // The commit button gets no click listener in this binder; the fragment's setupCommitButton
    // handles its taps with a three-second throttle.
    view = finder.findRequiredView(source, R.id.balance_btn_commit, "field 'balance_btn_commit'");
    target.balance_btn_commit = finder.castView(view, R.id.balance_btn_commit, "field 'balance_btn_commit'");
    // charge_send and charge_item show the optional recharge description, and setChargeDesc hides
    // the container when that text is empty.
    view = finder.findRequiredView(source, R.id.charge_send, "field 'charge_send'");
    target.charge_send = finder.castView(view, R.id.charge_send, "field 'charge_send'");
    view = finder.findRequiredView(source, R.id.charge_item, "field 'charge_item'");
    target.charge_item = finder.castView(view, R.id.charge_item, "field 'charge_item'");
  }

  /**
   * ButterKnife.unbind in the fragment's onDestroyView reaches this method, which drops the
   * references into the destroyed view tree.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.balance_unionpay = null;
    target.balance_alipay = null;
    target.balance_snpay = null;
    target.rl_wechatpay = null;
    target.balance_cb_unionpay = null;
    target.balance_cb_alipay = null;
    target.balance_cb_sn = null;
    target.cb_wechat = null;
    target.balance_btn_commit = null;
    target.charge_send = null;
    target.charge_item = null;
  }
}

/*
 * Fills the three view fields of a BalanceAdapter row holder from the row's inflated view, and
 * throws if any of the required ids is missing from the layout. unbind sets the same three fields
 * back to null.
 */
package cn.zaldarix.app.activity.balance;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

public class BalanceAdapter$BalanceViewHolder$$ViewBinder<T extends BalanceAdapter.BalanceViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.money, "field 'money'");
    target.money = finder.castView(view, R.id.money, "field 'money'");
    view = finder.findRequiredView(source, R.id.presentMoney, "field 'presentMoney'");
    target.presentMoney = finder.castView(view, R.id.presentMoney, "field 'presentMoney'");
    view = finder.findRequiredView(source, R.id.balance_item_rl, "field 'balance_item_rl'");
    target.balance_item_rl = finder.castView(view, R.id.balance_item_rl, "field 'balance_item_rl'");
  }

  /**
   * After this, any use of the holder's money, presentMoney or balance_item_rl gives a
   * NullPointerException until bind runs again.
   */
  @Override public void unbind(T target) {
    target.money = null;
    target.presentMoney = null;
    target.balance_item_rl = null;
  }
}

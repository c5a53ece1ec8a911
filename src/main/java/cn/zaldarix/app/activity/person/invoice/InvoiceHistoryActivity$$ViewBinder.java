/*
 * Looks up the toolbar, the refresh layout, the recycler and the notice text view by id for an
 * InvoiceHistoryActivity, and stores each one in its field. unbind clears the same four fields. A
 * missing id makes findRequiredView throw during bind, naming the field in the message.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.view.View;

import cn.zaldarix.yichuxing.R;

public class InvoiceHistoryActivity$$ViewBinder<T extends cn.zaldarix.app.activity.person.invoice.InvoiceHistoryActivity> implements butterknife.ButterKnife.ViewBinder<T> {

  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The refresh layout is bound before use in setupInvoiceList, where its listener and colours are
    // set.
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
    view = finder.findRequiredView(source, R.id.my_recycler, "field 'my_recycler'");
    target.my_recycler = finder.castView(view, R.id.my_recycler, "field 'my_recycler'");
    view = finder.findRequiredView(source, R.id.tv_notice, "field 'tv_notice'");
    target.tv_notice = finder.castView(view, R.id.tv_notice, "field 'tv_notice'");
  }

  /**
   * Called through ButterKnife.unbind from the activity's onDestroy. After this call no field
   * refers to a view.
   */
  public void unbind(T target) {
    target.toolbar = null;
    target.refresh = null;
    target.my_recycler = null;
    target.tv_notice = null;
  }
}

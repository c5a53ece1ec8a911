/*
 * Wires ProtocolFragment to its inflated layout. bind looks up the web view and the button
 * container and casts them into the fragment's fields, then attaches click listeners that call
 * unagree and agree. unbind clears only the two fields.
 */
package cn.zaldarix.app.activity.login.protocol;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.yichuxing.R;

public class ProtocolFragment$$ViewBinder<T extends ProtocolFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.ll_btn_container, "field 'llBtnContainer'");
    target.llBtnContainer = finder.castView(view, R.id.ll_btn_container, "field 'llBtnContainer'");
    view = finder.findRequiredView(source, R.id.btn_unagree, "method 'unagree'");
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap calls unagree or agree once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.unagree();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_agree, "method 'agree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.agree();
      }
    });
  }

  /**
   * The click listeners stay attached to the views, so only the field references are released
   * here.
   */
  @Override public void unbind(T target) {
    target.webView = null;
    target.llBtnContainer = null;
  }
}

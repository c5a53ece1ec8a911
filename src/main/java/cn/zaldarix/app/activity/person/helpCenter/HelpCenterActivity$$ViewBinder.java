/*
 * ButterKnife binder for HelpCenterActivity. bind looks up the webview and toolbar ids in the
 * source, casts each view and assigns it to the target's field, and unbind sets both fields back
 * to null.
 */
package cn.zaldarix.app.activity.person.helpCenter;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

public class HelpCenterActivity$$ViewBinder<T extends cn.zaldarix.app.activity.person.helpCenter.HelpCenterActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // findRequiredView throws if the id is not found, and the quoted field name is used in that
    // error message.
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override
  public void unbind(T target) {
    target.webView = null;
    target.toolbar = null;
  }

}

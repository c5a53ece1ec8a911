/*
 * Looks up the toolbar, web view and menu text view in the given source and assigns each to the
 * matching field of the activity, which is why those fields cannot be private; findRequiredView
 * throws when an id is missing from the layout.
 */
package cn.zaldarix.app.activity.actmsg;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

public class ActDetailActivity$$ViewBinder<T extends cn.zaldarix.app.activity.actmsg.ActDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.tv_menu, "field 'mTvMenu'");
    target.mTvMenu = finder.castView(view, R.id.tv_menu, "field 'mTvMenu'");
  }

  /**
   * Clears the same three fields so the activity no longer holds the views after unbinding;
   * ActDetailActivity calls this through ButterKnife.unbind in onDestroy.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.webview = null;
    target.mTvMenu = null;
  }
}

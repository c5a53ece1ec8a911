/*
 * Binds the row layout, name text and checkbox of DepartmentAdapter.DepartmentHolder to their
 * views by id, and sets them to null on unbind. findRequiredView throws when a view is missing,
 * and the checkbox field comes from R.id.department_choose.
 */
package cn.zaldarix.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

public class DepartmentAdapter$DepartmentHolder$$ViewBinder<T extends DepartmentAdapter.DepartmentHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.department_itemRl, "field 'department_itemRl'");
    target.department_itemRl = finder.castView(view, R.id.department_itemRl, "field 'department_itemRl'");
    view = finder.findRequiredView(source, R.id.department_name, "field 'department_name'");
    target.department_name = finder.castView(view, R.id.department_name, "field 'department_name'");
    view = finder.findRequiredView(source, R.id.department_choose, "field 'checkbox'");
    target.checkbox = finder.castView(view, R.id.department_choose, "field 'checkbox'");
  }

  @Override
  public void unbind(T target) {
    // Drops all three view references the holder kept.
    target.department_itemRl = null;
    target.department_name = null;
    target.checkbox = null;
  }
}

/*
 * Binds the card number text, the checkbox and the row layout of
 * CardListItemAdapter.ItemViewHolder by id through findRequiredView and castView, and nulls them
 * on unbind. The checkbox field comes from R.id.card_choose.
 */
package cn.zaldarix.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

public class CardListItemAdapter$ItemViewHolder$$ViewBinder<T extends CardListItemAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_number, "field 'card_number'");
    target.card_number = finder.castView(view, R.id.card_number, "field 'card_number'");
    view = finder.findRequiredView(source, R.id.card_choose, "field 'checkbox'");
    target.checkbox = finder.castView(view, R.id.card_choose, "field 'checkbox'");
    view = finder.findRequiredView(source, R.id.itemRl, "field 'itemRl'");
    target.itemRl = finder.castView(view, R.id.itemRl, "field 'itemRl'");
  }

  @Override
  public void unbind(T target) {
    // Clears all three references so the holder keeps none of the row's views.
    target.card_number = null;
    target.checkbox = null;
    target.itemRl = null;
  }
}

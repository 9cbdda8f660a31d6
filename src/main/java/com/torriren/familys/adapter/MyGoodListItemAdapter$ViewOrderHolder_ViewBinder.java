/*
 * Factory that ButterKnife uses to create the view binding for an order-goods row holder from a
 * finder and a source view.
 */
package com.torriren.familys.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyGoodListItemAdapter$ViewOrderHolder_ViewBinder implements ViewBinder<MyGoodListItemAdapter.ViewOrderHolder> {
  @Override
  public Unbinder bind(Finder finder, MyGoodListItemAdapter.ViewOrderHolder target, Object source) {
    return new MyGoodListItemAdapter$ViewOrderHolder_ViewBinding<>(target, finder, source);
  }
}

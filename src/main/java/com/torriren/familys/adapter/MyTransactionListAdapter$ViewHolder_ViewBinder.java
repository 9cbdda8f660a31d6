/*
 * Creates the view binding for a transaction-row ViewHolder when ButterKnife binds it. It passes
 * along the holder, the view finder and the source view.
 */
package com.torriren.familys.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyTransactionListAdapter$ViewHolder_ViewBinder implements ViewBinder<MyTransactionListAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, MyTransactionListAdapter.ViewHolder target, Object source) {
    return new MyTransactionListAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}

/*
 * Builds the view binding for MyShippingListAdapter.ViewHolder against a source and returns it as
 * the Unbinder for that holder's views.
 */
package com.torriren.familys.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyShippingListAdapter$ViewHolder_ViewBinder implements ViewBinder<MyShippingListAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, MyShippingListAdapter.ViewHolder target, Object source) {
    return new MyShippingListAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}

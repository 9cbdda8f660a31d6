/*
 * ButterKnife entry point for MyLoanCardListAdapter.ViewHolder. bind returns a ViewBinding that
 * fills the holder's views from source, and that binding is the Unbinder that clears them.
 */
package com.torriren.familys.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyLoanCardListAdapter$ViewHolder_ViewBinder implements ViewBinder<MyLoanCardListAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, MyLoanCardListAdapter.ViewHolder target, Object source) {
    return new MyLoanCardListAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}

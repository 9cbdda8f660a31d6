/*
 * Builds the view binding for MySaveRefreshListAdapter.ViewHolder against a source and returns it
 * as the Unbinder that later clears those views.
 */
package com.torriren.familys.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MySaveRefreshListAdapter$ViewHolder_ViewBinder implements ViewBinder<MySaveRefreshListAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, MySaveRefreshListAdapter.ViewHolder target, Object source) {
    return new MySaveRefreshListAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}

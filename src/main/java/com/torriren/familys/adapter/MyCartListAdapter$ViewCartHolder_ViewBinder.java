/*
 * Passes the holder, finder and source to a new ViewCartHolder binding, which fills the holder's
 * view fields and is returned as the Unbinder.
 */
package com.torriren.familys.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyCartListAdapter$ViewCartHolder_ViewBinder implements ViewBinder<MyCartListAdapter.ViewCartHolder> {
  @Override public Unbinder bind(Finder finder, MyCartListAdapter.ViewCartHolder target, Object source) {
    return new MyCartListAdapter$ViewCartHolder_ViewBinding<>(target, finder, source);
  }
}

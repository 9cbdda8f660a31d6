/*
 * Tells ButterKnife how to bind a ShopCartAdapter.ViewHolder by creating a new binding that fills
 * the holder's cart row fields.
 */
package com.torriren.familys.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShopCartAdapter$ViewHolder_ViewBinder implements ViewBinder<ShopCartAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ShopCartAdapter.ViewHolder target, Object source) {
    return new ShopCartAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}

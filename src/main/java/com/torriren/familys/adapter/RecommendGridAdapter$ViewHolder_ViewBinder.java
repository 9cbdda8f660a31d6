/*
 * Tells ButterKnife how to bind a RecommendGridAdapter.ViewHolder by handing each bind call to a
 * new binding object that fills the holder's view fields.
 */
package com.torriren.familys.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RecommendGridAdapter$ViewHolder_ViewBinder implements ViewBinder<RecommendGridAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, RecommendGridAdapter.ViewHolder target, Object source) {
    return new RecommendGridAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}

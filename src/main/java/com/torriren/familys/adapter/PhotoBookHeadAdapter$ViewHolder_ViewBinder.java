/*
 * Creates the view binding for a photo-book grid ViewHolder when ButterKnife binds it, passing the
 * holder, the finder and the source view.
 */
package com.torriren.familys.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PhotoBookHeadAdapter$ViewHolder_ViewBinder implements ViewBinder<PhotoBookHeadAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, PhotoBookHeadAdapter.ViewHolder target, Object source) {
    return new PhotoBookHeadAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}

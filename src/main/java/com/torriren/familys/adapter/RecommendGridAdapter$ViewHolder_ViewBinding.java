/*
 * Fills the five view fields of a recommendation grid holder from a row view and clears them again
 * on unbind. The constructor finds each field by its layout id with a required, typed lookup.
 * unbind nulls those same fields and then drops its own target reference, so each binding can be
 * unbound only once.
 */
package com.torriren.familys.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.torriren.familys.R;
import com.torriren.familys.utils.ratbar.RatingBar;

public class RecommendGridAdapter$ViewHolder_ViewBinding<T extends RecommendGridAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public RecommendGridAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup fails if the id is missing from the row or the view has another type;
    // the quoted text names the field in that error.
    target.detailsRecomItemImg = finder.findRequiredViewAsType(source, R.id.photo_select_grid_img, "field 'detailsRecomItemImg'", ImageView.class);
    target.detailsRecomItemName = finder.findRequiredViewAsType(source, R.id.photo_books_item_name, "field 'detailsRecomItemName'", TextView.class);
    target.photoRecomItemRat = finder.findRequiredViewAsType(source, R.id.my_photo_ratingBar, "field 'photoRecomItemRat'", RatingBar.class);
    target.recommendItemRead = finder.findRequiredViewAsType(source, R.id.photo_tab_grid_buy, "field 'recommendItemRead'", TextView.class);
    target.detailsRecommendRl = finder.findRequiredViewAsType(source, R.id.photo_select_grid_rl, "field 'detailsRecommendRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.detailsRecomItemImg = null;
    target.detailsRecomItemName = null;
    target.photoRecomItemRat = null;
    target.recommendItemRead = null;
    target.detailsRecommendRl = null;

    this.target = null;
  }
}

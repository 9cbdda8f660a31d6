/*
 * Looks up the cover image, title, rating bar, borrow-count text and two layouts of a photo-book
 * cell by id, and stores them in the holder. unbind sets them back to null.
 */
package com.torriren.familys.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.torriren.familys.R;
import com.torriren.familys.utils.ratbar.RatingBar;

public class PhotoBookHeadAdapter$ViewHolder_ViewBinding<T extends PhotoBookHeadAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public PhotoBookHeadAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails the bind if its id is missing or the view has another type. For example,
    // my_photo_ratingBar must be the app's own RatingBar class, not the platform one.
    target.photoSelectGridImg = finder.findRequiredViewAsType(source, R.id.photo_select_grid_img, "field 'photoSelectGridImg'", ImageView.class);
    target.photoBooksItemName = finder.findRequiredViewAsType(source, R.id.photo_books_item_name, "field 'photoBooksItemName'", TextView.class);
    target.myPhotoRatingBar = finder.findRequiredViewAsType(source, R.id.my_photo_ratingBar, "field 'myPhotoRatingBar'", RatingBar.class);
    target.photoTabGridBuy = finder.findRequiredViewAsType(source, R.id.photo_tab_grid_buy, "field 'photoTabGridBuy'", TextView.class);
    target.photoBookHeaderRl = finder.findRequiredViewAsType(source, R.id.photo_book_header_rl, "field 'photoBookHeaderRl'", RelativeLayout.class);
    target.photoSelectGridRl = finder.findRequiredViewAsType(source, R.id.photo_select_grid_rl, "field 'photoSelectGridRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so calling it twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.photoSelectGridImg = null;
    target.photoBooksItemName = null;
    target.myPhotoRatingBar = null;
    target.photoTabGridBuy = null;
    target.photoBookHeaderRl = null;
    target.photoSelectGridRl = null;

    this.target = null;
  }
}

/*
 * Assigns the four views of a saved-item row to the matching MySaveRefreshListAdapter.ViewHolder
 * fields. It looks each one up by id in the source and casts it to the field's type, and clears
 * them again on unbind.
 */
package com.torriren.familys.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.torriren.familys.R;
import com.torriren.familys.utils.ratbar.RatingBar;

public class MySaveRefreshListAdapter$ViewHolder_ViewBinding<T extends MySaveRefreshListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public MySaveRefreshListAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Every lookup is required: if an id is absent, the bind fails with the quoted field name in
    // the message.
    target.photoSaveListImg = finder.findRequiredViewAsType(source, R.id.photo_save_list_img, "field 'photoSaveListImg'", ImageView.class);
    target.photoSaveListName = finder.findRequiredViewAsType(source, R.id.photo_save_list_name, "field 'photoSaveListName'", TextView.class);
    target.mySaveRatingBar = finder.findRequiredViewAsType(source, R.id.my_save_ratingBar, "field 'mySaveRatingBar'", RatingBar.class);
    target.mySaveLendCount = finder.findRequiredViewAsType(source, R.id.my_save_lend_count, "field 'mySaveLendCount'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so a second call throws; each binding can be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.photoSaveListImg = null;
    target.photoSaveListName = null;
    target.mySaveRatingBar = null;
    target.mySaveLendCount = null;

    this.target = null;
  }
}

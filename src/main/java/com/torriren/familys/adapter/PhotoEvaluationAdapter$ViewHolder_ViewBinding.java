/*
 * Fills the four annotated holder fields from the row view at construction and nulls them in
 * unbind. unbind can run once; a second call throws because target is already cleared.
 */
package com.torriren.familys.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.torriren.familys.R;

// Generated code from Butter Knife. Do not modify!
public class PhotoEvaluationAdapter$ViewHolder_ViewBinding<T extends PhotoEvaluationAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public PhotoEvaluationAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Required lookups: a missing id or a wrong view type throws, naming the quoted field in the
    // message.
    target.findDetailsItemImage = finder.findRequiredViewAsType(source, R.id.find_details_item_image, "field 'findDetailsItemImage'", ImageView.class);
    target.findDetailsItemTvName = finder.findRequiredViewAsType(source, R.id.find_details_item_tv_name, "field 'findDetailsItemTvName'", TextView.class);
    target.findDetailsItemTvTime = finder.findRequiredViewAsType(source, R.id.find_details_item_tv_time, "field 'findDetailsItemTvTime'", TextView.class);
    target.findDetailsItemName = finder.findRequiredViewAsType(source, R.id.find_details_item_name, "field 'findDetailsItemName'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.findDetailsItemImage = null;
    target.findDetailsItemTvName = null;
    target.findDetailsItemTvTime = null;
    target.findDetailsItemName = null;

    // Clearing target marks the binding as spent and drops the holder reference.
    this.target = null;
  }
}

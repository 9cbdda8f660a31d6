/*
 * Fills the nine view fields of a MyCartListAdapter.ViewCartHolder from a source view and clears
 * them again in unbind. The binding keeps the holder in target only until unbind nulls it, so
 * unbinding can happen once.
 */
package com.torriren.familys.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.torriren.familys.R;

public class MyCartListAdapter$ViewCartHolder_ViewBinding<T extends MyCartListAdapter.ViewCartHolder> implements Unbinder {
  protected T target;

  public MyCartListAdapter$ViewCartHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when an id is absent from the
    // source or the view is not of the given type, so the row layout must contain all nine ids.
    target.myCartListCheck = finder.findRequiredViewAsType(source, R.id.my_cart_list_check, "field 'myCartListCheck'", CheckBox.class);
    target.myCartListImg = finder.findRequiredViewAsType(source, R.id.my_cart_list_img, "field 'myCartListImg'", ImageView.class);
    target.myCartListTvName = finder.findRequiredViewAsType(source, R.id.my_cart_list_tv_name, "field 'myCartListTvName'", TextView.class);
    target.myCartItemColor = finder.findRequiredViewAsType(source, R.id.my_cart_item_color, "field 'myCartItemColor'", TextView.class);
    target.myCartItemPrice = finder.findRequiredViewAsType(source, R.id.my_cart_item_price, "field 'myCartItemPrice'", TextView.class);
    target.myCartItemMus = finder.findRequiredViewAsType(source, R.id.my_cart_item_mus, "field 'myCartItemMus'", TextView.class);
    target.myCartTvItemCnt = finder.findRequiredViewAsType(source, R.id.my_cart_tv_item_cnt, "field 'myCartTvItemCnt'", TextView.class);
    target.myCartTvPlus = finder.findRequiredViewAsType(source, R.id.my_cart_tv_plus, "field 'myCartTvPlus'", TextView.class);
    target.linearLayout2 = finder.findRequiredViewAsType(source, R.id.linearLayout2, "field 'linearLayout2'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the holder's references to the row views.
    target.myCartListCheck = null;
    target.myCartListImg = null;
    target.myCartListTvName = null;
    target.myCartItemColor = null;
    target.myCartItemPrice = null;
    target.myCartItemMus = null;
    target.myCartTvItemCnt = null;
    target.myCartTvPlus = null;
    target.linearLayout2 = null;

    this.target = null;
  }
}

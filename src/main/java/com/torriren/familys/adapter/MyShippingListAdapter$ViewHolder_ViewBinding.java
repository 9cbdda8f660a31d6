/*
 * Fills the eight view fields of MyShippingListAdapter.ViewHolder by looking each id up in the
 * source, and clears all eight on unbind. Seven lookups cast to the field's widget type. The row
 * container is bound as a plain View, so it needs no cast.
 */
package com.torriren.familys.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.torriren.familys.R;

public class MyShippingListAdapter$ViewHolder_ViewBinding<T extends MyShippingListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public MyShippingListAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A required lookup fails the bind when its id is absent, naming the quoted field in the
    // message.
    target.myShipListTvName = finder.findRequiredViewAsType(source, R.id.my_ship_list_tv_name, "field 'myShipListTvName'", TextView.class);
    target.myShipListTvPhone = finder.findRequiredViewAsType(source, R.id.my_ship_list_tv_phone, "field 'myShipListTvPhone'", TextView.class);
    target.myShipAddressItemName = finder.findRequiredViewAsType(source, R.id.my_ship_address_item_name, "field 'myShipAddressItemName'", TextView.class);
    target.myShipListLl = finder.findRequiredView(source, R.id.my_ship_list_ll, "field 'myShipListLl'");
    target.myShipAddressListCheck = finder.findRequiredViewAsType(source, R.id.my_ship_address_list_check, "field 'myShipAddressListCheck'", CheckBox.class);
    target.myShipAddressTvName = finder.findRequiredViewAsType(source, R.id.my_ship_address_tv_name, "field 'myShipAddressTvName'", TextView.class);
    target.myAddAddressEdit = finder.findRequiredViewAsType(source, R.id.my_add_address_edit, "field 'myAddAddressEdit'", TextView.class);
    target.myShipAddressDelete = finder.findRequiredViewAsType(source, R.id.my_ship_address_delete, "field 'myShipAddressDelete'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind can run only once: afterwards target is null, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myShipListTvName = null;
    target.myShipListTvPhone = null;
    target.myShipAddressItemName = null;
    target.myShipListLl = null;
    target.myShipAddressListCheck = null;
    target.myShipAddressTvName = null;
    target.myAddAddressEdit = null;
    target.myShipAddressDelete = null;

    // Dropping the target reference leaves this binding holding no views.
    this.target = null;
  }
}

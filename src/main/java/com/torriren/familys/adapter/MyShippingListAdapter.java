/*
 * Backs the shipping-address ListView of MyShippingAddressActivity. Each row shows a name, a
 * masked phone number and an address, a checkbox for the default address, an edit action and a
 * delete action. setData copies the records, stores the access token and seeds the
 * checked-position map from records flagged as default, and getView renders the checkboxes from
 * that map. Checking a box calls the remote set_default_address operation; deleting calls
 * delete_address after a confirmation dialog. On a "0" reply, each posts an EventBus event
 * (MyFilterAddressBean or DeleteBean) for subscribers to react to. Editing opens
 * MyAddAddressActivity with the record's fields as extras.
 */
package com.torriren.familys.adapter;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torriren.familys.R;
import com.torriren.familys.activity.MyAddAddressActivity;
import com.torriren.familys.activity.MyShippingAddressActivity;
import com.torriren.familys.bean.DeleteBean;
import com.torriren.familys.bean.MyFilterAddressBean;
import com.torriren.familys.bean.PersonAddressBean;
import com.torriren.familys.http.WebServiceUtils;
import com.torriren.familys.utils.dialog.DialogUIUtils;
import com.torriren.familys.utils.dialog.listener.DialogUIListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class MyShippingListAdapter extends BaseAdapter {
    /**
     * Maps positions whose checkbox shows as checked. Checking a box clears all other entries, so
     * after a check exactly one position is marked.
     */
    private Map<Integer,Boolean> map;
    private ViewHolder viewHolder;
    private List<PersonAddressBean> personAddressBeanList;
    private int at = -1;
    private int index;
    /**
     * Token sent with both remote calls; set by setData.
     */
    private String access_token;
    private MyShippingAddressActivity activity;

    public MyShippingListAdapter(MyShippingAddressActivity activity) {
        this.map = new HashMap<>();
        this.activity = activity;
    }

    /**
     * Copies the list into a new ArrayList, so later changes to the caller's list do not show
     * until setData runs again. map is rebuilt from scratch: with isDefault values "0", "1", "0",
     * only position 1 is marked. getIsDefault must return a non-null value for every record.
     */
    public void setData( List<PersonAddressBean> list,String access_token) {
        this.personAddressBeanList = new ArrayList<>();
        personAddressBeanList.addAll(list);
        this.access_token = access_token;
        map.clear();
        for (int i = 0; i < personAddressBeanList.size(); i++) {
            if (personAddressBeanList.get(i).getIsDefault().contentEquals("1")){
                map.put(i,true);
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return personAddressBeanList != null ? personAddressBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return personAddressBeanList != null ? personAddressBeanList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A fresh view gets a new holder stored in its tag; a recycled view takes its holder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_ship_address_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final  PersonAddressBean personAddressBean = personAddressBeanList.get(position);
        final   String name = personAddressBean.getName();
        viewHolder.myShipListTvName.setText(name);
        final String phone = personAddressBean.getPhone();
        // Keeps characters 0 to 2 and everything from index 7 on, putting four asterisks in place
        // of indices 3 to 6: 12345678901 shows as 123****8901. The phone must be at least 7
        // characters long. An empty phone leaves the recycled row's previous text.
        if (!TextUtils.isEmpty(phone)){
            String phoneHead = phone.substring(0, 3);
            String phoneTail = phone.substring(7, phone.length());
            final String maskedPhone = phoneHead+"****"+phoneTail;
            viewHolder.myShipListTvPhone.setText(maskedPhone);
        }

        viewHolder.myShipAddressItemName.setText(personAddressBean.getAddress());

        final  String city = personAddressBean.getCity();
        final  String province = personAddressBean.getProvince();
        final  String region = personAddressBean.getRegion();
        final  String addressShort = personAddressBean.getAddressShort();
        // These values are final so that the listeners below can capture them for this row.
        final  String id = personAddressBean.getId();

        // The old listener is detached before setChecked. Otherwise, rebinding a recycled row
        // would fire the previous row's listener and could send a remote call.
        viewHolder.myShipAddressListCheck.setOnCheckedChangeListener(null);
        if (map != null && map.containsKey(position)) {
            viewHolder.myShipAddressListCheck.setChecked(true);
        } else {
            viewHolder.myShipAddressListCheck.setChecked(false);
        }
        viewHolder.myShipAddressListCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking clears every other mark, so after the redraw only this box shows as
                // checked. It also asks the server to make this record's id the default.
                if (isChecked){
                    map.clear();
                    map.put(position,true);

                    SimpleArrayMap<String,String>  checkParam = new ArrayMap<>();
                    checkParam.put("access_token",access_token);
                    checkParam.put("id",id);
                    WebServiceUtils.call("http://203.0.113.34/api/address?wsdl", "http://api.example/", "set_default_address", checkParam, new WebServiceUtils.Response() {
                        @Override
                        public void onSuccess(SoapObject result) {
                            if (result!=null){
                                String checkResult = result.toString();
                                // Cuts the reply's string form to the text between the first '='
                                // and the last ';', then parses that as JSON. For example,
                                // x{r={"ret":"0"}; } gives {"ret":"0"}.
                                String checkStr = checkResult.substring(checkResult.indexOf("=")+1,checkResult.lastIndexOf(";"));
                                try {
                                    JSONObject jsonObject = new JSONObject(checkStr);
                                    String ret = jsonObject.getString("ret");
                                    // Only "0" counts as success and posts MyFilterAddressBean.
                                    // Any other value, or a JSON parse error, posts nothing.
                                    if (ret.equals("0")){
                                        MyFilterAddressBean filterAddressBean = new MyFilterAddressBean(ret);
                                        EventBus.getDefault().post(filterAddressBean);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        @Override
                        public void onError(Exception anError) {

                        }
                    });

                }else {
                    // Unchecking removes just this position, so no box stays marked; no server
                    // call is made.
                    map.remove(position);
                }
                // Redraws every row so the checkbox states follow map.
                notifyDataSetChanged();
            }
        });

        // Opens the edit screen prefilled from this row, passing isTrue as "1" together with the
        // record id, its fields and its isDefault value.
        viewHolder.myAddAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent.getContext(),MyAddAddressActivity.class);

                intent.putExtra("isTrue","1");
                intent.putExtra("id",id);
                intent.putExtra("name",name);
                intent.putExtra("phone",phone);
                intent.putExtra("city",city);
                intent.putExtra("province",province);
                intent.putExtra("region",region);
                intent.putExtra("addressShort",addressShort);
                intent.putExtra("isDefault",personAddressBean.getIsDefault());
                parent.getContext().startActivity(intent);
            }
        });

        viewHolder.myShipAddressDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for confirmation first; only the positive button sends delete_address with
                // the token and this record's id.
                DialogUIUtils.showAlert(activity, "", "确定删除地址吗？", "", "", "确定", "取消", false, true, false, new DialogUIListener() {
                    @Override
                    public void onPositive() {
                        SimpleArrayMap<String,String>  deleteParam = new ArrayMap<>();
                        deleteParam.put("access_token",access_token);
                        deleteParam.put("id",id);
                        WebServiceUtils.call("http://203.0.113.34/api/address?wsdl", "http://api.example/", "delete_address", deleteParam, new WebServiceUtils.Response() {
                            @Override
                            public void onSuccess(SoapObject result) {
                                if (result!=null){
                                    String deleteResult = result.toString();
                                    // Slices out the JSON the same way as the set-default reply:
                                    // from after the first '=' up to the last ';'.
                                    String deleteStr = deleteResult.substring(deleteResult.indexOf("=")+1,deleteResult.lastIndexOf(";"));

                                    try {
                                        JSONObject jsonObject = new JSONObject(deleteStr);
                                        String ret = jsonObject.getString("ret");
                                        if (ret!=null){
                                            // "0" shows a success toast and posts a DeleteBean for
                                            // subscribers; "1" shows a failure toast; any other
                                            // value shows nothing.
                                            if ("0".equals(ret)){
                                                Toast.makeText(parent.getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                                DeleteBean deleteBean = new DeleteBean();
                                                EventBus.getDefault().post(deleteBean);
                                            }else if("1".equals(ret)){
                                                Toast.makeText(parent.getContext(), "删除失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onError(Exception anError) {

                            }
                        });
                    }

                    @Override
                    public void onNegative() {

                    }
                }).show();
            }
        });
        return convertView;
    }


    /**
     * When the holder is constructed, ButterKnife fills these fields through the matching
     * ViewBinding, which fails if any id is missing from the row layout.
     */
    static class ViewHolder {
        @BindView(R.id.my_ship_list_tv_name)
        TextView myShipListTvName;
        @BindView(R.id.my_ship_list_tv_phone)
        TextView myShipListTvPhone;
        @BindView(R.id.my_ship_address_item_name)
        TextView myShipAddressItemName;
        @BindView(R.id.my_ship_list_ll)
        View myShipListLl;
        @BindView(R.id.my_ship_address_list_check)
        CheckBox myShipAddressListCheck;
        @BindView(R.id.my_ship_address_tv_name)
        TextView myShipAddressTvName;
        @BindView(R.id.my_add_address_edit)
        TextView myAddAddressEdit;
        @BindView(R.id.my_ship_address_delete)
        TextView myShipAddressDelete;

        ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }
}

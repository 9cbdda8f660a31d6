/*
 * Shows a pageable grid or list of books fetched from a remote service, filtered by a sort order,
 * an optional keyword and category choices made in a side popup. initView reads stored tokens and
 * intent extras, sets up the recycler view, builds the filter popup and sends the first request
 * through redHot. PhotoBookSelectInfo is handed mHandler and a request code, and the handler cases
 * either replace the rows in photoCommendBeanList or append to them. Two maps persist across
 * requests: hotParam holds every request parameter, and classMap holds category filters that
 * redHot serializes into cate_json. Sort tabs, pull-to-refresh and the popup buttons change these
 * maps and then call redHot again; the popup must already exist, built in initView, before a
 * filter tab is tapped.
 */
package com.torriren.familys.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.torriren.familys.R;
import com.torriren.familys.adapter.PhotoBookSelectRvAdapter;
import com.torriren.familys.adapter.PopupFiveAdapter;
import com.torriren.familys.adapter.PopupFourAdapter;
import com.torriren.familys.base.BaseActivity;
import com.torriren.familys.bean.PhotoCommendBean;
import com.torriren.familys.thred.PhotoBookSelectInfo;
import com.torriren.familys.thred.UpAccessTokenInfo;
import com.torriren.familys.utils.KeyBoardUtils;
import com.torriren.familys.utils.SPUtils;
import com.torriren.familys.utils.ScreenUtils;
import com.torriren.familys.utils.divider.DividerGridItemDecoration;
import com.torriren.familys.utils.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoBooksSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes shared by redHot and mHandler: COMMEND_CODE replaces the rows with page one,
     * COMMEND_CODE2 appends a later page, and COMMEND_FAIL carries a total count as a string.
     */
    private static final int COMMEND_CODE = 1;
    private static final int COMMEND_CODE2 = 2;
    private static final int COMMEND_FAIL = 3;
    private XRecyclerView popupSelectContentRv;
    private PopupWindow popupWindow;
    /**
     * True while the three-column grid is shown; each tap on the search icon flips the layout and
     * this flag.
     */
    private boolean isType = true;
    private PopupFourAdapter popupFourAdapter;
    private PopupFiveAdapter popupFiveAdapter;
    private GridView popupGoodFour;
    private GridView popupGoodFive;
    private TextView fourItem;
    private TextView fiveItem;
    private int fourIndex;
    private int fiveIndex;
    private List<String> fristFour;
    private List<String> fristFive;
    private RadioGroup popupDetailsFrist;
    private RadioGroup popupDetaileSecond;
    private RadioGroup popupDetailsThrid;
    private int checkedFristId;
    private int checkedSecondId;
    private int checkedThirdId;
    private PhotoBookSelectRvAdapter photoBookSelectRvAdapter;
    private RadioButton radioBook;
    private RadioButton radioRead;
    private String cateJson;
    /**
     * Values for the first popup radio group, matched to its children by index, so that group must
     * have at most two children.
     */
    private String[] belong;
    /**
     * Category filters keyed "classy", "main", "field" and "topic"; a non-empty map becomes
     * cate_json, an empty one sends "".
     */
    private Map<String, String> classMap;
    private TextView popupTrue;
    private int clickPosition;
    private GoogleApiClient client;
    /**
     * Request parameters reused across every call, so a key such as "belong" or "order" keeps its
     * last value until it is overwritten.
     */
    SimpleArrayMap<String, String> hotParam;
    private String s;
    /**
     * The no-argument Handler binds to the looper of the creating thread, the main thread for an
     * activity field, so the adapter and views are updated there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COMMEND_CODE:
                    // The delivered list becomes the shared list itself, so later appends from
                    // COMMEND_CODE2 grow this same object.
                    photoCommendBeanList = (List<PhotoCommendBean.DataBean>) msg.obj;
                    photoBookSelectRvAdapter.setData(photoCommendBeanList, getApplicationContext(), width);
                    photoBookSelectRvAdapter.notifyDataSetChanged();

                    if (popupSelectContentRv != null) {
                        // Stops the pull-to-refresh or load-more indicator once the new rows are
                        // set.
                        popupSelectContentRv.refreshComplete();
                    }
                    // The listener reads photoCommendBeanList when the row is clicked, so the
                    // position indexes whatever list is current at that moment.
                    photoBookSelectRvAdapter.setOnSelectRecyclerViewItemClickListener(new PhotoBookSelectRvAdapter.OnSelectRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            String goods_id = photoCommendBeanList.get(position).getId();
                            Intent intent = new Intent(view.getContext(), PhotoDetailsActivity.class);
                            intent.putExtra("goods_id", goods_id);
                            startActivity(intent);
                        }
                    });
                    break;
                // A later page: rows are appended, so a second load-more with 10 rows per page
                // gives 30 rows in total.
                case COMMEND_CODE2:
                    // Appends to the list of the earlier COMMEND_CODE delivery.
                    photoCommendBeanList.addAll((List<PhotoCommendBean.DataBean>) msg.obj);
                    photoBookSelectRvAdapter.setData(photoCommendBeanList, getApplicationContext(), width);
                    photoBookSelectRvAdapter.notifyDataSetChanged();
                    if (popupSelectContentRv != null) {
                        popupSelectContentRv.refreshComplete();
                    }
                    photoBookSelectRvAdapter.setOnSelectRecyclerViewItemClickListener(new PhotoBookSelectRvAdapter.OnSelectRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            String goods_id = photoCommendBeanList.get(position).getId();
                            Intent intent = new Intent(view.getContext(), PhotoDetailsActivity.class);
                            intent.putExtra("goods_id", goods_id);
                            startActivity(intent);
                        }
                    });
                    break;
                case COMMEND_FAIL:
                    // Null or empty totals do nothing, which leaves the indicator running; a
                    // positive total only stops the indicator, and zero or less empties the rows.
                    String total = (String) msg.obj;
                    if (!TextUtils.isEmpty(total)) {
                        int i = Integer.parseInt(total);
                        if (i > 0) {
                            if (popupSelectContentRv != null) {
                                popupSelectContentRv.refreshComplete();
                            }
                        } else {
                            // A zero total means the current filters match nothing, so the old
                            // rows are dropped instead of being kept under new filters.
                            photoCommendBeanList.clear();
                            photoBookSelectRvAdapter.setData(photoCommendBeanList, getApplicationContext(), width);
                            if (popupSelectContentRv != null) {
                                popupSelectContentRv.refreshComplete();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Shared by the handler, the adapters and the item click listeners; it is declared after
     * mHandler, which only reads it when a message arrives.
     */
    private List<PhotoCommendBean.DataBean> photoCommendBeanList = new ArrayList<>();
    private String key;
    private String access_token = "";
    private String classy = "";
    private String mainMsg = "";
    /**
     * Next page to request: onLoadMore raises it before calling redHot, and a refresh or a tab
     * change sets it back to 1.
     */
    private int page = 1;
    private int width;
    /**
     * isChoice turns true once any category (second or third group, or either grid) is picked, and
     * isChoiceButton once the first group is picked; the reset button clears both and the confirm
     * button reads them.
     */
    private boolean isChoice = false;
    private boolean isChoiceButton = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_books_select;
    }

    @Override
    protected void initView() {
        ImageView photoReadSelect = (ImageView) findViewById(R.id.photo_read_select);
        TextView photoReadEtName = (TextView) findViewById(R.id.photo_read_et_name);
        RelativeLayout photoSelectSearch = (RelativeLayout) findViewById(R.id.photo_select_search);
        ImageView photoReadSearch = (ImageView) findViewById(R.id.photo_read_search);
        View main = findViewById(R.id.main);
        final RadioButton photoSelectTabHeat = (RadioButton) findViewById(R.id.photo_select_tab_heat);
        RadioButton photoSelectTabScore = (RadioButton) findViewById(R.id.photo_select_tab_score);
        RadioButton photoSelectTabBorrow = (RadioButton) findViewById(R.id.photo_select_tab_borrow);
        RadioButton photoSelectTabFilter = (RadioButton) findViewById(R.id.photo_select_tab_filter);
        RelativeLayout photoSelectFilter = (RelativeLayout) findViewById(R.id.photo_select_filter);
        RadioGroup photoSelectRg = (RadioGroup) findViewById(R.id.photo_select_rg);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        TextView photoBooksTemptText = (TextView) findViewById(R.id.photo_books_temptText);
        popupSelectContentRv = (XRecyclerView) findViewById(R.id.popup_select_content_rv);
        // Stored tokens default to "" when absent; access_token is then sent with every book
        // request.
        access_token = (String) SPUtils.get(this, "access_token", "");
        String refresh_token = (String) SPUtils.get(this, "refresh_token", "");
        hotParam = new ArrayMap<>();

        SimpleArrayMap<String, String> upAccessParam = new ArrayMap<>();
        upAccessParam.put("refresh_token", refresh_token);
        // Issues a separate request through UpAccessTokenInfo that carries the stored refresh
        // token.
        new UpAccessTokenInfo("http://203.0.113.10/api/user?wsdl", "http://api.example/", "refresh_token", upAccessParam).getUpAccessTokenInfo();

        width = ScreenUtils.getScreenWidth(this);
        Intent intent = getIntent();
        // -1 when the launching intent has no "position" extra; it later selects the sort order.
        clickPosition = intent.getIntExtra("position", -1);

        classMap = new HashMap<>();
        classy = intent.getStringExtra("classy");
        mainMsg = intent.getStringExtra("main");
        key = intent.getStringExtra("keyword");
        // The caller's "classy" and "main" extras act as default category filters; a null extra is
        // left out of classMap.
        if (classy != null) {
            classMap.put("classy", classy);
        }
        if (mainMsg != null) {
            classMap.put("main", mainMsg);
        }
        popupSelectContentRv.addItemDecoration(new DividerGridItemDecoration(this, (int) (getResources().getDimension(R.dimen.divider_height)), ContextCompat.getColor(this, R.color.grid_divider_coclor)));
        photoReadSelect.setOnClickListener(this);
        photoReadSearch.setOnClickListener(this);
        photoReadEtName.setOnClickListener(this);
        // TYPE_NULL keeps the soft keyboard from opening, so a tap on the field only opens the
        // search screen.
        photoReadEtName.setInputType(InputType.TYPE_NULL);

        photoSelectTabHeat.setOnClickListener(this);
        photoSelectTabScore.setOnClickListener(this);
        photoSelectTabBorrow.setOnClickListener(this);
        photoSelectTabFilter.setOnClickListener(this);
        photoSelectFilter.setOnClickListener(this);
        // Grid of three columns, matching the initial isType of true.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        popupSelectContentRv.setLayoutManager(manager);

        // The list is still empty here. Rows appear after the first COMMEND_CODE message calls
        // setData.
        photoBookSelectRvAdapter = new PhotoBookSelectRvAdapter(photoCommendBeanList, false, getApplicationContext(), width);
        popupSelectContentRv.setAdapter(photoBookSelectRvAdapter);
        // The order is only chosen when the heat tab starts checked: positions -1 and 0 give
        // "hot", 1 gives "recommend" and 2 gives "time"; any other value leaves "order" unset.
        if (photoSelectTabHeat != null && photoSelectTabHeat.isChecked()) {
            if (clickPosition == -1) {
                hotParam.put("order", "hot");
            } else if (clickPosition == 0) {
                hotParam.put("order", "hot");
            } else if (clickPosition == 1) {
                hotParam.put("order", "recommend");
            } else if (clickPosition == 2) {
                hotParam.put("order", "time");

            }

        }

        // First page, sent with COMMEND_CODE so that the rows are replaced.
        redHot(COMMEND_CODE);
        // Refresh always restarts at page 1; load-more raises page first, so after two load-mores
        // the request carries page "3" with COMMEND_CODE2.
        popupSelectContentRv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                redHot(COMMEND_CODE);
            }

            @Override
            public void onLoadMore() {
                page++;
                redHot(COMMEND_CODE2);
            }
        });
        // Builds the popup once, up front, because the filter cases in onClick call popupWindow
        // directly.
        upToPupupWindow(photoSelectTabFilter);

    }


    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_read_select:
                KeyBoardUtils.closeKeybord(this);
                break;
            case R.id.photo_read_search:
                // Each switch builds a new adapter over the same list, with the first constructor
                // argument picking the list or grid item form.
                if (isType) {
                    LinearLayoutManager manager = new LinearLayoutManager(this);
                    popupSelectContentRv.setLayoutManager(manager);
                    photoBookSelectRvAdapter = new PhotoBookSelectRvAdapter(photoCommendBeanList, isType, getApplicationContext(), width);
                    popupSelectContentRv.setAdapter(photoBookSelectRvAdapter);
                    isType = false;
                } else {
                    GridLayoutManager manager = new GridLayoutManager(this, 3);
                    popupSelectContentRv.setLayoutManager(manager);
                    photoBookSelectRvAdapter = new PhotoBookSelectRvAdapter(photoCommendBeanList, false, getApplicationContext(), width);
                    popupSelectContentRv.setAdapter(photoBookSelectRvAdapter);
                    isType = true;
                }
                break;
            case R.id.photo_read_et_name:
                //跳到搜索界面
                Intent intentRead = new Intent(this, PhotoBooksSearchActivity.class);
                intentRead.putExtra("access_token", access_token);
                startActivity(intentRead);
                break;
            // Each sort tab resets paging and requests page one; the rows arrive later through
            // mHandler, so the setData call that follows still passes the list held before the
            // request.
            case R.id.photo_select_tab_heat:
                page = 1;
                hotParam.put("order", "hot");

                redHot(COMMEND_CODE);
                photoBookSelectRvAdapter.setData(photoCommendBeanList, getApplicationContext(), width);
                break;
            case R.id.photo_select_tab_score:
                page = 1;
                hotParam.put("order", "score");

                redHot(COMMEND_CODE);
                photoBookSelectRvAdapter.setData(photoCommendBeanList, getApplicationContext(), width);
                break;
            case R.id.photo_select_tab_borrow:
                page = 1;
                hotParam.put("order", "recommend");

                redHot(COMMEND_CODE);
                photoBookSelectRvAdapter.setData(photoCommendBeanList, getApplicationContext(), width);
                break;
            case R.id.photo_select_tab_filter:
            case R.id.photo_select_filter:
                // Dims the activity to 70% opacity behind the popup; the dismiss listener set in
                // upToPupupWindow restores full opacity.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.7f;
                getWindow().setAttributes(params);

                // Overwritten again by the confirm button, which picks the order from
                // clickPosition.
                hotParam.put("order", "hot");

                // The array is never filled, so both offsets start from zero.
                int[] location = new int[2];
                popupWindow.showAtLocation(v, Gravity.END, location[0], location[1] - popupWindow.getHeight());
                break;
            // Reset button: fresh adapters redraw both grids with no highlighted item, and the
            // default filters from the intent are put back into an emptied classMap.
            case R.id.popup_good_register:
                PopupFourAdapter popupFourAdapter = new PopupFourAdapter(fristFour);
                popupGoodFour.setAdapter(popupFourAdapter);
                PopupFiveAdapter popupFiveAdapter = new PopupFiveAdapter(fristFive);
                popupGoodFive.setAdapter(popupFiveAdapter);
                // clearCheck fires each group's listener with id -1; findViewById(-1) finds no
                // child, so indexOfChild gives -1 and the >= 0 guard leaves the maps untouched.
                popupDetaileSecond.clearCheck();
                popupDetailsThrid.clearCheck();
                popupDetailsFrist.clearCheck();
                classMap.clear();
                // "belong" is overwritten with "" rather than removed, because hotParam keeps its
                // keys between requests.
                hotParam.put("belong", "");
                isChoiceButton = false;
                isChoice = false;
                if (mainMsg != null) {
                    classMap.put("main", mainMsg);
                }
                if (classy != null) {
                    classMap.put("classy", classy);
                }
                break;
            // Confirm button: decides what classMap holds, picks the order and then requests page
            // one.
            case R.id.popup_good_true:
                page = 1;

                // Only the first group picked: the intent defaults are dropped, so the request
                // filters by "belong" alone and cate_json is sent as "".
                if (isChoiceButton && !isChoice) {
                    classMap.clear();
                }
                // Nothing picked: the intent defaults are restored, since an earlier reset or
                // confirm may have cleared classMap.
                if (!isChoice && !isChoiceButton) {
                    if (classy != null) {
                        classMap.put("classy", classy);
                    }
                    if (mainMsg != null) {
                        classMap.put("main", mainMsg);
                    }
                }

                // Same mapping as in initView; it replaces any order chosen through a sort tab or
                // the filter case.
                if (clickPosition == -1) {
                    hotParam.put("order", "hot");
                } else if (clickPosition == 0) {
                    hotParam.put("order", "hot");
                } else if (clickPosition == 1) {
                    hotParam.put("order", "recommend");
                } else if (clickPosition == 2) {
                    hotParam.put("order", "time");


                }

                redHot(COMMEND_CODE);
                popupWindow.dismiss();
                break;
            default:
                break;
        }

    }

    // 按当前条件查询图书列表
    private void redHot(int source) {
        // Rebuilds every parameter before each request, so the stored map always reflects the
        // current keyword, page and filters.
        hotParam.put("access_token", access_token);
        // COMMEND_CODE always asks for page "1" whatever page holds; otherwise the current page is
        // sent, for example "2" after the first load-more.
        hotParam.put("page", source == COMMEND_CODE ? "1" : String.valueOf(page));
        hotParam.put("row", "10");
        // The keyword comes only from the launching intent; without one an empty keyword is sent.
        if (!TextUtils.isEmpty(key)) {
            hotParam.put("keyword", key);
        } else {
            hotParam.put("keyword", "");
        }
        hotParam.put("type", "0");
        hotParam.put("is_recommend", "false");
        if (classMap.size() > 0) {
            // Also stores the serialized filters in cateJson as a side effect.
            hotParam.put("cate_json", cateJson = simpleMapToJsonStr(classMap));
        } else {
            hotParam.put("cate_json", "");
        }

        // mHandler and source go to PhotoBookSelectInfo, and the handler cases above are keyed on
        // these same codes.
        new PhotoBookSelectInfo("http://203.0.113.10/api/book?wsdl", "http://api.example/", "library", hotParam, mHandler, source).getPhotoBookSelectInfo();

    }

    /**
     * Builds the filter popup: its size, background and dismiss behaviour, the confirm and reset
     * buttons, three radio groups and two label grids, each choice written into hotParam or
     * classMap.
     */
    private void upToPupupWindow(View v) {
        // Only the initial value. redHot recomputes cateJson from classMap before each request.
        cateJson = simpleMapToJsonStr(classMap);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        final View contentView = LayoutInflater.from(this).inflate(R.layout.popup_goods_details, null);

        // Width is the display width minus 90 pixels, with full height.
        popupWindow = new PopupWindow(contentView, (wm.getDefaultDisplay().getWidth() - 90), WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.Widget_AppCompat_PopupWindow);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f8f8f8")));
        // A focusable, outside-touchable popup with a background drawable closes when the user
        // taps outside it, which fires the dismiss listener below.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupTrue = (TextView) contentView.findViewById(R.id.popup_good_true);
        TextView popupFalse = (TextView) contentView.findViewById(R.id.popup_good_register);
        popupTrue.setOnClickListener(this);
        popupFalse.setOnClickListener(this);

        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams param = getWindow().getAttributes();
                param.alpha = 1f;
                getWindow().setAttributes(param);
            }
        });

        // Each array is aligned by index with the children of one radio group or the items of one
        // grid, so the child at index i sends value i.
        belong = new String[]{"0", "1"};
        final String[] main = new String[]{"192", "191"};
        final String[] classy = new String[]{"153", "154", "155"};
        final String[] field = new String[]{"198", "193", "197", "196", "194"};
        final String[] topic = new String[]{"187", "189", "188", "184", "249", "186", "183", "185", "182"};
        // Labels for the first grid, five entries to match the five field values; the second list
        // has nine entries to match the nine topic values.
        fristFour = new ArrayList<>();
        fristFour.add("健康");
        fristFour.add("语言");
        fristFour.add("社会");
        fristFour.add("科学");
        fristFour.add("艺术");
        fristFive = new ArrayList<>();
        fristFive.add("身体运动");
        fristFive.add("逻辑智能");
        fristFive.add("空间智能");
        fristFive.add("自我认知");
        fristFive.add("语言智能");
        fristFive.add("音乐智能");
        fristFive.add("自然认知");
        fristFive.add("人际智能");
        fristFive.add("存在智能");
        popupDetailsFrist = (RadioGroup) contentView.findViewById(R.id.popup_details_rgfrist);
        popupDetailsFrist.clearCheck();
        popupDetailsFrist.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The child index of the checked button, for example 1 for the second button,
                // which selects belong[1].
                checkedFristId = group.indexOfChild(group.findViewById(checkedId));// 获取到选中控件的index
                if (!String.valueOf(checkedFristId).isEmpty()) {
                    if (checkedFristId >= 0) {
                        hotParam.put("belong", belong[checkedFristId]);
                        isChoiceButton = true;
                    }
                }
            }
        });
        popupDetaileSecond = (RadioGroup) contentView.findViewById(R.id.popup_details_rgSecond);
        radioRead = (RadioButton) contentView.findViewById(R.id.popup_details_read);
        radioBook = (RadioButton) contentView.findViewById(R.id.popup_details_book);

        popupDetaileSecond.clearCheck();
        popupDetaileSecond.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedSecondId = group.indexOfChild(group.findViewById(checkedId));// 获取到选中控件的index
                if (!String.valueOf(checkedSecondId).isEmpty()) {
                    if (checkedSecondId >= 0) {
                        // Picking this group overrides a "main" default that came from the intent.
                        classMap.put("main", main[checkedSecondId]);
                        isChoice = true;
                    }
                }
            }
        });
        popupDetailsThrid = (RadioGroup) contentView.findViewById(R.id.popup_details_rgThrid);
        popupDetailsThrid.clearCheck();
        popupDetailsThrid.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedThirdId = group.indexOfChild(group.findViewById(checkedId));// 获取到选中控件的index
                if (!String.valueOf(checkedThirdId).isEmpty()) {
                    if (checkedThirdId >= 0) {
                        // Picking this group overrides a "classy" default that came from the
                        // intent.
                        classMap.put("classy", classy[checkedThirdId]);
                        isChoice = true;
                    }
                }
            }
        });
        popupGoodFour = (GridView) contentView.findViewById(R.id.popup_good_grid_four);
        popupGoodFour.setSelector(new ColorDrawable(0));
        popupFourAdapter = new PopupFourAdapter(fristFour);
        popupGoodFour.setAdapter(popupFourAdapter);
        popupGoodFive = (GridView) contentView.findViewById(R.id.popup_good_grid_five);
        popupGoodFive.setSelector(new ColorDrawable(0));
        popupFiveAdapter = new PopupFiveAdapter(fristFive);
        popupGoodFive.setAdapter(popupFiveAdapter);
        popupGoodFour.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // Restyles every item so that only the tapped one is highlighted; getChildAt
                // returns only views that are laid out, so all items must be on screen.
                for (int i = 0; i < parent.getCount(); i++) {
                    fourItem = (TextView) popupGoodFour.getChildAt(i).findViewById(R.id.popup_good_detail_grid_name);
                    if (position == i) {
                        fourItem.setBackgroundResource(R.drawable.photo_detail_filter);
                        fourItem.setTextColor(parent.getResources().getColor(R.color.grid_item_color));
                    } else {
                        fourItem.setBackgroundResource(R.drawable.photo_detail_edit);
                        fourItem.setTextColor(parent.getResources().getColor(R.color.text_msg_33));
                    }
                }
                isChoice = true;
                // Positions 0 to 4 map onto the five field values.
                classMap.put("field", field[position]);

            }
        });
        popupGoodFive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < parent.getCount(); i++) {
                    // Same highlighting as the first grid, using this grid's own text view id.
                    fiveItem = (TextView) popupGoodFive.getChildAt(i).findViewById(R.id.popup_good_five_name);
                    if (position == i) {
                        fiveItem.setBackgroundResource(R.drawable.photo_detail_filter);
                        fiveItem.setTextColor(parent.getResources().getColor(R.color.grid_item_color));
                    } else {
                        fiveItem.setBackgroundResource(R.drawable.photo_detail_edit);
                        fiveItem.setTextColor(parent.getResources().getColor(R.color.text_msg_33));
                    }
                }
                isChoice = true;
                // Positions 0 to 8 map onto the nine topic values.
                classMap.put("topic", topic[position]);

            }
        });


    }

    /**
     * Builds a flat JSON object by string concatenation, in the map's iteration order, inserting
     * keys and values without escaping; a null or empty map gives the text "null".
     */
    public static String simpleMapToJsonStr(Map<String, String> map) {
        if (map != null && !map.isEmpty()) {
            String jsonStr = "{";
            Set<?> keySet = map.keySet();
            for (Object key : keySet) {
                jsonStr += "\"" + key + "\":\"" + map.get(key) + "\",";
            }
            // Drops the trailing comma, so {"main":"192", becomes {"main":"192" before the closing
            // brace is added.
            jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
            jsonStr += "}";
            return jsonStr;
        } else {
            return "null";
        }
    }
}

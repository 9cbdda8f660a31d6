/*
 * Parses the region tree once into provinces and drives three Wheel columns from it. The province
 * column lists each top-level object's "name", the city column lists the names in the picked
 * province's "city" array, and the district column lists the strings in the picked city's "area"
 * array. Each Wheel keeps its own picked index, and cities() and districts() read those indices on
 * every call, so a column's contents always follow the picks to its left. Builder only gathers
 * options; build() makes every view at once, and show() then only attaches the popup to the
 * Activity's window.
 */
package com.torriren.familys.city;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torriren.familys.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a province, a city and a district from the regions shipped in res/raw/city.json.
 * It shows as a popup at the bottom of the screen, over a tinted background: three columns
 * of rows, and tapping a row picks it and refills the columns to its right.
 * "确定" hands the three names to the listener; "取消" or a tap outside calls onCancel.
 */
public class CityPicker {

    /** A cyclic column repeats its names this many times and starts in the middle. */
    private static final int REPEAT = 100;
    /**
     * Background of the picked row in each column; every other row is transparent.
     */
    private static final int PICKED_ROW = 0xFFEEEEEE;

    /**
     * Both callbacks run after the popup has already been dismissed, from the click that closed
     * it.
     */
    public interface OnCityItemClickListener {
        /** [0] the province, [1] the city, [2] the district. */
        void onSelected(String... citySelected);

        /**
         * Also called for a tap on the tinted area around the panel, not only for the 取消 button.
         */
        void onCancel();
    }

    /**
     * The picker keeps this Builder and row() reads textSize, textColor and itemPadding from it
     * each time a row view is made. A change to the Builder after build() can therefore reach rows
     * created later.
     */
    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private int titleTextColor = Color.BLACK;
        private int backgroundPop = 0xa0000000;
        private String province;
        private String city;
        private String district;
        private int textColor = Color.BLACK;
        private boolean provinceCyclic;
        private boolean cityCyclic;
        private boolean districtCyclic;
        /**
         * Sets the column height (one measured row times this) and, halved, how many rows sit
         * above the picked one after setNames. For example, 5 leaves 2 above.
         */
        private int visibleItemsCount = 5;
        private int itemPadding = 5;

        public Builder(Context context) {
            this.context = context;
        }

        /** Size of the rows' text, in sp. */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /** Colour of the title, as "#rrggbb". */
        public Builder titleTextColor(String titleTextColor) {
            // Parsed here, so a string Color.parseColor cannot read throws
            // IllegalArgumentException from this call rather than from build().
            this.titleTextColor = Color.parseColor(titleTextColor);
            return this;
        }

        /** Colour laid over the screen behind the picker. */
        public Builder backgroundPop(int backgroundPop) {
            this.backgroundPop = backgroundPop;
            return this;
        }

        /** The province picked when the picker opens. */
        public Builder province(String province) {
            this.province = province;
            return this;
        }

        /**
         * Matched exactly against the names under the starting province only. No match, or null,
         * picks that province's first city.
         */
        public Builder city(String city) {
            this.city = city;
            return this;
        }

        /**
         * Matched against the starting city's area names. No match, or null, picks the first
         * district.
         */
        public Builder district(String district) {
            this.district = district;
            return this;
        }

        /**
         * Used for every column row and for the 取消 and 确定 texts, but not for the title.
         */
        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /** Whether the column starts again at its top after its last row. */
        public Builder provinceCyclic(boolean provinceCyclic) {
            this.provinceCyclic = provinceCyclic;
            return this;
        }

        public Builder cityCyclic(boolean cityCyclic) {
            this.cityCyclic = cityCyclic;
            return this;
        }

        public Builder districtCyclic(boolean districtCyclic) {
            this.districtCyclic = districtCyclic;
            return this;
        }

        /** Rows shown in each column. */
        public Builder visibleItemsCount(int visibleItemsCount) {
            this.visibleItemsCount = visibleItemsCount;
            return this;
        }

        /** Space above and below the text of a row, in dp. */
        public Builder itemPadding(int itemPadding) {
            this.itemPadding = itemPadding;
            return this;
        }

        /**
         * Reads the region data and builds all views right away. If the raw resource cannot be
         * read or parsed, this throws IllegalStateException.
         */
        public CityPicker build() {
            return new CityPicker(this);
        }
    }

    private final Builder builder;
    /**
     * Parsed once and never replaced. cities() and districts() index into it with the wheels'
     * picked values.
     */
    private final JSONArray provinces;
    private final PopupWindow popup;
    private final Wheel provinceWheel;
    private final Wheel cityWheel;
    private final Wheel districtWheel;
    /**
     * May stay null, in which case both buttons and the outside tap only dismiss the popup.
     */
    private OnCityItemClickListener listener;

    private CityPicker(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        provinces = load(context);

        TextView cancel = barText(context, "取消", builder.textColor);
        TextView title = barText(context, "选择地区", builder.titleTextColor);
        TextView confirm = barText(context, "确定", builder.textColor);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);

        // A throwaway row measured with no constraints gives one row's height. For example, 60 px
        // times 5 visible rows makes each column 300 px tall.
        TextView sample = row(context);
        sample.setText("省");
        sample.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = sample.getMeasuredHeight() * builder.visibleItemsCount;
        provinceWheel = new Wheel(context, builder.provinceCyclic);
        cityWheel = new Wheel(context, builder.cityCyclic);
        districtWheel = new Wheel(context, builder.districtCyclic);
        LinearLayout columns = new LinearLayout(context);
        for (Wheel wheel : new Wheel[]{provinceWheel, cityWheel, districtWheel}) {
            // Zero width with weight 1 each splits the width into three equal columns.
            columns.addView(wheel.list, new LinearLayout.LayoutParams(0, height, 1));
        }

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // A clickable panel consumes its own taps, so they don't reach root's listener, which
        // would cancel the picker.
        panel.setClickable(true);
        panel.addView(bar);
        panel.addView(columns);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(builder.backgroundPop);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Filling the whole window lets root's tint cover the screen and catch taps outside the
        // panel. The last argument makes the popup focusable.
        popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };
        cancel.setOnClickListener(close);
        root.setOnClickListener(close);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (listener != null) {
                    // Reads each column's current pick at the moment of the tap. An empty column
                    // contributes "".
                    listener.onSelected(provinceWheel.name(), cityWheel.name(), districtWheel.name());
                }
            }
        });

        // The order matters: cities() reads provinceWheel.picked and districts() reads
        // cityWheel.picked, so each column must be filled before the one to its right.
        provinceWheel.setNames(names(provinces), builder.province);
        cityWheel.setNames(names(cities()), builder.city);
        districtWheel.setNames(districts(), builder.district);
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the picker at the bottom of the Activity it was built with. */
    public void show() {
        // builder.context must be an Activity, or this cast throws ClassCastException.
        View anchor = ((Activity) builder.context).getWindow().getDecorView();
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /** A row was tapped: the columns to its right start again from their first name. */
    private void onPicked(Wheel wheel) {
        // A province tap resets both cities and districts to their first entries, a city tap
        // resets only districts, and a district tap changes nothing else.
        if (wheel == provinceWheel) {
            cityWheel.setNames(names(cities()), null);
        }
        if (wheel != districtWheel) {
            districtWheel.setNames(districts(), null);
        }
    }

    private JSONArray cities() {
        // Gives an empty array when the picked province has no "city" array, so the city column
        // simply shows no rows.
        return child(provinces, provinceWheel.picked, "city");
    }

    private List<String> districts() {
        // Each area entry is read as a plain string, not as an object with a name.
        JSONArray area = child(cities(), cityWheel.picked, "area");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < area.length(); i++) {
            names.add(area.optString(i));
        }
        return names;
    }

    /**
     * Never returns null. A missing index, a non-object element or a missing key all yield a new
     * empty JSONArray, so callers loop without checks.
     */
    private static JSONArray child(JSONArray array, int index, String key) {
        JSONObject item = array.optJSONObject(index);
        JSONArray child = item == null ? null : item.optJSONArray(key);
        return child == null ? new JSONArray() : child;
    }

    private static List<String> names(JSONArray array) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each element must be a JSON object. A missing "name" gives an empty string through
            // optString.
            names.add(array.optJSONObject(i).optString("name"));
        }
        return names;
    }

    private static JSONArray load(Context context) {
        InputStream in = context.getResources().openRawResource(R.raw.city);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the stream in 4 KB chunks and stops when read returns -1 at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding only after all bytes are collected keeps multi-byte UTF-8 characters from
            // being split at chunk borders.
            return new JSONArray(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            // Turns both checked failures into an unchecked exception, so the constructor, and
            // with it build(), fails outright.
            throw new IllegalStateException("res/raw/city.json cannot be read", e);
        } finally {
            try {
                // Runs on success and failure alike. A failed close is ignored because the data
                // has already been parsed or an exception is already on its way.
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private TextView barText(Context context, String text, int color) {
        TextView view = new TextView(context);
        int padding = dp(context, 12);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(color);
        view.setText(text);
        return view;
    }

    private TextView row(Context context) {
        TextView view = new TextView(context);
        int padding = dp(context, builder.itemPadding);
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
        view.setTextColor(builder.textColor);
        return view;
    }

    private static int dp(Context context, int dp) {
        // Converts dp to pixels and rounds. For example, 12 dp at density 2.0 gives 24 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** One column: its names, the one picked, and the list that shows them. */
    private class Wheel extends BaseAdapter implements AdapterView.OnItemClickListener {
        /**
         * Package-visible so the constructor can place it in the columns layout.
         */
        final ListView list;
        private final boolean cyclic;
        private List<String> names = new ArrayList<>();
        /**
         * Index into names, not a list position. In a cyclic column, positions map back to it by
         * modulo.
         */
        int picked;

        Wheel(Context context, boolean cyclic) {
            this.cyclic = cyclic;
            list = new ListView(context);
            list.setDivider(null);
            list.setVerticalScrollBarEnabled(false);
            list.setAdapter(this);
            list.setOnItemClickListener(this);
        }

        /** Shows these names with the given one picked (the first if it is not there). */
        void setNames(List<String> names, String first) {
            this.names = names;
            // indexOf gives -1 for a null or unknown name, so the pick falls back to 0. This also
            // covers an empty list, which name() then guards.
            picked = Math.max(0, names.indexOf(first));
            notifyDataSetChanged();
            // For a cyclic column with 34 names and picked 3, this gives 50*34+3 = 1703. Scrolling
            // to 1701 then shows the pick third of five rows, with room to scroll both ways. In a
            // non-cyclic column with picked 1, it gives max(0, -1) = 0.
            int position = cyclic && !names.isEmpty() ? REPEAT / 2 * names.size() + picked : picked;
            list.setSelection(Math.max(0, position - builder.visibleItemsCount / 2));
        }

        String name() {
            // An empty column gives "" instead of indexing into an empty list.
            return names.isEmpty() ? "" : names.get(picked);
        }

        @Override
        public int getCount() {
            // A cyclic column with 34 names reports 3400 rows. An empty list reports 0 in both
            // modes, so the modulo calls below are never reached with zero names.
            return cyclic ? names.size() * REPEAT : names.size();
        }

        @Override
        public String getItem(int position) {
            // Wraps the repeated positions back onto the real names.
            return names.get(position % names.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles the row the ListView hands back and only makes a new one when there is
            // none.
            TextView view = convertView != null ? (TextView) convertView : row(parent.getContext());
            view.setText(getItem(position));
            // In a cyclic column, every repeated copy of the picked name is highlighted, not only
            // the one tapped.
            view.setBackgroundColor(position % names.size() == picked ? PICKED_ROW : Color.TRANSPARENT);
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Maps the tapped list position back to a name index.
            picked = position % names.size();
            // Redraws the highlight before onPicked refills the columns to the right.
            notifyDataSetChanged();
            onPicked(this);
        }
    }
}

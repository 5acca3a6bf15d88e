/*
 * Lists five fixed settings labels, each drawn in one text view with a light font; getView reuses
 * the holder kept as the row's tag. Items and ids carry no data, so callers act on position, from
 * 0 for "My Account" to 4 for "Privacy Policy".
 */
package com.obdavel.perktv.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdavel.perktv.R;
import com.obdavel.perktv.helper.Bindings;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends BaseAdapter {

    @NonNull
    private List<String> mCategoryList = new ArrayList<>();
    private final static String TAG = "tag";

    private Context mContext;

    public SettingsAdapter(Context context) {
        mContext = context;
        init();
    }

    /**
     * The order here sets the positions that callers see.
     */
    private void init() {
        mCategoryList.add("My Account");
        mCategoryList.add("Rate Us");
        mCategoryList.add("Send Feedback");
        mCategoryList.add("Terms & Conditions");
        mCategoryList.add("Privacy Policy");
    }

    @Override
    public int getCount() {
        return mCategoryList.size();
    }

    /**
     * Returns null for every position, and getItemId returns 0, so only the position identifies a
     * row.
     */
    @Override
    public
    @Nullable
    Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @Nullable
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.settings_item, null);

            viewHolder = new ViewHolder();
            viewHolder.mTextView = convertView.findViewById(R.id.settings_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String category = mCategoryList.get(position);
        // Concatenating with an empty string turns the label into text; every label here is a
        // non-null literal.
        viewHolder.mTextView.setText(""+ category);

        Bindings.setFont(viewHolder.mTextView, "StagSansRound-Light");

        return convertView;
    }

    public class ViewHolder {
        TextView mTextView;
    }

}

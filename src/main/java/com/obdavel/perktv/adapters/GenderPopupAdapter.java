/*
 * Supplies the two fixed choices "Male" and "Female" to a popup list, one text row each. getView
 * reuses recycled rows through a tag-stored holder, so the font is set only when a row is first
 * inflated. Callers read the chosen label with getGender, since getItem returns null and getItemId
 * returns 0.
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

public class GenderPopupAdapter extends BaseAdapter {


    private Context mContext;

    @NonNull
    private ArrayList<String> mValues = new ArrayList<>();


    public GenderPopupAdapter(Context mContext) {
        this.mContext = mContext;
        mValues.add("Male");
        mValues.add("Female");
    }

    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        View view;

        // Only a new row is inflated and styled; a recycled row already carries its holder in its
        // tag.
        if (convertView == null) {

            view = LayoutInflater.from(mContext).inflate(R.layout.popup_listview_item_layout, null);
            holder = new viewHolder();
            holder.textView = (TextView) view.findViewById(R.id.popup_textview);
            Bindings.setFont(holder.textView, "StagSansRound-Book");
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (viewHolder) view.getTag();
        }

        holder.textView.setText("" + mValues.get(position));

        return view;
    }

    /**
     * Returns the label for a row; positions outside 0 and 1 make ArrayList throw
     * IndexOutOfBoundsException.
     */
    public String getGender(int position) {
        return mValues.get(position);
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class viewHolder {
        TextView textView;
    }
}

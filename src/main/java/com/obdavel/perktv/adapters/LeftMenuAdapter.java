/*
 * Builds the rows of a side menu from a fixed list of labels and draws each one as a section
 * header, a plain entry, an entry with a toggle, or the footer. The constructor fills the list
 * once through init, which picks one of two orders from the stored "PROMO" flag. getView then
 * chooses the row kind by comparing each label, ignoring case. The two toggle rows read and write
 * the "WIFI_ONLY" and "LOW_BANDWIDTH" booleans in the default shared preferences, through one
 * editor kept for the adapter's lifetime. Items and ids carry no data, so callers can only go by
 * position.
 */
package com.obdavel.perktv.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.obdavel.perktv.R;
import com.obdavel.perktv.helper.Bindings;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuAdapter extends BaseAdapter {

    /**
     * Labels in display order. getCount and getView read only this list, and the label text alone
     * decides how each row is drawn.
     */
    @NonNull
    private List<String> mCategoryList = new ArrayList<>();
    private final static String TAG = "tag";

    private Context mContext;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;


    /**
     * The preferences and editor are fetched before init because init reads the "PROMO" flag. The
     * flag is read only here, so changing it later does not rebuild the list.
     */
    public LeftMenuAdapter(Context context) {
        mContext = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = sharedPreferences.edit();
        init();
    }


    /**
     * Both branches add the same sixteen labels; the flag only puts "Featured Exclusives" in
     * front, giving seventeen rows. Every later label therefore sits one position lower when the
     * flag is set. Position 0 is "Featured Exclusives" with the flag and "Trending Videos" without
     * it, and "Need Help?" is at 16 versus 15.
     */
    private void init() {
        if (sharedPreferences.getBoolean("PROMO", false)) {
            mCategoryList.add("Featured Exclusives");
            mCategoryList.add("Trending Videos");
            mCategoryList.add("Playlists");
            mCategoryList.add("Live TV");
            mCategoryList.add("PERK");
            mCategoryList.add("Get Bonus Perk Points");
            mCategoryList.add("Earn Perk Points");
            mCategoryList.add("Spend Perk Points");
            mCategoryList.add("Get Perk Apps");
            mCategoryList.add("Like Us on Facebook");
            mCategoryList.add("CONNECT");
            mCategoryList.add("Invite Friends");
            mCategoryList.add("My Referral Team");
            mCategoryList.add("PREFERENCES");
            mCategoryList.add("Low Bandwidth Video");
            mCategoryList.add("Use Wifi Only");
            mCategoryList.add("Need Help?");
        } else {
            mCategoryList.add("Trending Videos");
            mCategoryList.add("Playlists");
            mCategoryList.add("Live TV");
            mCategoryList.add("PERK");
            mCategoryList.add("Get Bonus Perk Points");
            mCategoryList.add("Earn Perk Points");
            mCategoryList.add("Spend Perk Points");
            mCategoryList.add("Get Perk Apps");
            mCategoryList.add("Like Us on Facebook");
            mCategoryList.add("CONNECT");
            mCategoryList.add("Invite Friends");
            mCategoryList.add("My Referral Team");
            mCategoryList.add("PREFERENCES");
            mCategoryList.add("Low Bandwidth Video");
            mCategoryList.add("Use Wifi Only");
            mCategoryList.add("Need Help?");
        }
    }

    @Override
    public int getCount() {
        return mCategoryList.size();
    }

    /**
     * Returns null for every position, so a click handler cannot get the label here and must map
     * the clicked position itself.
     */
    @Override
    public
    @Nullable
    Object getItem(int position) {
        return null;
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A recycled row reuses the holder stored as the view's tag. Otherwise the row layout is
     * inflated and its child views are cached once.
     */
    @Override
    @Nullable
    public View getView(final int position, @Nullable View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.left_menu_item, null);

            viewHolder = new ViewHolder();
            viewHolder.mRelativeLayout = convertView.findViewById(R.id.left_menu_top_wrapper);
            viewHolder.mTextView = convertView.findViewById(R.id.left_menu_name);
            viewHolder.mPerkTextView = convertView.findViewById(R.id.left_menu_perk);
            viewHolder.left_menu_needHelp = convertView.findViewById(R.id.left_menu_needHelp);
            viewHolder.left_menu_name_switch = convertView.findViewById(R.id.left_menu_name_switch);
            viewHolder.rlv_left_menu_name = convertView.findViewById(R.id.rlv_left_menu_name);
            viewHolder.menu_bottom_wrapper = convertView.findViewById(R.id.menu_bottom_wrapper);
            viewHolder.copyrightText = convertView.findViewById(R.id.left_menu_footer_copyright_text);
            viewHolder.appVersion = convertView.findViewById(R.id.left_menu_footer_app_version);
            viewHolder.lnr_menu_footer = convertView.findViewById(R.id.lnr_menu_footer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // position must lie in 0..getCount()-1, or the list throws IndexOutOfBoundsException.
        String category = mCategoryList.get(position);

        // A recycled view may still show another row's entry, header or footer. All three are
        // hidden first, and only the one that matches this label is shown again.
        viewHolder.rlv_left_menu_name.setVisibility(View.GONE);
        viewHolder.mPerkTextView.setVisibility(View.GONE);
        viewHolder.lnr_menu_footer.setVisibility(View.GONE);

        // Section headers match "PERK", "CONNECT" and "PREFERENCES", ignoring case. They show the
        // label in the header text view with a book-weight font and carry no toggle.
        if (category.equalsIgnoreCase("perk") || category.equalsIgnoreCase("connect") || category.equalsIgnoreCase("PREFERENCES")) {
            viewHolder.mPerkTextView.setText(category);
            viewHolder.mPerkTextView.setVisibility(View.VISIBLE);
            Bindings.setFont(viewHolder.mPerkTextView, "StagSansRound-Book");
        } else if (category.equalsIgnoreCase("Need Help?")) {
            viewHolder.left_menu_needHelp.setText(category);
            viewHolder.lnr_menu_footer.setVisibility(View.VISIBLE);
            Bindings.setFont(viewHolder.left_menu_needHelp, "StagSansRound-Book");
            PackageInfo pInfo = null;
            // If the package lookup throws NameNotFoundException, the stack trace is printed and
            // the version text is not set; the fonts below are still applied.
            try {
                pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                String versionName = "";
                if (pInfo != null) {
                    versionName = pInfo.versionName;
                }
                viewHolder.appVersion.setText("Perk " + versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Bindings.setFont(viewHolder.appVersion, "Helvetica");
            Bindings.setFont(viewHolder.copyrightText, "Helvetica");
        } else {
            viewHolder.mTextView.setText(category);
            viewHolder.rlv_left_menu_name.setVisibility(View.VISIBLE);
            Bindings.setFont(viewHolder.mTextView, "StagSansRound-Light");
            // A recycled switch still has the other toggle's listener; it is dropped before the
            // stored state is shown, so showing it writes nothing.
            viewHolder.left_menu_name_switch.setOnCheckedChangeListener(null);

            // Only the two toggle labels show the switch. Its checked state comes from the stored
            // boolean, which is false when the key was never written.
            if (category.equalsIgnoreCase("Use Wifi Only")) {
                viewHolder.left_menu_name_switch.setVisibility(View.VISIBLE);
                if (sharedPreferences.getBoolean("WIFI_ONLY", false)) {
                    viewHolder.left_menu_name_switch.setChecked(true);
                } else {
                    viewHolder.left_menu_name_switch.setChecked(false);
                }
                // Each change is saved with commit, which writes synchronously before returning.
                // Switching on stores true and shows a dialog warning that the app will be
                // disabled off wifi later. Switching off stores false with no dialog.
                viewHolder.left_menu_name_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            editor.putBoolean("WIFI_ONLY", true);
                            editor.commit();
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyAlertDialogStyle);
                            builder.setMessage("If you open Perk TV later when you're not connected to wifi, the app will be disabled.");
                            builder.setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(@NonNull DialogInterface dialog, int which) {
                                    // The dialog is dismissed here only when the context is an
                                    // Activity that is not finishing.
                                    if (mContext instanceof Activity) {
                                        if (!((Activity) mContext).isFinishing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                }
                            });
                            builder.show();
                        } else {
                            editor.putBoolean("WIFI_ONLY", false);
                            editor.commit();
                        }
                    }
                });
            } else if (category.equalsIgnoreCase("Low Bandwidth Video")) {
                viewHolder.left_menu_name_switch.setVisibility(View.VISIBLE);
                if (sharedPreferences.getBoolean("LOW_BANDWIDTH", false)) {
                    viewHolder.left_menu_name_switch.setChecked(true);
                } else {
                    viewHolder.left_menu_name_switch.setChecked(false);
                }
                // Copies the new state into "LOW_BANDWIDTH", true when checked and false
                // otherwise, with no dialog.
                viewHolder.left_menu_name_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            editor.putBoolean("LOW_BANDWIDTH", true);
                            editor.commit();
                        } else {
                            editor.putBoolean("LOW_BANDWIDTH", false);
                            editor.commit();
                        }
                    }
                });
            } else {
                // Plain entries hide the switch, which a recycled toggle row may have left
                // visible.
                viewHolder.left_menu_name_switch.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Child views of one row, looked up once per inflated view and kept as its tag so recycled
     * rows skip findViewById.
     */
    public class ViewHolder {
        RelativeLayout mRelativeLayout;
        TextView mTextView;
        TextView mPerkTextView;
        TextView copyrightText;
        TextView appVersion;
        TextView left_menu_needHelp;
        Switch left_menu_name_switch;
        RelativeLayout rlv_left_menu_name;
        RelativeLayout menu_bottom_wrapper;
        LinearLayout lnr_menu_footer;
    }


}

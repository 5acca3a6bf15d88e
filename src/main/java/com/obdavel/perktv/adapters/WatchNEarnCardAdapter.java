/*
 * Shows cards in a list where each card is one inner list of playlists, displaying the first six
 * as an icon with a title. getView reuses or inflates a row, fills six icon and title slots from
 * the card's list and attaches a click listener to each icon. Tapping an icon makes that card's
 * list the common playlist and opens VideoPlayerActivity at the icon's index. The row count comes
 * from total_cards, not from the size of the outer list.
 */
package com.obdavel.perktv.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.obdavel.perktv.PerkTVApplication;
import com.obdavel.perktv.R;
import com.obdavel.perktv.VideoPlayerActivity;
import com.obdavel.perktv.helper.Bindings;
import com.obdavel.perktv.helper.ImageLoadingManager;
import com.obdavel.perktv.models.PlaylistModel;

import java.util.ArrayList;

public class WatchNEarnCardAdapter extends ArrayAdapter {
    private Context mContext;
    private int total_cards;
    /**
     * Static, so every constructor call overwrites it for all instances.
     */
    private static PerkTVApplication application;

    /**
     * These arrays hold the views of the row most recently bound and are overwritten on every
     * getView call. The click listeners capture the card's list and index, not these arrays.
     */
    @NonNull
    private ImageView[] icons = new ImageView[6];
    @NonNull
    private TextView[] title = new TextView[6];
    /**
     * Slot i of each id array names the icon or title view for the card's item i.
     */
    @NonNull
    private int[] icon_id = {R.id.icon_1, R.id.icon_2, R.id.icon_3,
                             R.id.icon_4, R.id.icon_5, R.id.icon_6};
    @NonNull
    private int[] title_id = {R.id.name_1, R.id.name_2, R.id.name_3,
                              R.id.name_4, R.id.name_5, R.id.name_6};

    private ArrayList<ArrayList<PlaylistModel>> objects;



    public WatchNEarnCardAdapter(@NonNull Context context, int total_cards, @NonNull ArrayList<ArrayList<PlaylistModel>> objects) {
        // total_cards fills ArrayAdapter's layout-resource argument; this class's getView inflates
        // its own layout instead.
        super(context, total_cards, objects);
        this.objects = objects;
        this.mContext = context;
        this.total_cards = total_cards;

        application = (PerkTVApplication) FacebookSdk.getApplicationContext();
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent){

        View itemView = convertView;

        if(itemView == null){
            // Inflated without a parent, so the layout root's layout_* attributes are not applied.
            itemView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.watch_earn_item, null);
        }

        final ArrayList<PlaylistModel> finalModel = objects.get(position);
        // The loop reads items 0 to 5, so each inner list needs at least six entries. On an empty
        // list, get(0) throws rather than returning null.
        if(finalModel.get(0) != null) {
            for (int i = 0; i < 6; i++) {
                icons[i] = (ImageView) itemView.findViewById(icon_id[i]);
                // A recycled row's icons already carry the ids 0 to 5 given below.
                if (icons[i] == null) icons[i] = (ImageView) itemView.findViewById(i);
                title[i] = (TextView) itemView.findViewById(title_id[i]);

                Bindings.setFont(title[i], "StagSansRound-Light");

                 // A null item here would fail at getTitle.
                 PlaylistModel temp = finalModel.get(i);

                title[i].setText(temp.getTitle());

                 // Without thumbnails, or with a non-Activity context, a recycled icon keeps its
                 // previous image.
                 if (temp.getThumbnails() != null){
                    if(mContext instanceof Activity)
                        ImageLoadingManager.INSTANCE.loadImageWithGlide(
                               (Activity)mContext,
                                temp.getThumbnails().getMedium(),
                                icons[i],
                                145,
                                 109,
                                false);

                }
            }

            for(int j=0; j<6; j++) {
                // After this the icons carry ids 0 to 5, so findViewById with icon_id no longer
                // matches them in this row view; a recycled row is looked up by these ids.
                icons[j].setId(j);

                // The loop index is copied into a final local so the listener can capture it;
                // tapping the fifth icon sends index 4 together with this card's list.
                final int temp = j;
                icons[j].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        application.setCommonPlayList(finalModel);

                        Intent i = new Intent(mContext, VideoPlayerActivity.class);
                        // A non-Activity context can start an activity only with this flag, and
                        // with it the player may open in a new task.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("index", temp);
                        mContext.startActivity(i);

                    }
                });
            }

        }





        return itemView;
    }



    @Override
    public int getCount(){
        // getView is called for positions 0 to total_cards-1, so the outer list must hold at least
        // total_cards cards.
        return total_cards;
    }
}

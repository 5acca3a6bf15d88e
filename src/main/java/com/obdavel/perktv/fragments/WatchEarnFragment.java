/*
 * Shows a swipeable card stack of videos. onCreateView sets fonts, configures the CardStack and
 * its discard listener, clears the video list, shows the progress bar and starts watchPlaylists.
 * The success callback of that request appends the returned videos to the shared watchPlayslits
 * list and calls manageCards, which splits them into six-video groups for a WatchNEarnCardAdapter.
 * The failure callback passes a message to Utils.handleAPIError. Both callbacks hide the progress
 * bar first.
 */
package com.obdavel.perktv.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdavel.perktv.R;
import com.obdavel.perktv.adapters.WatchNEarnCardAdapter;
import com.obdavel.perktv.helper.Bindings;
import com.obdavel.perktv.models.PlaylistDataModel;
import com.obdavel.perktv.models.PlaylistModel;
import com.obdavel.perktv.tools.Utils;
import com.obdavel.perktv.tools.WebConstants;
import com.obdavel.perktv.utils.SampleAPIController;
import com.jalsafen.request.ErrorType;
import com.jalsafen.request.OnRequestFinishedListener;
import com.jalsafen.request.PerkResponse;
import com.wenchao.cardstack.CardStack;

import java.util.ArrayList;

public class WatchEarnFragment extends Fragment {

    private CardStack mCardStack;
    private ProgressBar pb_watch;
    /**
     * Collects the videos of the latest response; onCreateView clears it before each request so a
     * recreated view does not add a second copy.
     */
    @NonNull
    private ArrayList<PlaylistModel> watchPlayslits = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_watch_earn, container, false);

        TextView swipe_txt = v.findViewById(R.id.swipe_txt);
        TextView pick_txt = v.findViewById(R.id.pick_txt);

        Bindings.setFont(swipe_txt, "StagSansRound-Light");
        Bindings.setFont(pick_txt, "StagSansRound-Light");

        // card stack declared in the layout
        mCardStack = v.findViewById(R.id.earn_card_stack);

        // Each card is inflated from the watch_earn_item layout.
        mCardStack.setContentResource(R.layout.watch_earn_item);

        // listener will be triggered when user swiped a card
        mCardStack.setListener(new CardStack.CardEventListener() {
            @Override
            public boolean swipeEnd(int section, float distance) {
                return true;
            }

            @Override
            public boolean swipeStart(int section, float distance) {
                return true;
            }

            @Override
            public boolean swipeContinue(int section, float distanceX, float distanceY) {
                return true;
            }

            @Override
            public void discarded(int mIndex, int direction) {
                // when discard reaches to the last card + 1, trigger reset
                if (mIndex == mCardStack.getVisibleCardNum() + 1) {
                    mCardStack.reset(true);
                }
            }

            @Override
            public void topCardTapped() {

            }
        });

        pb_watch = v.findViewById(R.id.pb_watch);


        // Clearing first keeps the list limited to what the coming response supplies.
        watchPlayslits.clear();
        pb_watch.setVisibility(View.VISIBLE);
        watchPlaylists();
        return v;
    }


    private void watchPlaylists() {
        // The request needs a live activity; if the fragment is detached or the activity is
        // closing, no request is sent and the progress bar stays visible.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The id and the strings "30" and "0" are passed unchanged; the result arrives later
        // through one of the two listener methods.
        SampleAPIController.INSTANCE.getVideoPlaylist(getActivity(), "7a146fef-a6f7-49f9-81a8-7b558c95759e", "30", "0",
                new OnRequestFinishedListener<PlaylistDataModel>() {
                    @Override
                    public void onSuccess(@NonNull PlaylistDataModel data, @Nullable String message) {
                        pb_watch.setVisibility(View.GONE);
                        if (data != null) {
                            try {
                                // Each successful load sets the static WebConstants.tagTitle to
                                // "Random" before the cards are built.
                                WebConstants.tagTitle = "Random";
                                // If getVideos returns null, addAll throws a NullPointerException,
                                // which the catch below prints, and no cards are built.
                                watchPlayslits.addAll(data.getVideos());

                                if (watchPlayslits.size() > 0)
                                    manageCards();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(@NonNull ErrorType errorType, @Nullable PerkResponse<PlaylistDataModel> errorObject) {
                        pb_watch.setVisibility(View.GONE);
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        // Uses the server's message when an error object came back, otherwise the
                        // invalid_state string resource.
                        String errorMessage = errorObject != null ? errorObject.getMessage() : getActivity().getResources().getString(R.string.invalid_state);
                        Utils.handleAPIError(getActivity(), errorType, errorMessage);
                    }
                });
    }

    /**
     * Splits watchPlayslits into groups of six and installs the adapter. With 20 videos, countList
     * is 20 / 6 = 3, so three groups hold indexes 0 to 17 and the last two videos are not shown.
     * With fewer than six videos, countList is 0 and no adapter is set.
     */
    private void manageCards() {
        try {
            if (watchPlayslits != null && watchPlayslits.size() > 0) {
                int countList = watchPlayslits.size() / 6;

                if (countList > 0) {
                    ArrayList<ArrayList<PlaylistModel>> arr = new ArrayList<>(countList);

                    int count = 0;

                    WatchNEarnCardAdapter adapter = new WatchNEarnCardAdapter(getActivity(), countList, arr);


                    for (int i = 0; i < countList; i++) {
                        // count equals i * 6 here and countList * 6 never exceeds the list size,
                        // so with 20 videos the check sees 0, 6 and 12 and passes each time.
                        if (count < watchPlayslits.size()) {

                            arr.add(i, new ArrayList<PlaylistModel>(6));
                            // Group i receives the six consecutive videos starting at index i * 6.
                            for (int j = 0; j < 6; j++) {
                                arr.get(i).add(j, watchPlayslits.get(count));
                                count++;
                            }
                            adapter.add(arr);
                        }
                    }

                    // The adapter is attached once, after every group has been built.
                    mCardStack.setAdapter(adapter);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Fills one page of a multi-page walkthrough. onCreateView inflates the page layout and gives the
 * header and body the StagSansRound-Light font through Bindings.setFont. It then reads the page
 * index from the fragment arguments and hands it to getWalkthroughText, which writes that page's
 * header and body. The two TextView fields must be assigned before getWalkthroughText runs,
 * because it writes straight into them.
 */
package com.obdavel.perktv.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdavel.perktv.R;
import com.obdavel.perktv.helper.Bindings;

public class WalkthroughFragment extends Fragment {

    /**
     * Set in onCreateView and written only by getWalkthroughText.
     */
    private TextView mHeader, mContent;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_walkthrough, container, false);
        mHeader = view.findViewById(R.id.walkthrough_header);
        mContent = view.findViewById(R.id.walkthrough_content);

        Bindings.setFont(mHeader, "StagSansRound-Light");
        Bindings.setFont(mContent, "StagSansRound-Light");

        Bundle extras = getArguments();

        // Without arguments no text is set, so both views keep whatever the layout declares.
        if (extras != null) {
            // getInt returns 0 when VPAGER_POSITION is missing, so such a page shows the first
            // screen.
            int position = extras.getInt("VPAGER_POSITION");
            getWalkthroughText(position);
        }

        return view;
    }

    private void init() {

    }

    private void getWalkthroughText(int position) {
        // Only indexes 0, 1 and 2 are handled; any other value leaves both views unchanged.
        switch (position) {
            case 0:
                String screen_1_headerText = getActivity().getResources().getString(R.string.walkthrough_header_screen_1);
                String screen_1_contentText = getActivity().getResources().getString(R.string.walkthrough_content_screen_1);

                mHeader.setText(screen_1_headerText);
                mContent.setText(screen_1_contentText);
                break;

            case 1:
                String screen_2_headerText = getActivity().getResources().getString(R.string.walkthrough_header_screen_2);
                String screen_2_contentText = getActivity().getResources().getString(R.string.walkthrough_content_screen_2);

                mHeader.setText(screen_2_headerText);
                mContent.setText(screen_2_contentText);
                break;

            case 2:
                // This body is a literal in code rather than a string resource, and the span below
                // depends on its exact characters.
                String getPerkPoints = "Get Perk Points for watching and turn those points into real gift cards and prizes! More than $28 million in rewards have been awarded to members to date.";
                SpannableStringBuilder screen_3_contentText = new SpannableStringBuilder(getPerkPoints);
                // 94 and 105 are fixed character offsets into getPerkPoints that bold "$28 million".
                // Any edit to the wording shifts them, so recount them.
                screen_3_contentText.setSpan(new StyleSpan(Typeface.BOLD), 94, 105, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                String screen_3_headerText = getActivity().getResources().getString(R.string.walkthrough_header_screen_3);

                mHeader.setText(screen_3_headerText);
                // setText receives the SpannableStringBuilder itself, so the bold range is kept in
                // the displayed text.
                mContent.setText(screen_3_contentText);
                break;
        }
    }
}

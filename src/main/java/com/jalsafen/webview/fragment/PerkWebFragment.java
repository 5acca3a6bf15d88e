package com.jalsafen.webview.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * A platform fragment showing one library web page. The work is done by PerkWebFragmentController;
 * the page's URL, token and bridge type are kept in the arguments Bundle, so a re-created fragment
 * loads the same page.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public class PerkWebFragment extends Fragment {
    static final String ARG_URL = "com_jalsafen_webview_url";
    static final String ARG_ACCESS_TOKEN = "com_jalsafen_webview_access_token";
    static final String ARG_IS_REWARDS_PAGE = "com_jalsafen_webview_is_rewards_page";

    private final PerkWebFragmentController controller = new PerkWebFragmentController();

    /**
     * Keeps the page's URL, token and bridge type in the Bundle and hands them to the controller;
     * both fragment kinds use it.
     */
    static void putArguments(@NonNull Bundle bundle, @NonNull PerkWebFragmentController controller,
                             @NonNull String url, @Nullable String accessToken, boolean isRewardsPage) {
        bundle.putString(ARG_URL, url);
        bundle.putString(ARG_ACCESS_TOKEN, accessToken);
        bundle.putBoolean(ARG_IS_REWARDS_PAGE, isRewardsPage);
        controller.setArguments(url, accessToken, isRewardsPage);
    }

    /**
     * Hands the page kept in the Bundle (if any) to the controller of a created or re-created fragment.
     */
    static void restoreArguments(@Nullable Bundle bundle, @NonNull PerkWebFragmentController controller) {
        if (bundle != null) {
            controller.setArguments(bundle.getString(ARG_URL), bundle.getString(ARG_ACCESS_TOKEN),
                    bundle.getBoolean(ARG_IS_REWARDS_PAGE));
        }
    }

    /**
     * Writes into the present Bundle when there is one, since a fragment that is already added may
     * not get a new Bundle.
     */
    public void setArguments(@NonNull String url, @Nullable String accessToken, boolean isRewardsPage) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            setArguments(bundle);
        }
        putArguments(bundle, controller, url, accessToken, isRewardsPage);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        controller.setActivity(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return controller.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreArguments(getArguments(), controller);
        controller.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    public void onPause() {
        controller.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        controller.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        controller.setActivity(null);
        super.onDetach();
    }
}

package com.jalsafen.webview.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import static com.jalsafen.webview.fragment.PerkWebFragment.putArguments;
import static com.jalsafen.webview.fragment.PerkWebFragment.restoreArguments;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * A support fragment showing one library web page. The work is done by PerkWebFragmentController;
 * the page's URL, token and bridge type are kept in the arguments Bundle, so a re-created fragment
 * loads the same page.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public class PerkWebSupportFragment extends Fragment {
    private final PerkWebFragmentController controller = new PerkWebFragmentController();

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

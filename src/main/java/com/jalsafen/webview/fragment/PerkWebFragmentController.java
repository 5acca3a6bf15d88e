/*
 * Backs a web fragment by inflating a PerkWebView and forwarding resume, pause and destroy to it.
 * It also serves as the bridge host, giving the page the activity, the inner WebView and the
 * access token. setArguments has to run before onActivityCreated, which picks a rewards or plain
 * bridge, attaches it and loads the stored URL. The activity is held through PerkWeakReference, so
 * it can be collected while the controller lives.
 */
package com.jalsafen.webview.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalsafen.request.util.DeviceInfoUtil;
import com.jalsafen.util.PerkLogger;
import com.jalsafen.util.reference.PerkWeakReference;
import com.jalsafen.webview.R;
import com.jalsafen.webview.bridge.PerkWebBridge;
import com.jalsafen.webview.bridge.PerkWebBridgeHost;
import com.jalsafen.webview.bridge.rewards.PerkRewardsWebBridge;
import com.jalsafen.webview.view.PerkWebView;

class PerkWebFragmentController implements PerkWebBridgeHost {
    private static final String TAG = PerkWebFragmentController.class.getSimpleName();
    private PerkWeakReference<Activity> activityRef = null;
    private PerkWebView webView = null;
    private String url = null;
    private String accessToken = null;
    private boolean isRewardsPage = false;

    PerkWebFragmentController() {
    }

    @Nullable
    View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // attachToRoot is false, so the view is returned for the fragment to attach, and the
        // layout's root must be a PerkWebView or the cast fails.
        this.webView = (PerkWebView) layoutInflater.inflate(R.layout.com_jalsafen_webview_fragment_web_view, viewGroup, false);
        return this.webView;
    }

    void onResume() {
        if (this.webView != null) {
            this.webView.resume();
        } else {
            PerkLogger.log(TAG, "Web view is not valid when onResume is called in fragment");
        }
    }

    /**
     * A non-null activity replaces the wrapper, and null clears and drops it, after which
     * getActivity returns null.
     */
    void setActivity(@Nullable Activity activity) {
        if (activity != null) {
            this.activityRef = new PerkWeakReference<>(activity);
        } else if (this.activityRef != null) {
            this.activityRef.clear();
            this.activityRef = null;
        }
    }

    void onActivityCreated(@Nullable Bundle bundle) {
        if (this.webView == null) {
            PerkLogger.log(TAG, "Web view is not valid when onActivityCreated is called in fragment");
            return;
        }
        String deviceInfo = DeviceInfoUtil.INSTANCE.getDeviceInfo(this.webView.getContext());
        // Both bridges receive the device info string and this controller as their host.
        PerkWebBridge bridge = this.isRewardsPage ? new PerkRewardsWebBridge(deviceInfo, this) : new PerkWebBridge(deviceInfo, this);
        this.webView.setBridge(bridge);
        this.webView.loadUrl(this.url);
    }

    void setArguments(@NonNull String url, @Nullable String accessToken, boolean isRewardsPage) {
        this.url = url;
        this.accessToken = accessToken;
        this.isRewardsPage = isRewardsPage;
    }

    @Override
    public void closeFragment(boolean finished) {
        // The pop is posted to the main looper, so it runs later on the main thread whatever
        // thread calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity activity = null;
                    if (PerkWebFragmentController.this.activityRef != null) {
                        activity = PerkWebFragmentController.this.activityRef.get();
                    }
                    // A missing or collected activity only logs; a support activity uses its
                    // support manager so the pop reaches the stack its fragments live on.
                    if (activity == null) {
                        PerkLogger.log(PerkWebFragmentController.TAG, "Activity is not valid when we try to close perk web view fragment.");
                    } else if (activity instanceof FragmentActivity) {
                        ((FragmentActivity) activity).getSupportFragmentManager().popBackStackImmediate();
                    } else {
                        activity.getFragmentManager().popBackStackImmediate();
                    }
                } catch (Exception e) {
                    PerkLogger.log(PerkWebFragmentController.TAG, "Error while popping out the fragment.", e);
                }
            }
        });
    }

    @Override
    @NonNull
    public Activity getActivity() {
        // Returns null when no activity was set or the weak reference was collected.
        return this.activityRef != null ? this.activityRef.get() : null;
    }

    @Override
    @NonNull
    public WebView getWebView() {
        // Valid only between onCreateView and onDestroyView, since webView is null outside that
        // span.
        return this.webView.getWebView();
    }

    @Override
    @Nullable
    public String getAccessToken() {
        return this.accessToken;
    }

    void onPause() {
        if (this.webView != null) {
            this.webView.pause();
        } else {
            PerkLogger.log(TAG, "Web view is not valid when onPause is called in fragment");
        }
    }

    /**
     * The context is read before destroy so the fallback broadcast still has one; the activity is
     * preferred, and when both are gone no broadcast is sent.
     */
    void onDestroyView() {
        Context context;
        if (this.webView != null) {
            context = this.webView.getContext();
            this.webView.destroy();
            this.webView = null;
        } else {
            PerkLogger.log(TAG, "Web view is not valid when onDestroyView is called in fragment");
            context = null;
        }
        Activity activity;
        if (this.activityRef != null) {
            activity = this.activityRef.get();
        } else {
            activity = null;
        }
        Intent intent;
        if (activity != null) {
            intent = new Intent("com.jalsafen.action.PERK_WEB_PAGE_CLOSED");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            return;
        }
        PerkLogger.log(TAG, "Activity is not valid when onDestroyView is called in fragment");
        // Fall back to the web view's context when the activity is gone.
        if (context != null) {
            intent = new Intent("com.jalsafen.action.PERK_WEB_PAGE_CLOSED");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}

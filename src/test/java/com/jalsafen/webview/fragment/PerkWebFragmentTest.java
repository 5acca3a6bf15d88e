/*
 * Checks the web-page fragment end to end. It asks PerkWebViewController for an account-section
 * fragment with a token and a path parameter, then adds it to a platform activity's back stack
 * under TAG. It then checks the URL the WebView loaded and the token the JavaScript bridge
 * reports. Finally it calls the bridge's closeFragment and checks that the fragment is gone and
 * that exactly one close broadcast arrived. The receiver is registered before the fragment is
 * built, because broadcasts only gathers actions sent after registration.
 */
package com.jalsafen.webview.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.jalsafen.webview.PerkPageType;
import com.jalsafen.webview.PerkWebViewController;
import com.jalsafen.webview.bridge.PerkWebBridge;
import com.jalsafen.webview.view.PerkWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PerkWebFragmentTest {
    private static final String TAG = "com_jalsafen_web_view_perkwebview";
    /**
     * Actions seen by the receiver from listenForClose, in arrival order; JUnit builds a new test
     * instance per test, so the list starts empty.
     */
    private final List<String> broadcasts = new ArrayList<>();

    private void listenForClose(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.jalsafen.action.PERK_WEB_PAGE_CLOSED"));
    }

    private static ShadowWebView shadowWebView(android.view.View fragmentView) {
        // Casts the fragment's root view to PerkWebView; any other root type fails here with
        // ClassCastException.
        WebView webView = ((PerkWebView) fragmentView).getWebView();
        return shadowOf(webView);
    }

    @Test
    public void platformFragmentFillsPathAndClosesThroughItsBridge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        listenForClose(activity);
        android.app.Fragment fragment = PerkWebViewController.INSTANCE.getPerkWebPageFragment(activity, PerkPageType.ACCOUNT_SECTION,
                "token-2", Collections.singletonMap("section", "history"), null);
        activity.getFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, TAG).addToBackStack(null).commit();
        // Idles the main looper so the committed transaction runs and the fragment has a view
        // before getView is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowWebView page = shadowWebView(fragment.getView());
        assertEquals("https://app.example/account/history?access_token=token-2", page.getLastLoadedUrl());
        PerkWebBridge bridge = (PerkWebBridge) page.getJavascriptInterface("PerkWebBridge");
        assertEquals("token-2", bridge.getAccessToken());

        bridge.closeFragment(false);
        // The bridge's close and the local broadcast are dispatched through the main looper, so it
        // is idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.getFragmentManager().findFragmentByTag(TAG));
        // singletonList makes the check exact: a second close broadcast, or none, fails.
        assertEquals(Collections.singletonList("com.jalsafen.action.PERK_WEB_PAGE_CLOSED"), broadcasts);
    }
}

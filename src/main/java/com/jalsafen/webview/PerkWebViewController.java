/*
 * Builds the URL of a web page and hands it to a web fragment, either a platform fragment or a
 * support-library fragment. Page-type calls compose the host for the current environment, the page
 * type's path with {name} placeholders filled from pathParams, and then queryParams; URL calls use
 * the given address as it is. In both cases a non-empty access token is added as the access_token
 * query parameter. A fragment found under the shared tag is reused when it has the expected class,
 * and otherwise a new one is created.
 */
package com.jalsafen.webview;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.jalsafen.request.util.EnvironmentUtil;
import com.jalsafen.webview.fragment.PerkWebFragment;
import com.jalsafen.webview.fragment.PerkWebSupportFragment;

import java.util.Map;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public class PerkWebViewController {
    public static final PerkWebViewController INSTANCE = new PerkWebViewController();

    private PerkWebViewController() {
    }

    /**
     * Only looks up or creates the fragment and sets its arguments; no fragment transaction is
     * made here, so the returned fragment is not yet shown.
     */
    @NonNull
    private Fragment attachFragment(@NonNull Activity activity, @NonNull String url, @Nullable String accessToken, boolean isRewardsPage) {
        PerkWebFragment perkWebFragment;
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("com_jalsafen_web_view_perkwebview");
        // An existing PerkWebFragment under the tag is reused and gets the new arguments,
        // replacing its earlier URL and token.
        if (fragment == null || !(fragment instanceof PerkWebFragment)) {
            perkWebFragment = new PerkWebFragment();
        } else {
            perkWebFragment = (PerkWebFragment) fragment;
        }
        perkWebFragment.setArguments(buildUrlWithToken(url, accessToken), accessToken, isRewardsPage);
        return perkWebFragment;
    }

    @NonNull
    private android.support.v4.app.Fragment attachSupportFragment(@NonNull FragmentActivity fragmentActivity, @NonNull String url, @Nullable String accessToken, boolean isRewardsPage) {
        PerkWebSupportFragment perkWebSupportFragment;
        android.support.v4.app.Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag("com_jalsafen_web_view_perkwebview");
        if (fragment == null || !(fragment instanceof PerkWebSupportFragment)) {
            perkWebSupportFragment = new PerkWebSupportFragment();
        } else {
            perkWebSupportFragment = (PerkWebSupportFragment) fragment;
        }
        perkWebSupportFragment.setArguments(buildUrlWithToken(url, accessToken), accessToken, isRewardsPage);
        return perkWebSupportFragment;
    }

    @NonNull
    private String buildPageUrl(@NonNull Activity activity, @NonNull PerkPageType perkPageType, @Nullable Map<String, String> pathParams, @Nullable Map<String, String> queryParams) {
        // DEV selects the development host, and every other environment uses the production host.
        Uri.Builder builder = Uri.parse(EnvironmentUtil.INSTANCE.getCurrentEnvironment(activity) == EnvironmentUtil.Environment.DEV ? "https://web-dev.app.example" : "https://app.example").buildUpon();
        appendPathSegments(builder, perkPageType.path, pathParams);
        appendQueryParameters(builder, queryParams);
        return builder.build().toString();
    }

    @NonNull
    private String buildUrlWithToken(@NonNull String url, @Nullable String accessToken) {
        if (!TextUtils.isEmpty(accessToken)) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("access_token", accessToken);
            url = builder.build().toString();
        }
        return url;
    }

    // Replaces "{name}" path segments with the matching values from the map.
    private void appendPathSegments(@NonNull Uri.Builder builder, @NonNull String path, @Nullable Map<String, String> pathParams) {
        // With no parameters the whole path is appended as already encoded, so any {name}
        // placeholders stay in the URL literally.
        if (pathParams == null || pathParams.isEmpty()) {
            builder.appendEncodedPath(path);
            return;
        }
        // For example, "user/{id}/offers" with {id=42} appends user, 42 and offers. Any text
        // after the brace is dropped, so "{id}x" also becomes 42.
        for (String segment : path.split("/")) {
            int braceIndex = segment.indexOf('}');
            if (segment.startsWith("{") && braceIndex != -1) {
                segment = segment.substring(1, braceIndex);
                // A key missing from pathParams makes the segment null here; values are appended
                // as already encoded and are not escaped.
                segment = pathParams.get(segment);
            }
            builder.appendEncodedPath(segment);
        }
    }

    private void appendQueryParameters(@NonNull Uri.Builder builder, @Nullable Map<String, String> queryParams) {
        if (queryParams != null && !queryParams.isEmpty()) {
            // appendQueryParameter encodes both key and value, and the parameters follow the map's
            // own iteration order.
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
    }

    @NonNull
    public Fragment getPerkWebPageFragment(@NonNull Activity activity, @NonNull PerkPageType perkPageType, @Nullable String accessToken, @Nullable Map<String, String> pathParams, @Nullable Map<String, String> queryParams) {
        // The rewards flag comes from the page type, while the URL-only overloads always pass
        // false.
        return attachFragment(activity, buildPageUrl(activity, perkPageType, pathParams, queryParams), accessToken, perkPageType.isRewardsPage);
    }

    @NonNull
    public Fragment getPerkWebPageFragment(@NonNull Activity activity, @NonNull String url, @Nullable String accessToken) {
        return attachFragment(activity, url, accessToken, false);
    }

    @NonNull
    public android.support.v4.app.Fragment getPerkWebPageFragment(@NonNull FragmentActivity fragmentActivity, @NonNull PerkPageType perkPageType, @Nullable String accessToken, @Nullable Map<String, String> pathParams, @Nullable Map<String, String> queryParams) {
        return attachSupportFragment(fragmentActivity, buildPageUrl(fragmentActivity, perkPageType, pathParams, queryParams), accessToken, perkPageType.isRewardsPage);
    }

    @NonNull
    public android.support.v4.app.Fragment getPerkWebPageFragment(@NonNull FragmentActivity fragmentActivity, @NonNull String url, @Nullable String accessToken) {
        return attachSupportFragment(fragmentActivity, url, accessToken, false);
    }

    /**
     * Below KitKat the call is skipped, because WebView.setWebContentsDebuggingEnabled exists only
     * from API 19.
     */
    public void setWebContentsDebuggingEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }
}

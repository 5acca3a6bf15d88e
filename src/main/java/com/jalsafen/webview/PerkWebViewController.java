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
    /**
     * The only instance, since the constructor is private.
     */
    public static final PerkWebViewController INSTANCE = new PerkWebViewController();

    private PerkWebViewController() {
    }

    @NonNull
    private Fragment attachFragment(@NonNull Activity activity, @NonNull String str, @Nullable String str2, boolean z) {
        PerkWebFragment perkWebFragment;
        // Reuses the fragment already registered under this tag when it is a PerkWebFragment,
        // otherwise makes a new one. Either way the new URL, token and flag replace its arguments.
        // Nothing here adds the fragment to a transaction.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("com_jalsafen_web_view_perkwebview");
        if (fragment == null || !(fragment instanceof PerkWebFragment)) {
            perkWebFragment = new PerkWebFragment();
        } else {
            perkWebFragment = (PerkWebFragment) fragment;
        }
        perkWebFragment.setArguments(buildUrlWithToken(str, str2), str2, z);
        return perkWebFragment;
    }

    @NonNull
    private android.support.v4.app.Fragment attachSupportFragment(@NonNull FragmentActivity fragmentActivity, @NonNull String str, @Nullable String str2, boolean z) {
        PerkWebSupportFragment perkWebSupportFragment;
        // Same reuse rule as attachFragment, using the support fragment manager and
        // PerkWebSupportFragment.
        android.support.v4.app.Fragment findFragmentByTag = fragmentActivity.getSupportFragmentManager().findFragmentByTag("com_jalsafen_web_view_perkwebview");
        if (findFragmentByTag == null || !(findFragmentByTag instanceof PerkWebSupportFragment)) {
            perkWebSupportFragment = new PerkWebSupportFragment();
        } else {
            perkWebSupportFragment = (PerkWebSupportFragment) findFragmentByTag;
        }
        perkWebSupportFragment.setArguments(buildUrlWithToken(str, str2), str2, z);
        return perkWebSupportFragment;
    }

    @NonNull
    private String buildPageUrl(@NonNull Activity activity, @NonNull PerkPageType perkPageType, @Nullable Map<String, String> map, @Nullable Map<String, String> map2) {
        // The DEV environment picks the dev host and every other environment the production host.
        // Path segments go in first, then query parameters.
        Uri.Builder buildUpon = Uri.parse(EnvironmentUtil.INSTANCE.getCurrentEnvironment(activity) == EnvironmentUtil.Environment.DEV ? "https://web-dev.app.example" : "https://app.example").buildUpon();
        appendPathSegments(buildUpon, perkPageType.path, map);
        appendQueryParameters(buildUpon, map2);
        return buildUpon.build().toString();
    }

    @NonNull
    private String buildUrlWithToken(@NonNull String str, @Nullable String str2) {
        if (!TextUtils.isEmpty(str2)) {
            Uri.Builder buildUpon = Uri.parse(str).buildUpon();
            buildUpon.appendQueryParameter("access_token", str2);
            str = buildUpon.build().toString();
        }
        return str;
    }

    // Replaces "{name}" path segments with the matching values from the map.
    private void appendPathSegments(@NonNull Uri.Builder builder, @NonNull String str, @Nullable Map<String, String> map) {
        // Without a map, the whole path is appended as it is and any "{name}" placeholders stay
        // literal.
        if (map == null || map.isEmpty()) {
            builder.appendEncodedPath(str);
            return;
        }
        // For example, "user/{id}/offers" with {id=42} appends user, 42 and offers. Any text
        // after the brace is dropped, so "{id}x" also becomes 42.
        String[] split = str.split("/");
        for (String substring : split) {
            int indexOf = substring.indexOf('}');
            if (substring.startsWith("{") && indexOf != -1) {
                substring = substring.substring(1, indexOf);
                substring = map.get(substring);
            }
            builder.appendEncodedPath(substring);
        }
    }

    private void appendQueryParameters(@NonNull Uri.Builder builder, @Nullable Map<String, String> map) {
        // Uri.Builder encodes each key and value, and their order follows the map's iteration
        // order.
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * The page-type overloads pass the page's isRewardsPage flag on. The URL overloads always pass
     * false.
     */
    @NonNull
    public Fragment getPerkWebPageFragment(@NonNull Activity activity, @NonNull PerkPageType perkPageType, @Nullable String str, @Nullable Map<String, String> map, @Nullable Map<String, String> map2) {
        return attachFragment(activity, buildPageUrl(activity, perkPageType, map, map2), str, perkPageType.isRewardsPage);
    }

    @NonNull
    public Fragment getPerkWebPageFragment(@NonNull Activity activity, @NonNull String str, @Nullable String str2) {
        return attachFragment(activity, str, str2, false);
    }

    @NonNull
    public android.support.v4.app.Fragment getPerkWebPageFragment(@NonNull FragmentActivity fragmentActivity, @NonNull PerkPageType perkPageType, @Nullable String str, @Nullable Map<String, String> map, @Nullable Map<String, String> map2) {
        return attachSupportFragment(fragmentActivity, buildPageUrl(fragmentActivity, perkPageType, map, map2), str, perkPageType.isRewardsPage);
    }

    @NonNull
    public android.support.v4.app.Fragment getPerkWebPageFragment(@NonNull FragmentActivity fragmentActivity, @NonNull String str, @Nullable String str2) {
        return attachSupportFragment(fragmentActivity, str, str2, false);
    }

    public void setWebContentsDebuggingEnabled(boolean z) {
        // WebView.setWebContentsDebuggingEnabled exists only from API 19, so on older devices the
        // flag has no effect.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(z);
        }
    }
}

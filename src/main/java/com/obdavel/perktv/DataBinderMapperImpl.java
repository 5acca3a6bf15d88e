/*
 * Maps the app's binding layouts to their generated binding classes, in both directions.
 * getDataBinder goes from a layout id and an inflated root view to a new binding object, and
 * getLayoutId goes from a root tag back to the layout id. The two switches and the tag strings
 * must be kept in step: a layout added to one switch but not the other would bind one way and be
 * unknown the other way. convertBrIdToString names the binding variable ids, and
 * collectDependencies adds the data-binding library's own mapper to the lookup.
 */
package com.obdavel.perktv;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.obdavel.perktv.databinding.ActivityCoachmarkHomeBinding;
import com.obdavel.perktv.databinding.ActivityCoachmarkPlayerBinding;
import com.obdavel.perktv.databinding.ActivityLoginBinding;
import com.obdavel.perktv.databinding.ActivityLoginChooserBinding;
import com.obdavel.perktv.databinding.ActivityMainBinding;
import com.obdavel.perktv.databinding.ActivityPromotedBinding;
import com.obdavel.perktv.databinding.ActivityVideoPlayerBinding;
import com.obdavel.perktv.databinding.ActivityWalkthroughBinding;
import com.obdavel.perktv.databinding.ActivityWebviewBinding;
import com.obdavel.perktv.databinding.ActivityWebviewAdBinding;
import com.obdavel.perktv.databinding.ActivityWebviewFragmentBinding;
import com.obdavel.perktv.databinding.AppBarMainBinding;
import com.obdavel.perktv.databinding.ChannelsItemBinding;
import com.obdavel.perktv.databinding.FeaturedPlaylistItemBinding;
import com.obdavel.perktv.databinding.LeftNavMenuBinding;
import com.obdavel.perktv.databinding.SubPlaylistItemBinding;
import com.obdavel.perktv.databinding.TrendingItemBinding;
import com.obdavel.perktv.databinding.TrendingsHomeItemBinding;
import com.obdavel.perktv.databinding.VersionUpdateBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's data-binding mapper: each binding layout's id, its root tag "layout/<name>_0" and its binding class. A layout not
 * listed (e.g. activity_signup, set with DataBindingUtil.setContentView but without a binding
 * class) gets null, after DataBindingUtil has set it as the content view.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Two checks are needed to get a binding. The layout id picks a case, and the view's tag must
     * then equal that layout's "layout/<name>_0" string. For example, id activity_login with tag
     * "layout/activity_main_0" breaks out of the switch and throws instead of returning a binding.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag is read once and compared as the argument of equals on a string literal, so a
        // null tag is treated as a mismatch rather than causing a NullPointerException.
        Object tag = view.getTag();
        // Each listed case either returns a new binding or breaks to the throw below; no case
        // falls through to the next one.
        switch (layoutId) {
            case R.layout.activity_coachmark_home:
                if ("layout/activity_coachmark_home_0".equals(tag)) return new ActivityCoachmarkHomeBinding(component, view);
                break;
            case R.layout.activity_coachmark_player:
                if ("layout/activity_coachmark_player_0".equals(tag)) return new ActivityCoachmarkPlayerBinding(component, view);
                break;
            case R.layout.activity_login:
                if ("layout/activity_login_0".equals(tag)) return new ActivityLoginBinding(component, view);
                break;
            case R.layout.activity_login_chooser:
                if ("layout/activity_login_chooser_0".equals(tag)) return new ActivityLoginChooserBinding(component, view);
                break;
            case R.layout.activity_main:
                if ("layout/activity_main_0".equals(tag)) return new ActivityMainBinding(component, view);
                break;
            case R.layout.activity_promoted:
                if ("layout/activity_promoted_0".equals(tag)) return new ActivityPromotedBinding(component, view);
                break;
            case R.layout.activity_video_player:
                if ("layout/activity_video_player_0".equals(tag)) return new ActivityVideoPlayerBinding(component, view);
                break;
            case R.layout.activity_walkthrough:
                if ("layout/activity_walkthrough_0".equals(tag)) return new ActivityWalkthroughBinding(component, view);
                break;
            case R.layout.activity_webview:
                if ("layout/activity_webview_0".equals(tag)) return new ActivityWebviewBinding(component, view);
                break;
            case R.layout.activity_webview_ad:
                if ("layout/activity_webview_ad_0".equals(tag)) return new ActivityWebviewAdBinding(component, view);
                break;
            case R.layout.activity_webview_fragment:
                if ("layout/activity_webview_fragment_0".equals(tag)) return new ActivityWebviewFragmentBinding(component, view);
                break;
            case R.layout.app_bar_main:
                if ("layout/app_bar_main_0".equals(tag)) return new AppBarMainBinding(component, view);
                break;
            case R.layout.channels_item:
                if ("layout/channels_item_0".equals(tag)) return new ChannelsItemBinding(component, view);
                break;
            case R.layout.featured_playlist_item:
                if ("layout/featured_playlist_item_0".equals(tag)) return new FeaturedPlaylistItemBinding(component, view);
                break;
            case R.layout.left_nav_menu:
                if ("layout/left_nav_menu_0".equals(tag)) return new LeftNavMenuBinding(component, view);
                break;
            case R.layout.sub_playlist_item:
                if ("layout/sub_playlist_item_0".equals(tag)) return new SubPlaylistItemBinding(component, view);
                break;
            case R.layout.trending_item:
                if ("layout/trending_item_0".equals(tag)) return new TrendingItemBinding(component, view);
                break;
            case R.layout.trendings_home_item:
                if ("layout/trendings_home_item_0".equals(tag)) return new TrendingsHomeItemBinding(component, view);
                break;
            case R.layout.version_update:
                if ("layout/version_update_0".equals(tag)) return new VersionUpdateBinding(component, view);
                break;
            // An unknown id returns here without any resource lookup, so it gives null and does
            // not throw.
            default:
                return null;
        }
        // This is reached only by a break from a listed case whose tag did not match.
        // getResourceEntryName turns the id into its name, so the message reads like "The tag for
        // activity_login is invalid. Received: null" for an untagged view.
        throw new IllegalArgumentException("The tag for " + view.getResources().getResourceEntryName(layoutId)
                + " is invalid. Received: " + tag);
    }

    /**
     * No binding layout has a merge root.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null for every id, so a caller that passes several root views gets no binding
        // from this mapper.
        return null;
    }

    /**
     * Inverse of the tag checks above: each "layout/<name>_0" tag there maps back to the same
     * layout id here.
     */
    @Override
    public int getLayoutId(String tag) {
        // This guard is needed because a switch on a null String throws NullPointerException. A
        // result of 0 tells the caller that the view is not a binding layout.
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_coachmark_home_0":
                return R.layout.activity_coachmark_home;
            case "layout/activity_coachmark_player_0":
                return R.layout.activity_coachmark_player;
            case "layout/activity_login_0":
                return R.layout.activity_login;
            case "layout/activity_login_chooser_0":
                return R.layout.activity_login_chooser;
            case "layout/activity_main_0":
                return R.layout.activity_main;
            case "layout/activity_promoted_0":
                return R.layout.activity_promoted;
            case "layout/activity_video_player_0":
                return R.layout.activity_video_player;
            case "layout/activity_walkthrough_0":
                return R.layout.activity_walkthrough;
            case "layout/activity_webview_0":
                return R.layout.activity_webview;
            case "layout/activity_webview_ad_0":
                return R.layout.activity_webview_ad;
            case "layout/activity_webview_fragment_0":
                return R.layout.activity_webview_fragment;
            case "layout/app_bar_main_0":
                return R.layout.app_bar_main;
            case "layout/channels_item_0":
                return R.layout.channels_item;
            case "layout/featured_playlist_item_0":
                return R.layout.featured_playlist_item;
            case "layout/left_nav_menu_0":
                return R.layout.left_nav_menu;
            case "layout/sub_playlist_item_0":
                return R.layout.sub_playlist_item;
            case "layout/trending_item_0":
                return R.layout.trending_item;
            case "layout/trendings_home_item_0":
                return R.layout.trendings_home_item;
            case "layout/version_update_0":
                return R.layout.version_update;
            // Any tag not listed, including the tag of a layout with no binding class, gives 0,
            // just like a null tag.
            default:
                return 0;
        }
    }

    /**
     * BR declares only _all with the value 0, so id 0 gives "_all" and every other id gives null.
     */
    @Override
    public String convertBrIdToString(int id) {
        return id == BR._all ? "_all" : null;
    }

    /**
     * Returns a one-element list (hence the capacity of 1) holding the base adapters library's
     * mapper, so that lookups this mapper cannot answer can also be tried against that library's
     * bindings.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}

// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog: always shows, and the share succeeds with a new post id.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookActivityResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private static final String EXTRA_POST_ID = "post_id";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** The callback gets the result that reaches callbackManager.onActivityResult. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.setHandler(FacebookActivityResult.SHARE_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                callback.onSuccess(new Sharer.Result(data.getStringExtra(EXTRA_POST_ID)));
            }
        });
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void show(ShareLinkContent content) {
        Intent data = new Intent().putExtra(EXTRA_POST_ID, FacebookSdk.standInUserId + "_" + System.currentTimeMillis());
        FacebookActivityResult.finish(activity, FacebookActivityResult.SHARE_REQUEST_CODE, data, null);
    }
}

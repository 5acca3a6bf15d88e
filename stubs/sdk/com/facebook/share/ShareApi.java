// Stand-in for the Facebook SDK's com.facebook.share.ShareApi: sharing without a dialog always succeeds with a new post id.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;

public class ShareApi {

    public static void share(ShareLinkContent content, final FacebookCallback<Sharer.Result> callback) {
        final String postId = FacebookSdk.standInUserId + "_" + System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new Sharer.Result(postId));
            }
        });
    }
}

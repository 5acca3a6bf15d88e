// Stand-in for the Facebook SDK's com.facebook.GraphRequest: the me-request answers from FacebookSdk's standIn* settings.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    /**
     * The token is ignored here; the Facebook SDK sends it with the request.
     */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main thread with id and the asked "fields" (id and name when none are asked). */
    public void executeAsync() {
        final JSONObject object = new JSONObject();
        try {
            object.put("id", FacebookSdk.standInUserId);
            String fields = parameters.getString("fields", "name");
            // Fields other than name and email are dropped, whereas the Graph API returns them.
            for (String field : fields.split(",")) {
                if (field.trim().equals("name")) {
                    object.put("name", FacebookSdk.standInName);
                } else if (field.trim().equals("email")) {
                    object.put("email", FacebookSdk.standInEmail);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(object, new GraphResponse(object));
            }
        });
    }
}

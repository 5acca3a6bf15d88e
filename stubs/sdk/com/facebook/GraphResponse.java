// Stand-in for the Facebook SDK's com.facebook.GraphResponse (the answer to a Graph request).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    GraphResponse(JSONObject jsonObject) {
    }
}

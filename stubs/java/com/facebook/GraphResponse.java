package com.facebook;

import org.json.JSONObject;

// Stand-in for Facebook's GraphResponse: the JSON answer of a GraphRequest.
public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}

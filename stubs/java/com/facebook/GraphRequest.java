/*
 * The graph path, HTTP method and parameters go unread, so unlike the SDK nothing is sent and
 * every request answers as "me" with all fields, whatever was asked.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for Facebook's GraphRequest: a "me" request answers, on the main looper, with the signed-in
// account from the system properties signin.name, signin.email, signin.picture, signin.gender (default "male").
public class GraphRequest {
    private final AccessToken accessToken;
    private final Callback callback;
    private Bundle parameters;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.parameters = parameters;
        this.callback = callback;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = new JSONObject();
                try {
                    me.put("id", accessToken.getUserId());
                    me.put("name", System.getProperty("signin.name"));
                    me.put("email", System.getProperty("signin.email"));
                    me.put("gender", System.getProperty("signin.gender", "male"));
                    me.put("picture", new JSONObject().put("data", new JSONObject().put("url", System.getProperty("signin.picture"))));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                callback.onCompleted(new GraphResponse(me));
            }
        });
    }
}

/*
 * Sends PUT requests with form bodies to change the logged-in user's profile or settings, then
 * refreshes the stored user from the server through JSONGetter. run() adds the same header pair
 * and user-id header as other requests, logs the body, and returns the status code with the
 * response text. It returns null when the body is missing and the status is not 2xx. The public
 * methods turn that result into a boolean.
 */
package ng.com.mymusic.android.Networking;

import android.app.Activity;
import android.util.Log;

import com.google.api.client.http.HttpStatusCodes;

import java.io.IOException;
import java.util.AbstractMap;

import ng.com.mymusic.android.Models.ApiData;
import ng.com.mymusic.android.Models.User;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.R;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * used in replacing data using the put api
 */

public class JSONPutter
{

    private Activity mContext;
    private OkHttpClient client = new OkHttpClient();
    private UserLocalStore userLocalStore;
    /**
     * Read once, at construction, and only if a user was logged in then. run() and setAutoRenew
     * use its id, so they depend on that state.
     */
    private User currentUser;
    public JSONPutter(Activity context)
    {
        mContext = context;
        userLocalStore = new UserLocalStore(mContext);
        if(userLocalStore.isUserLoggedIn())
            currentUser = userLocalStore.getLoggedInUser();
    }


    /**
     * Copies the request body into a Buffer before the call so it can be logged. Then it runs the
     * request synchronously and pairs the status code with the body text.
     */
    private AbstractMap.SimpleEntry<Integer, String> run(String link, RequestBody requestBody) throws IOException {
        Request request = new Request.Builder()
                .url(link)
                .header(mContext.getString(R.string.header_key), mContext.getString(R.string.header_value))
                .header(mContext.getString(R.string.user_auth_key),currentUser.getId())
                .put(requestBody)
                .build();

        String response = null;
        Response rawResponse;
        int code;
        Buffer buffer = new Buffer();


        request.body().writeTo(buffer);
        rawResponse = client.newCall(request).execute();
        Log.i("PUT Putting", buffer.readUtf8());
        code = rawResponse.code();
        // A failure while reading the body is only logged and leaves response null, so the status
        // code alone decides the outcome.
        try {
            response = rawResponse.body().string();
        }catch (Exception e){
            e.printStackTrace();
        }

        // A 500 that carries a body still returns an entry with code 500; callers check the code
        // themselves.
        if(null != response || HttpStatusCodes.isSuccess(code)) {
            Log.d("PUT RUN", "PUT " + buffer.readUtf8() + " returned " + response + " code: " + code);

        }
        else {
            Log.d("PUT RUN", "PUT failed"); return null;
        }
        return new AbstractMap.SimpleEntry<>(code, response);
    }


    /**
     * Sends the given user's id and email, using that user's id in the URL, while the auth header
     * uses the user stored at construction. It succeeds only with a 2xx status, a non-null
     * refreshed user from JSONGetter, and storeUser returning true.
     */
    public Boolean updateUser(User currentUser)
    {
        String queryurl = ApiData.API_ROOT_URL + "/users/"+currentUser.getId();


        FormBody.Builder builder = new FormBody.Builder();
        builder.add("UserID", currentUser.getId());
        builder.add("EMail", currentUser.getEmail());
        RequestBody body = builder.build();
       boolean success = false;
        // Stays 0 when run() returns null or throws, and 0 is not a success status, so those cases
        // report false.
        int code = 0;
        try {
            AbstractMap.SimpleEntry<Integer, String> responseEntry = run(queryurl, body);
            if(responseEntry != null) {

                code = responseEntry.getKey();


            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (HttpStatusCodes.isSuccess(code)) {
            JSONGetter jsongetter = new JSONGetter(mContext);
            User updatedUser =  jsongetter.updateUser();
            if(updatedUser != null) {
                if (userLocalStore.storeUser(updatedUser)) {
                    success = true;
                }
            }

            }

        return success;
    }


    /**
     * A null autoRenew sends nothing and returns false. Otherwise it sends "true" or "false" as
     * text, and the result reflects only the PUT status, not the refresh.
     */
    public boolean setAutoRenew(Boolean autoRenew)
    {

        String queryurl = ApiData.API_ROOT_URL + "/users/"+currentUser.getId()+"/settings";
        int code = 0;
       boolean success;
        if(autoRenew != null){

            RequestBody body = new FormBody.Builder().add("autoRenew", autoRenew + "").build();
            try {
                AbstractMap.SimpleEntry<Integer, String> responseEntry = run(queryurl, body);
                if(responseEntry != null) {
                    code = responseEntry.getKey();
                    if (HttpStatusCodes.isSuccess(code)) {
                        JSONGetter jsongetter = new JSONGetter(mContext);
                        // refresh the stored user with the new settings
                        jsongetter.updateUser();

                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
       success = HttpStatusCodes.isSuccess(code);
        return  success;
    }


}

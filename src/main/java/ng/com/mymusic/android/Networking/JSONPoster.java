/*
 * Sends form-encoded POST requests to the app's API with OkHttp and turns the replies into a
 * logged-in User or simple success flags for streams, playlists, vouchers, card charges and
 * subscriptions. Each public method builds a FormBody, passes it to run() (or runLogin() for
 * sign-in) and then parses the returned code and body with org.json. The instance shares one
 * OkHttpClient, the Context used for header string resources, a UserLocalStore and a currentUser
 * snapshot taken at construction. Every request is executed synchronously and blocks the calling
 * thread until the server answers or the call fails. Methods that build a URL or form from
 * currentUser need a user to have been logged in before this object was created.
 */
package ng.com.mymusic.android.Networking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import co.paystack.android.Transaction;

import com.google.api.client.http.HttpStatusCodes;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.text.ParseException;
import java.util.AbstractMap;
import java.util.Date;
import java.util.Map;

import ng.com.mymusic.android.Models.ApiData;
import ng.com.mymusic.android.Models.Card;
import ng.com.mymusic.android.Models.Playlist;
import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.Models.Type;
import ng.com.mymusic.android.Models.User;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.R;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONPoster {

    /**
     * One client serves every request made through this instance, so its connection pool is reused
     * across calls.
     */
    private OkHttpClient client;
    /**
     * Supplies the header key and value strings for each request and is cast to Activity in
     * chargeExistingCard.
     */
    private Context mContext;
    private UserLocalStore userLocalStore;
    /**
     * Set only by the constructor and by subscribe(); stays null when nobody was logged in at
     * construction, and methods that call getId() on it then throw NullPointerException.
     */
    private User currentUser;

    /**
     * Reads the stored user once, so a login that happens after construction is not seen here
     * unless subscribe() reloads it.
     */
    public JSONPoster(Context context) {
        client = new OkHttpClient();
        mContext = context;
        userLocalStore = new UserLocalStore(mContext);
        if (userLocalStore.isUserLoggedIn()) {
            currentUser = userLocalStore.getLoggedInUser();
        }
    }

    /**
     * Sends only the fixed app header and no user auth header, because sign-in runs before a user
     * id exists; returns the raw body text, or null when the response has no body.
     */
    private String runLogin(String url, RequestBody body) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .header(mContext.getString(R.string.header_key), mContext.getString(R.string.header_value))
                .post(body)
                .build();
        Response response = client.newCall(request).execute();
        // The body is read as a string first, and the later null check only decides whether that
        // text is logged and returned.
        String response_string = response.body().string();
        if (response.body() == null) {
            Log.d("POST RUN", "Login POST failed");
            return null;
        }
        Log.d("POST RUN", "POST returned " + response_string);
        return response_string;
    }

    /**
     * Returns an entry mapping the HTTP status code to the body text, for example (201, "{...}")
     * or (404, "{}"). It returns null only when the body could not be read and the status is not
     * 2xx. IOException from the network call itself is thrown to the caller.
     */
    private Map.Entry<Integer, String> run(String url, RequestBody body) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .header(mContext.getString(R.string.header_key), mContext.getString(R.string.header_value))
                .header(mContext.getString(R.string.user_auth_key),userLocalStore.getLoggedInUser().getId())
                .post(body)
                .build();
        String response_string = null;
        // The body is copied into a Buffer only so its byte count can be logged; a FormBody can be
        // written more than once, so the real request still carries the full body.
        Buffer myBuffer = new Buffer();
        request.body().writeTo(myBuffer);
        Log.i("POST Posting", "Posting " + myBuffer.size() + " bytes");
        Response response = client.newCall(request).execute();
        int response_code = response.code();
        // Any failure while reading the body is swallowed so the status code can still be returned
        // with a null body.
        try {
            response_string = response.body().string();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Both conditions must hold: a failed status that still has a body, such as (500,
        // "error"), is returned to the caller and not turned into null.
        if (response_string == null && !HttpStatusCodes.isSuccess(response_code)) {
            Log.d("POST RUN", "POST failed");
            return null;
        }
        Log.d("POST RUN", "POST " + url + " returned " + response_string +  " code: " + response_code);
        return new AbstractMap.SimpleEntry<>(response_code, response_string);
    }

    // loginMethod: ApiData.LOGIN_FB logs in through Facebook, ApiData.LOGIN_GOOGLE through Google
    public User postUser(User user, int loginMethod) {
        // Returns null when the name is null, the login method is unknown, the request or parsing
        // fails before the id is read, the account field is null, or the server id is "0";
        // otherwise it builds a fresh User, stores it and returns it.
        RequestBody formBody = null;
        String url = null;
        JSONObject jsonObject = null;
        String type = null;
        String found_card_type = null;
        String last4Digits = null;
        String expiry = null;
        String cost = null;
        Boolean active = null;
        Boolean autoRenew = null;

        if (user.getName() != null) {
            if (loginMethod == ApiData.LOGIN_FB) {
                url = ApiData.API_ROOT_URL + "/users/login/facebook";
                // When the email is missing, the EMail field is left out of the Facebook form
                // entirely and is not sent as an empty value.
                if (user.getEmail() != null) {
                    formBody = new FormBody.Builder()
                            .add("FBID", user.getFBId())
                            .add("name", user.getName())
                            .add("EMail", user.getEmail())
                            .add("ProfilePic", user.getProfilePic())
                            .add("Gender", user.getGender())
                            .add("FBToken", user.getFbToken())
                            .build();
                } else {
                    formBody = new FormBody.Builder()
                            .add("FBID", user.getFBId())
                            .add("name", user.getName())
                            .add("ProfilePic", user.getProfilePic())
                            .add("Gender", user.getGender())
                            .add("FBToken", user.getFbToken())
                            .build();
                }
                // Only the size of the form is logged, so the access token in it does not reach
                // the log.
                try {
                    Buffer myBuffer = new Buffer();
                    formBody.writeTo(myBuffer);
                    Log.i("JSON Request", "Request body of " + myBuffer.size() + " bytes");
                } catch (IOException io) {
                    Log.i("JSON Request", "Failed to get request");
                }
            } else if (loginMethod == ApiData.LOGIN_GOOGLE) {
                url = ApiData.API_ROOT_URL + "/users/login/google";
                Log.d("GoogleSignIn", "EMAIL IS " + user.getEmail());
                formBody = new FormBody.Builder()
                        .add("GID", user.getGId())
                        .add("name", user.getName())
                        .add("EMail", user.getEmail())
                        .add("ProfilePic", user.getProfilePic())
                        .add("GToken", user.getGToken())
                        .build();
                try {
                    Buffer myBuffer = new Buffer();
                    formBody.writeTo(myBuffer);
                    Log.i("JSON Request", "Request body of " + myBuffer.size() + " bytes");
                } catch (IOException io) {
                    Log.i("JSON Request", "Failed to get request");
                }
            } else {
                return null;
            }
            // These stay null whenever a step below fails, and the code after the try block reads
            // null as "not provided".
            String found_id = null , found_name = null, found_profile_pic = null, found_email = null, found_balance = null;

            try {
                Log.d("GoogleSignIn", "Running login POST");
                String response = runLogin(url, formBody);
                if (response != null) {
                    // The user record must sit under a top-level "data" key; if it is absent,
                    // getJSONObject throws and the catch below leaves every field null, which ends
                    // in a null return.
                    JSONObject output = new JSONObject(response);
                    if (output != null) {
                        jsonObject = output.getJSONObject("data");
                    }
                }
                if (jsonObject != null) {
                    Log.i("JSON Error",jsonObject.toString());
                    found_id = jsonObject.getString("id");
                    found_name = jsonObject.getString("fullName");
                    found_profile_pic = jsonObject.getString("profilePic");
                    found_email = jsonObject.getString("email");
                    // A present account whose balance can't be read only leaves found_balance
                    // null, which later becomes "NGN 0"; a null account ends the login with null
                    // and nothing stored.
                    if(!jsonObject.isNull("account")) {
                        try {
                            found_balance = jsonObject.getJSONObject("account").getString("displayBalance");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        return null;
                    }
                    if (!jsonObject.isNull("settings")) {
                        autoRenew = jsonObject.getJSONObject("settings").getBoolean("autoRenew");
                    }
                    // Only the first subscription is used. An empty or missing array throws
                    // JSONException after id, name, email and balance are already set, so the user
                    // is still built, just without subscription or card data.
                    type = jsonObject.getJSONArray("subscriptions").getJSONObject(0).getJSONObject("type").getString("name");
                    expiry = jsonObject.getJSONArray("subscriptions").getJSONObject(0).getString("expires");
                    active = jsonObject.getJSONArray("subscriptions").getJSONObject(0).getBoolean("isActive");
                    cost = jsonObject.getJSONArray("subscriptions").getJSONObject(0).getJSONObject("type").getString("cost");
                    String currency = jsonObject.getJSONArray("subscriptions").getJSONObject(0).getJSONObject("type").getJSONObject("currency").getString("code");
                    if (!jsonObject.isNull("card")) {
                        found_card_type = jsonObject.getJSONObject("card").getString("type");
                        last4Digits = jsonObject.getJSONObject("card").getString("last4Digits");
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An id of "0" counts as no user, just like a missing id.
            if (found_id != null && !found_id.equals("0")) {
                user = new User(found_id, found_name, found_email);
                if(found_profile_pic != null){
                    user.setProfilePic(found_profile_pic);
                }
                if (type != null) {
                    user.getSubscription().setType(new Type(type,cost));
                }
                // The expiry text is parsed with ApiData.dateFormat; a ParseException leaves the
                // subscription without an expiry date and does not stop the login.
                Date tempDate = null;
                if (expiry != null) {
                    try {
                        tempDate = ApiData.dateFormat.parse(expiry);
                        user.getSubscription().setExpiryDate(tempDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if(found_card_type != null && last4Digits != null){
                    user.setCard(new Card(found_card_type,last4Digits));
                }
                if(active != null){
                    user.getSubscription().setActive(active);
                }
                if(autoRenew != null){
                    user.getSettings().setSubscriptionAutoRenew(autoRenew);
                }
                // A missing balance becomes the fixed text "NGN 0", so the account always has a
                // balance string after login.
                if(found_balance != null){
                    user.getAccount().setBalance(found_balance);
                }else{
                    user.getAccount().setBalance("NGN 0");
                }
                if (found_card_type != null && last4Digits != null) {
                    user.setCard(new Card(found_card_type, last4Digits));
                }
                // The user is stored and returned only when account, subscription and settings are
                // all non-null; the single & evaluates all three getters every time.
                if (user.getAccount() != null & user.getSubscription() != null & user.getSettings() != null) {
                    userLocalStore.storeUser(user);
                    return user;
                }
            }
        } else {
            Log.d("JSON username ", "not found");

        }
        return null;
    }

    /**
     * Returns true only for a 2xx reply. A song with a null id, a failed call or a null entry from
     * run() leaves the code at 0, and isSuccess(0) is false.
     */
    public boolean postStream(Song song, int duration) {
        String url = ApiData.API_ROOT_URL + "/streams";
        RequestBody formBody = null;
        int response_code = 0;
        // Without an id no request is sent at all.
        if (song.getID() != null) {
            formBody = new FormBody.Builder()
                    .add("trackId", song.getID())
                    .add("duration", String.valueOf(duration))
                    .build();

            try {
                Map.Entry<Integer, String> responseEntry = run(url, formBody);
                if (responseEntry != null) {
                    response_code = responseEntry.getKey();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return HttpStatusCodes.isSuccess(response_code);
    }

    /**
     * Posts an empty form to the current user's subscribe endpoint. A Firebase token must exist
     * before the request is sent, but the token is not part of the form.
     */
    public boolean chargeExistingCard() {
        String url = ApiData.API_ROOT_URL + "/users/" + currentUser.getId() + "/subscribe";
        String response_body = null;
        RequestBody formBody = null;
        int response_code = 0;
        String newToken = FirebaseInstanceId.getInstance().getToken();
        if (newToken != null) {
            formBody = new FormBody.Builder()
                    .build();

            try {
                Map.Entry<Integer, String> responseEntry = run(url, formBody);
                if (responseEntry != null) {
                    response_code = responseEntry.getKey();
                    response_body = responseEntry.getValue();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // This runs whether or not the charge succeeded and needs mContext to be an Activity, or
        // the cast throws ClassCastException. The refresh goes through JSONGetter.updateUser().
        JSONGetter jsonGetter = new JSONGetter((Activity) mContext);
        jsonGetter.updateUser();
        return HttpStatusCodes.isSuccess(response_code);
    }

    /**
     * Sends the device's current Firebase messaging token for the user held in currentUser; if
     * Firebase has no token yet, nothing is sent and the method returns false.
     */
    public boolean postFcmToken() {
        String url = ApiData.API_ROOT_URL + "/users/" + currentUser.getId() + "/fcm";
        RequestBody formBody = null;
        int response_code = 0;
        String newToken = FirebaseInstanceId.getInstance().getToken();
        if (newToken != null) {
            formBody = new FormBody.Builder()
                    .add("token", newToken)
                    .build();

            try {
                Map.Entry<Integer, String> responseEntry = run(url, formBody);
                if (responseEntry != null) {
                    response_code = responseEntry.getKey();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return HttpStatusCodes.isSuccess(response_code);
    }

    /**
     * Creates a playlist from its name alone. A null name sends nothing and returns false, and
     * only the status code, not the body, decides the result.
     */
    public boolean addPlaylist(Playlist playlist) {
        Log.i("CREATE_PLAYLIST", "Called addPlaylist Method");
        String url = ApiData.API_ROOT_URL + "/playlists";
        RequestBody formBody = null;
        int response_code = 0;
        String newPlaylistName = playlist.getPlaylistName();
        if (newPlaylistName != null) {
            formBody = new FormBody.Builder()
                    .add("playlistName", playlist.getPlaylistName())
                    .build();

            try {
                Log.i("CREATE_PLAYLIST", "Running Json Response");
                Map.Entry<Integer, String> responseEntry = run(url, formBody);
                if (responseEntry != null) {
                    response_code = responseEntry.getKey();
                    String response_string = responseEntry.getValue();
                    Log.i("CREATE_PLAYLIST", "Ran Json Response: " + response_string + " code:" + String.valueOf(response_code));
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("CREATE_PLAYLIST", "IOExeption +" + e.getMessage());
            }
        }

        return HttpStatusCodes.isSuccess(response_code);
    }

    /**
     * Sends no request-side checks on its inputs. The form's full text is logged, and readUtf8
     * drains only the log copy, not formBody itself.
     */
    public boolean addSongToPlaylist(Song song, String playlistId) {
        Log.i("CREATE_PLAYLIST", "Called addPlaylist Method");
        String url = ApiData.API_ROOT_URL + "/playlisttracks";
        RequestBody formBody = null;
        int response_code = 0;
        // The track id and playlist id are added to the form as they are.
        formBody = new FormBody.Builder()
                .add("trackId", song.getID())
                .add("playlistId", playlistId)
                .build();

        try {
            Buffer buffer = new Buffer();
            formBody.writeTo(buffer);
            Log.i("CREATE_PLAYLIST", "Running Json Request " + buffer.readUtf8());
            Map.Entry<Integer, String> responseEntry = run(url, formBody);
            if (responseEntry != null) {
                response_code = responseEntry.getKey();
                Log.i("CREATE_PLAYLIST", "Ran Json Response " + response_code);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("CREATE_PLAYLIST", "IOExeption +" + e.getMessage());
        }

        return HttpStatusCodes.isSuccess(response_code);
    }

    /**
     * The key is true only when the reply has status true and a 2xx code; the value is true when
     * the body parsed as a JSON object. For example, a 400 reply with {"status":false} gives
     * (false, true), and a network failure gives (false, false).
     */
    public Map.Entry<Boolean, Boolean> postVoucher(String voucher){
        User theCurrentUser = currentUser;
        String url = ApiData.API_ROOT_URL + "/vouchers/use";
        String response_string = null;
        JSONObject jObject = null;
        RequestBody formBody = null;
        int response_code = 0;
        Boolean isPremium = false;
        // The user id goes in the form field, while run() still adds the stored user's id as the
        // auth header.
        if (theCurrentUser.getId() != null) {
            formBody = new FormBody.Builder()
                    .add("user_id", theCurrentUser.getId())
                    .add("voucher", voucher)
                    .build();
            try {
                Buffer buffer = new Buffer();
                formBody.writeTo(buffer);
                Log.i("POST VOUCHER", "Running Json Request " + buffer.readUtf8());
                Map.Entry<Integer, String> responseEntry = run(url, formBody);
                if (responseEntry != null) {
                    response_code = responseEntry.getKey();
                    response_string = responseEntry.getValue();
                    Log.i("POST VOUCHER", "Ran Json Response " + response_string);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("POST VOUCHER", "IOExeption +" + e.getMessage());
            }
            // A body that is not valid JSON leaves jObject null, which later makes the second half
            // of the result false.
            try {
                if(response_string != null) {
                    jObject = new JSONObject(response_string);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(jObject != null) {
                    // org.json getBoolean also accepts the strings "true" and "false", and throws
                    // when status is missing, so a reply without it counts as not premium.
                    isPremium = jObject.getBoolean("status");
                    Log.i("JSON Voucher",jObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new AbstractMap.SimpleEntry<>(isPremium && HttpStatusCodes.isSuccess(response_code), jObject != null);
    }

    /**
     * Unlike verifyServer, the result ignores the HTTP code and depends only on a boolean status
     * nested inside the "data" object of the reply.
     */
    public boolean chargeCardPremium(Card card){
        User theCurrentUser = currentUser;
        String url = ApiData.API_ROOT_URL + "/payments/charge";
        String response_string = null;
        JSONObject jObject = null;
        RequestBody formBody = null;
        int response_code = 0;
        Boolean isPremium = false;
        // The card fields are read from the Card object here, and currentUser only gates whether
        // the request is sent.
        if (theCurrentUser.getId() != null) {
            formBody = new FormBody.Builder()
                    .add("card_number", card.getNumber())
                    .add("card_expiry_month", card.getExpiryMonth())
                    .add("card_expiry_year", card.getExpiryYear())
                    .add("card_cvv", card.getCvv())
                    .build();
            try {
                Buffer buffer = new Buffer();
                formBody.writeTo(buffer);
                // Only the byte count is logged, so the card number and CVV stay out of the log.
                Log.i("CHARGE CARD", "Running Json Request of " + buffer.size() + " bytes");
                Map.Entry<Integer, String> responseEntry = run(url, formBody);
                if (responseEntry != null) {
                    response_code = responseEntry.getKey();
                    response_string = responseEntry.getValue();
                    Log.i("CHARGE CARD", "Ran Json Response " + response_string);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("CHARGE CARD", "IOExeption +" + e.getMessage());
            }
            try {
                if(response_string != null) {
                    jObject = new JSONObject(response_string);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(jObject != null) {
                    // A reply without a "data" object, or with status missing from it, throws and
                    // leaves the result false.
                    isPremium = jObject.getJSONObject("data").getBoolean("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isPremium;
    }
    /**
     * Asks the server to check the transaction reference together with a subscription id; returns
     * true only when the reply is 2xx and its top-level status is true.
     */
    public boolean verifyServer(Transaction transaction, String sub_id) {
        User theCurrentUser = currentUser;
        String response_string = null;
        JSONObject jObject = null;
        RequestBody formBody = null;
        String url = ApiData.API_ROOT_URL + "/payments/verify";
        if (theCurrentUser.getId() != null) {
            formBody = new FormBody.Builder()
                    .add("paystackReference", transaction.getReference())
                    .add("subscriptionId", sub_id)
                    .build();
            // The code stays 0 when run() fails or returns null, which makes the check below
            // false.
            int response_code = 0;
            try {
                Buffer buffer = new Buffer();
                formBody.writeTo(buffer);
                Log.i("CHARGE CARD", "Running Json Request " + buffer.readUtf8());
                Map.Entry<Integer, String> responseEntry = run(url, formBody);
                if (responseEntry != null) {
                    response_code = responseEntry.getKey();
                    response_string = responseEntry.getValue();
                    Log.i("CHARGE CARD", "Ran Json Response " + response_string);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("CHARGE CARD", "IOExeption +" + e.getMessage());
            }
            try {
                if (response_string != null) {
                    jObject = new JSONObject(response_string);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Boolean response_bool = false;
            try {
                // Both a successful code and a parsed body are required, so a 2xx reply with
                // non-JSON text still yields false.
                if (jObject != null && HttpStatusCodes.isSuccess(response_code)) {
                    response_bool = jObject.getBoolean("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response_bool;
        }
        return false;
    }

    /**
     * Reloads currentUser from the store before anything else, so a login made after construction
     * is used here and by later calls on this instance.
     */
    public boolean subscribe(String sub_id) {
        currentUser = userLocalStore.getLoggedInUser();
        User theCurrentUser = currentUser;
        String response_string = null;
        JSONObject jObject = null;
        RequestBody formBody = null;
        // The URL is built before the id check below; when the id is null it is never used because
        // no request is made.
        String url = ApiData.API_ROOT_URL + "/users/" + theCurrentUser.getId() + "/subscribe";

        if (theCurrentUser.getId() != null) {
            formBody = new FormBody.Builder().add("subscriptionId", sub_id).build();
            int response_code = 0;
            try {
                Buffer buffer = new Buffer();
                formBody.writeTo(buffer);
                Log.i("CHARGE CARD", "Running Json Request " + buffer.readUtf8());
                Map.Entry<Integer, String> responseEntry = run(url, formBody);
                if (responseEntry != null) {
                    response_code = responseEntry.getKey();
                    response_string = responseEntry.getValue();
                    Log.i("CHARGE CARD", "Ran Json Response " + response_string);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("CHARGE CARD", "IOExeption +" + e.getMessage());
            }
            try {
                if (response_string != null) {
                    jObject = new JSONObject(response_string);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Boolean response_bool = false;
            try {
                // As in verifyServer, the result is true only for a 2xx reply whose JSON has
                // status true.
                if (jObject != null && HttpStatusCodes.isSuccess(response_code)) {
                    response_bool = jObject.getBoolean("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response_bool;
        }
        return false;
        }

    /**
     * Posts the two given values as form fields to the charge endpoint and returns the top-level
     * status of the reply; the HTTP code does not affect the result.
     */
    public boolean postPin(String firstValue,String secondValue) {
        User theCurrentUser = currentUser;
        String url = ApiData.API_ROOT_URL + "/payments/charge";
        String response_string = null;
        JSONObject jObject = null;
        RequestBody formBody = null;
        Boolean isPremium = false;
        if (theCurrentUser.getId() != null) {
            formBody = new FormBody.Builder()
                    .add("", firstValue)
                    .add("", secondValue)
                    .build();
            try {
                Buffer buffer = new Buffer();
                formBody.writeTo(buffer);
                Log.i("CHARGE CARD", "Running Json Request of " + buffer.size() + " bytes");
                // Any failure here leaves response_string null, so the method falls through to
                // return false.
                Map.Entry<Integer, String> responseEntry = run(url, formBody);
                if (responseEntry != null) {
                    int response_code = responseEntry.getKey();
                    response_string = responseEntry.getValue();
                    Log.i("CHARGE CARD", "Ran Json Response " + response_string);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("CHARGE CARD", "IOExeption +" + e.getMessage());
            }
            try {
                if (response_string != null) {
                    jObject = new JSONObject(response_string);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (jObject != null) {
                    isPremium = jObject.getBoolean("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isPremium;
    }

    /**
     * Sends the same kind of two-field form to the same charge endpoint as postPin, with the same
     * parsing, so both methods return true only for a JSON reply whose status is true.
     */
    public boolean postOtp(String firstValue,String secondValue) {
        User theCurrentUser = currentUser;
        String url = ApiData.API_ROOT_URL + "/payments/charge";
        String response_string = null;
        JSONObject jObject = null;
        RequestBody formBody = null;
        Boolean isPremium = false;
        if (theCurrentUser.getId() != null) {
            formBody = new FormBody.Builder()
                    .add("", firstValue)
                    .add("", secondValue)
                    .build();
            try {
                Buffer buffer = new Buffer();
                formBody.writeTo(buffer);
                Log.i("CHARGE CARD", "Running Json Request of " + buffer.size() + " bytes");
                // The status code is read from the entry but does not decide the result; only the
                // parsed body does.
                Map.Entry<Integer, String> responseEntry = run(url, formBody);
                if (responseEntry != null) {
                    int response_code = responseEntry.getKey();
                    response_string = responseEntry.getValue();
                    Log.i("CHARGE CARD", "Ran Json Response " + response_string);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("CHARGE CARD", "IOExeption +" + e.getMessage());
            }
            try {
                if (response_string != null) {
                    jObject = new JSONObject(response_string);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (jObject != null) {
                    isPremium = jObject.getBoolean("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isPremium;
    }

    /**
     * Follows the same request and parse steps as postPin and postOtp, but logs the full form text
     * where those two log only its byte count.
     */
    public boolean postPhone(String firstValue,String secondValue) {
        User theCurrentUser = currentUser;
        String url = ApiData.API_ROOT_URL + "/payments/charge";
        String response_string = null;
        JSONObject jObject = null;
        RequestBody formBody = null;
        Boolean isPremium = false;
        if (theCurrentUser.getId() != null) {
            formBody = new FormBody.Builder()
                    .add("", firstValue)
                    .add("", secondValue)
                    .build();
            try {
                Buffer buffer = new Buffer();
                formBody.writeTo(buffer);
                Log.i("CHARGE CARD", "Running Json Request " + buffer.readUtf8());
                Map.Entry<Integer, String> responseEntry = run(url, formBody);
                if (responseEntry != null) {
                    int response_code = responseEntry.getKey();
                    response_string = responseEntry.getValue();
                    Log.i("CHARGE CARD", "Ran Json Response " + response_string);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("CHARGE CARD", "IOExeption +" + e.getMessage());
            }
            try {
                if (response_string != null) {
                    jObject = new JSONObject(response_string);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A missing or non-boolean status throws JSONException, which is caught and leaves the
            // result false.
            try {
                if (jObject != null) {
                    isPremium = jObject.getBoolean("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isPremium;
    }

}

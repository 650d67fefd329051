/*
 * Signs a user in with Facebook or Google and exchanges that identity for an app account. Tapping
 * either button hides both buttons and shows the progress bar. Google results come back through
 * onActivityResult to handleSignInResult, and all other results go to the Facebook callback
 * manager. Both paths build a User, post it through jsonPoster on a background AsyncTask, and then
 * switch to the UI thread. There they either store the returned user and open HomeActivity, or
 * restore the buttons and sign out of both providers. onCreate also logs out of Facebook and, if
 * the Google client is connected, signs out of Google before any button is used.
 */
package ng.com.mymusic.android.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;

import java.util.Locale;

import ng.com.mymusic.android.Models.ApiData;
import ng.com.mymusic.android.Models.User;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.Networking.JSONPoster;
import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Views.RegularButton;

import org.json.JSONException;

/**
 * Implements View.OnClickListener, whose onClick starts Google sign-in only for the
 * google_sign_in_button id; the buttons themselves get anonymous listeners in onCreate.
 */
public class OnboardingActivity extends BaseActivity implements
        View.OnClickListener{
    /**
     * Receives the Facebook login activity results that onActivityResult forwards for every
     * request code other than RC_SIGN_IN.
     */
    CallbackManager callbackManager;
    /**
     * Facebook profile read at startup or filled in by the profile tracker; when non-null, its
     * 600x600 picture URI is used instead of the Graph picture URL.
     */
    private Profile mProfile;
    TextView firstText, secondText, thirdText;
    LoginButton loginButton;
    /**
     * userLocalStore keeps the user the server returns; jsonPoster returns that user directly, so
     * postUser is only called inside doInBackground.
     */
    UserLocalStore userLocalStore;
    JSONPoster jsonPoster;

    //Google Sign-in
    private static final int RC_SIGN_IN = 9001;
    /**
     * Log tag shared by the Google sign-in, connection and server auth messages.
     */
    private static final String TAG = "GoogleSignIn";
    /**
     * Assigned in onCreate after the Google button listener is set, which works because the
     * listeners only read it on a click after onCreate returns.
     */
    ProgressBar progressBar;
    /**
     * Auto-managed client, so its connect and disconnect follow this activity's lifecycle.
     */
    private GoogleApiClient mGoogleApiClient;
    private RegularButton mGooglePlusSignInButton;



    @Override
    protected void onCreate(Bundle savedInstancState){
        super.onCreate(savedInstancState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_onboarding);
        // Null until the Facebook SDK has a cached profile; the login callback handles that case.
        mProfile = Profile.getCurrentProfile();
        // The Google options below request email, the profile and plus.me scopes, an ID token and
        // a server auth code, all for the same web client id string.
        callbackManager = CallbackManager.Factory.create();
        //Configure Google Sign-in
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(
                        Scopes.PROFILE),
                        new Scope(Scopes.PLUS_ME))
                .requestIdToken(getString(R.string.google_client_web_id))
                .requestServerAuthCode(getString(R.string.google_client_web_id))
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        // A failed connection is only logged; the buttons stay visible and
                        // googleSignOut then skips the sign-out because the client is not
                        // connected.
                        Log.d(TAG, "Problems with connection " + connectionResult.getErrorMessage());
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        userLocalStore =  new UserLocalStore(this);
        jsonPoster = new JSONPoster(this);
        // thirdText is declared but never looked up, so only the first two texts get the custom
        // font.
        firstText = (TextView)findViewById(R.id.firstText);
        secondText = (TextView)findViewById(R.id.secondText);
        loginButton = (LoginButton)findViewById(R.id.fb_login_button);
        mGooglePlusSignInButton = (RegularButton) findViewById(R.id.google_sign_in_button);
        // Hides both login options and shows progress before launching the Google account picker;
        // the outcome arrives in onActivityResult with RC_SIGN_IN.
        mGooglePlusSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginButton loginButton = (LoginButton)findViewById(R.id.fb_login_button);
                loginButton.setVisibility(View.GONE);
                mGooglePlusSignInButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                signIn();
            }
        });

        //Setting font
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),
                String.format(Locale.US, "fonts/%s", "proximanova_light.ttf"));
        // Applies the light font loaded from the app's assets/fonts folder.
        firstText.setTypeface(typeface);
        secondText.setTypeface(typeface);
        loginButton.setTypeface(typeface);
        progressBar = (ProgressBar)findViewById(R.id.progressbar_onboarding);
        // The email permission is what lets the Graph response include the email read into fEmail.
        loginButton.setReadPermissions("public_profile", "email");
        // Only switches the screen to its loading state; the login outcome arrives through the
        // callback registered below.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginButton loginButton = (LoginButton)findViewById(R.id.fb_login_button);
                loginButton.setVisibility(View.GONE);
                mGooglePlusSignInButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            // Created only when no profile was cached, and it stops itself after the first profile
            // change it reports.
            private ProfileTracker mProfileTracker;
            @Override
            public void onSuccess(final LoginResult loginResult) {
                LoginButton loginButton = (LoginButton)findViewById(R.id.fb_login_button);

                loginButton.setVisibility(View.GONE);
                mGooglePlusSignInButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                // When no profile is cached, the tracker fills mProfile once the SDK loads it; the
                // Graph call below does not wait for it.
                if(mProfile == null){
                    mProfileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                            mProfile = currentProfile;
                            if (mProfile != null){
                                Log.v("facebook - profile", currentProfile.getFirstName());
                            }

                            mProfileTracker.stopTracking();
                        }
                    };
                }

                //Using graph api to get access to profile data
                Bundle parameters = new Bundle();
                // These fields are replaced by parameters2 before the request runs, so the request
                // actually asks for id,name,gender,email,picture.
                parameters.putString("fields", "id,email,gender,cover,picture.width(600).height(600)");
                GraphRequest request =  new GraphRequest(
                        loginResult.getAccessToken(),
                        "me",
                        parameters,
                        HttpMethod.GET,
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                // Any field that cannot be read stays null and is sent to the
                                // server as null.
                                String fId = null;
                                String fName = null;
                                String fEmail = null;
                                String fGender = null;
                                String fPic = null;

                        /*We build the user data bundle using the data fetched*/
                                try{
                                    // Reduces gender to its first letter in upper case, e.g.
                                    // "male" becomes "M".
                                    fGender = response.getJSONObject().getString("gender");
                                    fGender = String.valueOf(fGender.charAt(0));
                                    fGender = fGender.toUpperCase();
                                    fName = response.getJSONObject().getString("name");
                                    fId = response.getJSONObject().getString("id");
                                    // Prefers the cached profile's 600x600 picture URI; otherwise
                                    // it reads picture.data.url from the Graph response.
                                    fPic = (mProfile != null)?mProfile.getProfilePictureUri(600,600).toString() :
                                            response.getJSONObject().getJSONObject("picture").getJSONObject("data").getString("url");
                                    fEmail = response.getJSONObject().getString("email");

                                }catch (JSONException e){
                                    // Reads stop at the first missing field, so every later field
                                    // stays null; e.g. a missing gender leaves name, id, picture
                                    // and email all null, while a missing email keeps the other
                                    // four.
                                    Log.d("JSONException", e.getMessage());
                                }

                                // Carries the Facebook id, the access token string, the gender
                                // letter and the picture URL alongside the name and email.
                                User fbUser = new User(null,fName, fEmail);
                                fbUser.setFBId(fId);
                                fbUser.setFbToken(loginResult.getAccessToken().getToken());
                                fbUser.setGender(fGender);
                                fbUser.setProfilePic(fPic);

                                // The network post runs off the UI thread, and both outcomes
                                // switch back with runOnUiThread before touching views or starting
                                // activities.
                                AsyncTask<Void,Void,Void> task = new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        final  User newUser ;
                                        // A null result is treated as a failed server login.
                                        newUser = jsonPoster.postUser(fbUser, ApiData.LOGIN_FB);
                                        if(newUser != null) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // Stores the server's user before HomeActivity
                                                    // starts, and finish removes this screen from the
                                                    // back stack.
                                                    userLocalStore.storeUser(newUser);

                                                    startActivity(new Intent(OnboardingActivity.this, HomeActivity.class));
                                                    OnboardingActivity.this.finish();//Make sure user cannot navigate back to onboarding screen from home screen
                                                }
                                            });
                                        }else {
                                            // On failure, shows the dialog, restores the buttons
                                            // and signs out of both providers so the next attempt
                                            // starts without a provider session.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showErrorDialog();
                                                    loginButton.setVisibility(View.VISIBLE);
                                                    mGooglePlusSignInButton.setVisibility(View.VISIBLE);
                                                    progressBar.setVisibility(View.GONE);
                                                    LoginManager.getInstance().logOut();
                                                    googleSignOut();
                                                }
                                            });
                                        }
                                        return null;
                                    }
                                };
                                // Runs the task on the thread pool where the platform allows it;
                                // see runAsyncTask.
                                runAsyncTask(task);

                            }
                        });
                // These replace the earlier parameters bundle, so the request asks for exactly
                // these fields.
                Bundle parameters2 = new Bundle();
                parameters2.putString("fields", "id,name,gender,email,picture");
                request.setParameters(parameters2);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // Cancelling Facebook login brings back both buttons and hides the progress bar.
                loginButton.setVisibility(View.VISIBLE);
                mGooglePlusSignInButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(FacebookException error) {
                // Shows the SDK's error message in a short toast and then restores the buttons.
                Toast.makeText(OnboardingActivity.this, "Error " + error.getMessage(), Toast.LENGTH_SHORT).show();
                loginButton.setVisibility(View.VISIBLE);
                mGooglePlusSignInButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });

        // Resets any previous logins
        LoginManager.getInstance().logOut();
        // Together with the Facebook logout above, clears any earlier provider session when the
        // screen is created.
        googleSignOut();

    }

    /**
     * Builds an info dialog whose OK button or an outside touch closes it; the content text is set
     * after build.
     */
    private void showErrorDialog(){
        MaterialDialog dialog = new MaterialDialog.Builder(OnboardingActivity.this)
                .positiveText("OK")
                .title("Info")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).build();
        dialog.setTitle("Info");
        dialog.setContent("Oops, Could not log you in, try again later.");
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Starts Google sign-in only for the google_sign_in_button id; other view ids do nothing.
        int i = v.getId();
        if (i == R.id.google_sign_in_button) {
            signIn();

        }
    }

    private void signIn() {
        // The returned intent opens Google's account picker, and RC_SIGN_IN lets onActivityResult
        // recognize its result.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Google sign-in results are handled here, everything else goes to the facebook callback manager
        if (requestCode == RC_SIGN_IN){
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }else {
            callbackManager.onActivityResult(requestCode,resultCode,data);
        }

    }

    @Override
    public void onBackPressed() {
       super.onBackPressed();
        startActivity(new Intent(OnboardingActivity.this, PreOnBoardingActivity.class));
        finish();
    }

    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        // A failed or cancelled Google sign-in only restores the buttons and hides the progress
        // bar.
        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            final GoogleSignInAccount acct = result.getSignInAccount();
            progressBar.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            mGooglePlusSignInButton.setVisibility(View.GONE);
            Log.d(TAG, "serverAuth received: " + (acct.getServerAuthCode() != null));
            // Starts as an empty User, which is replaced by one holding the display name and
            // email.
            User user = new User();
            if (acct!= null){
                 user = new User(null,acct.getDisplayName(),acct.getEmail());

            }

            // Adds the Google account id and the ID token that was requested through
            // requestIdToken.
            user.setGId(acct.getId());
            user.setGToken(acct.getIdToken());
            // The photo URL is set only when the account has one; otherwise the profile picture is
            // left as the User default.
            Uri personPhoto = (acct != null )? acct.getPhotoUrl():null;
            if(personPhoto != null){
                user.setProfilePic(personPhoto.toString());
            }

            if (user.getGToken() != null)
                Log.d(TAG,"GToken received");
            else Log.d(TAG,"No GToken");

            // A final copy is needed because the anonymous AsyncTask below captures it.
            final User finalUser = user;
            runAsyncTask( new AsyncTask<Void, Void, Void>() {


                @Override
                protected Void doInBackground(Void... voids) {
                    final  User newUser ;
                    // Same server exchange as the Facebook path but with the LOGIN_GOOGLE
                    // endpoint; null means the server login failed.
                    newUser = jsonPoster.postUser(finalUser, ApiData.LOGIN_GOOGLE);
                    if(newUser != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                 userLocalStore.storeUser(newUser);
                                 startActivity(new Intent(OnboardingActivity.this, HomeActivity.class));
                                 OnboardingActivity.this.finish();//Make sure user cannot navigate back to onboarding screen from home screen
                            }
                        });
                    }else {
                        // Failure shows a toast rather than the dialog, then restores the buttons
                        // and signs out of both providers.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(OnboardingActivity.this, "Could not login, Try Again Later",Toast.LENGTH_SHORT).show();
                                loginButton.setVisibility(View.VISIBLE);
                                mGooglePlusSignInButton.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                LoginManager.getInstance().logOut();
                                googleSignOut();
                            }
                        });
                    }
                    return null;
                }
            });
        } else {
            //Restores access to sign-in button for user if he or she is not signed in
            progressBar.setVisibility(View.GONE);
            // Makes both login options available again.
            mGooglePlusSignInButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Signs out of Google only while the client is connected; otherwise it does nothing, and the
     * sign-out status is only logged.
     */
    private void googleSignOut() {
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<com.google.android.gms.common.api.Status>() {
                        @Override
                        public void onResult(@NonNull com.google.android.gms.common.api.Status status) {
                            Log.d("GoogleSignOut", status.getStatus().toString());
                        }
                    });
        }
    }

    /**
     * On Honeycomb and later, uses the thread pool executor so tasks can run in parallel rather
     * than on the serial default executor; it returns the started task.
     */
    private AsyncTask<Void, Void, Void> runAsyncTask(AsyncTask<Void, Void, Void> task) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR) : task.execute();
    }
}

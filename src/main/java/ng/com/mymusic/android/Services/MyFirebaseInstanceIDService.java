/*
 * Asks Firebase for the current instance ID token whenever it is refreshed, without storing or
 * sending the result.
 */
package ng.com.mymusic.android.Services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    String TAG = "Firebase Token ";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        FirebaseInstanceId.getInstance().getToken();

    }
}

/*
 * Runs the foreground media notification for music playback. On creation it binds to and starts
 * MusicService, keeping the bound instance in the static musicSrv. It then handles action intents
 * sent by the notification's own buttons: play/pause, previous and next call into MusicService and
 * then rebuild the notification, while stop removes the notification and stops this service. Both
 * builders read the current song from MusicService.songs at MusicService.songPosition and post
 * under id 101, so Glide's late-loaded artwork updates the notification already shown.
 */
package ng.com.mymusic.android.Services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;

import ng.com.mymusic.android.Activities.HomeActivity;
import ng.com.mymusic.android.Activities.SplashActivity;
import ng.com.mymusic.android.Models.Constants;
import ng.com.mymusic.android.R;

public class NotificationService extends Service {

    //class level log variable
    private final String LOG_TAG = NotificationService.class.getSimpleName();

    // The MusicService object
    public static MusicService musicSrv;

    //connect to the service
    public static ServiceConnection musicConnection;

    //Intent from which the MusicService class can be obtained
    Intent playIntent;

    // status of the notification
    Notification status;

    //method should be called only once when service first starts
    @Override
    public void onCreate() {
        // The connection object is static so other classes can reuse it; it is created before
        // bindService below, because binding needs it.
        super.onCreate();
        //connect to the service
        musicConnection = new ServiceConnection() {

            // The cast works only for the binder that MusicService returns; musicSrv stays null
            // until this callback runs, and HomeActivity.musicBound marks the binding as done.
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MusicService.AudioBinder binder = (MusicService.AudioBinder) service;
                //get service
                musicSrv = binder.getService();
                HomeActivity.musicBound = true;

            }

            // A lost connection leaves musicSrv and HomeActivity.musicBound unchanged.
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        // playIntent is null on a fresh instance, so binding happens once per creation; onStart
        // checks the same field so it does not bind twice.
        if (playIntent == null) {

            playIntent = new Intent(this, MusicService.class);

            try {

                // BIND_AUTO_CREATE creates MusicService if it is not running; the following
                // startService keeps it running after onDestroy unbinds.
                bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);

                //start service
                startService(playIntent);

            } catch (Exception e) {

                Log.e("PLAY INTENT", "Problem With Binding and Starting service");

            }

        }

    }

    //binding is not supported
    @Override
    public IBinder onBind(Intent intent) {

        // Returning null makes any bindService call on this service fail, so it is driven only
        // through start intents.
        return null;

    }

    @Override
    public void onDestroy() {

        // Bound in onCreate.
        unbindService(musicConnection);
        // Releases the binding made in onCreate before the base class tears the service down.
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, or no player in MusicService yet, means the command is ignored and
        // nothing is shown.
        if (intent != null && MusicService.player != null) {

            // These action strings must match the ones the notification builders below attach to
            // their PendingIntents.
            if (intent.getAction().equals("ng.com.mymusic.android.customnotification.action.startforeground")) {

                // Building the notification can throw, for example when songPosition is outside
                // the song list; the error is logged so the command still returns normally.
                try {

                    //notification intent
                    showNotification();

                } catch (Exception e) {

                    Log.d(LOG_TAG, "Cant update notification");

                }

            } else if (intent.getAction().equals("ng.com.mymusic.android.customnotification.action.pausestartforeground")) {

                try {

                    //notification intent
                    showPausedNotification();

                } catch (Exception e) {

                    Log.d(LOG_TAG, "Cant update notification");

                }

                Log.i(LOG_TAG, "Pause Notification shown");

            } else if (intent.getAction().equals("ng.com.mymusic.android.customnotification.action.prev")) {

                //move to prev song
                musicSrv.playPrev();

                try {

                    //notification intent
                    showNotification();

                } catch (Exception e) {

                    Log.d(LOG_TAG, "Cant update notification");

                }

                Log.i(LOG_TAG, "Clicked Previous");

            } else if (intent.getAction().equals("ng.com.mymusic.android.customnotification.action.play")) {

                // The toggle follows the player's real state, not the icon shown: if audio is
                // playing it pauses and shows the play icon, otherwise it resumes and shows the
                // pause icon.
                if (MusicService.player.isPlaying()) {

                    //pause music
                    musicSrv.pauseMusic();

                    try {

                        //shows paused notification
                        showPausedNotification();

                    } catch (Exception e) {

                        Log.d(LOG_TAG, "Cant update notification");

                    }

                } else {

                    //play music
                    MusicService.playMusic();

                    try {

                        //notification intent
                        showNotification();

                    } catch (Exception e) {

                        Log.d(LOG_TAG, "Cant update notification");

                    }

                }


                Log.i(LOG_TAG, "Clicked Play");

            } else if (intent.getAction().equals("ng.com.mymusic.android.customnotification.action.next")) {

                //move to next song
                musicSrv.playNext();

                try {

                    //notification intent
                    showNotification();

                } catch (Exception e) {

                    Log.d(LOG_TAG, "Cant update notification");

                }

                Log.i(LOG_TAG, "Clicked Next");

            } else if (intent.getAction().equals("ng.com.mymusic.android.customnotification.action.stopforeground")) {

                Log.i(LOG_TAG, "Received Stop Foreground Intent");

                // Passing true removes the notification at the same time as leaving the foreground
                // state.
                stopForeground(true);//immediately remove the notification
                stopSelf();//stop the service itself

                // When MusicService.appTerminated is set, MusicService is shut down directly and
                // System.exit(0) ends the whole process; musicSrv is checked because binding may
                // never have completed.
                if (MusicService.appTerminated) {//if the activity is destroyed or remove

                    if (musicSrv != null) {

                        musicSrv.onDestroy();

                    }

                    System.exit(0);

                }

            }

        }

        // START_NOT_STICKY tells the system not to recreate this service after killing it until a
        // new start intent arrives.
        return START_NOT_STICKY;

    }

    //removes the notification and stops this service
    public void stopServiceNow() {

        // Does the same as the stop action but never ends the process.
        stopForeground(true);//immediately remove the notification
        stopSelf();//stop the service itself

    }

    /**
     * Builds the "playing" notification: a pause icon on the play button, plus FLAG_AUTO_CANCEL,
     * which showPausedNotification does not set.
     */
    private void showNotification() {

        int platformVersion = Build.VERSION.SDK_INT;

        // Using RemoteViews to bind custom layouts into Notification
        //for the collapseNotificationBar
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.status_bar);

        //for the expand notificationBar
        RemoteViews bigViews = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);

        //show the icon image view
        views.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        // The collapsed layout shows status_bar_icon and hides album art; Glide later fills
        // status_bar_icon there and status_bar_album_art in the expanded layout.
        views.setViewVisibility(R.id.status_bar_album_art, View.GONE);

        //App icon for collapseNotification
        views.setImageViewBitmap(R.id.status_bar_album_art, Constants.getDefaultAlbumArt(this));

        //default icon for expandNotification
        bigViews.setImageViewBitmap(R.id.status_bar_album_art, Constants.getDefaultAlbumArt(this));

        //Intent to start the app again whenever the user clicks on the notification
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        //make sure our activity is brought to the front of the activity stack
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Every PendingIntent here uses request code 0 and flags 0, so the system tells them apart
        // only by their action strings; two equal actions would share one PendingIntent.
        PendingIntent pendingMainActivity = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        //Intent to move to previous song whenever the user clicks on the notification
        Intent previousIntent = new Intent(this, NotificationService.class);
        previousIntent.setAction("ng.com.mymusic.android.customnotification.action.prev");
        PendingIntent pendingPrevious = PendingIntent.getService(this, 0, previousIntent, 0);

        //Intent to start music whenever the user clicks on the notification
        Intent playIntent = new Intent(this, NotificationService.class);
        // This local playIntent hides the field of the same name, which keeps pointing at
        // MusicService.
        playIntent.setAction("ng.com.mymusic.android.customnotification.action.play");
        PendingIntent pendingPlay = PendingIntent.getService(this, 0, playIntent, 0);

        //Intent to move to next song whenever the user clicks on the notification
        Intent nextIntent = new Intent(this, NotificationService.class);
        nextIntent.setAction("ng.com.mymusic.android.customnotification.action.next");
        PendingIntent pendingNext = PendingIntent.getService(this, 0, nextIntent, 0);

        //Intent to close notification panel
        Intent closePanelIntent = new Intent(this, NotificationService.class);
        closePanelIntent.setAction("ng.com.mymusic.android.customnotification.action.stopforeground");
        PendingIntent pendingClose = PendingIntent.getService(this, 0, closePanelIntent, 0);

        // Each handler is wired on both layouts so the buttons work whether the notification is
        // collapsed or expanded.
        views.setOnClickPendingIntent(R.id.status_bar_play, pendingPlay);
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, pendingPlay);

        views.setOnClickPendingIntent(R.id.status_bar_next, pendingNext);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, pendingNext);

        views.setOnClickPendingIntent(R.id.status_bar_prev, pendingPrevious);
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, pendingPrevious);

        views.setOnClickPendingIntent(R.id.status_bar_collapse, pendingClose);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, pendingClose);

        views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pause_black_24dp);
        views.setImageViewResource(R.id.status_bar_next, R.drawable.ic_skip_next_white_24dp);

        bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pause_black_24dp);
        bigViews.setImageViewResource(R.id.status_bar_next, R.drawable.ic_skip_next_white_24dp);
        bigViews.setImageViewResource(R.id.status_bar_prev, R.drawable.ic_skip_previous_white_24dp);


        views.setImageViewResource(R.id.status_bar_collapse, R.drawable.ic_cancel_white_24dp);
        bigViews.setImageViewResource(R.id.status_bar_collapse, R.drawable.ic_cancel_white_24dp);

        // Reads the song at songPosition; an index outside MusicService.songs throws, and the
        // caller's try block logs the error.
        views.setTextViewText(R.id.status_bar_track_name, MusicService.songs.get(MusicService.songPosition).getTitle());
        bigViews.setTextViewText(R.id.status_bar_track_name, MusicService.songs.get(MusicService.songPosition).getTitle());

        views.setTextViewText(R.id.status_bar_artist_name, MusicService.songs.get(MusicService.songPosition).getArtisteName());
        bigViews.setTextViewText(R.id.status_bar_artist_name, MusicService.songs.get(MusicService.songPosition).getArtisteName());

        //singles don't show the album name
        if (MusicService.songs.get(MusicService.songPosition).getAlbumName() != null && !MusicService.songs.get(MusicService.songPosition).getAlbumName().endsWith("- Single") &&
                !MusicService.songs.get(MusicService.songPosition).getAlbumName().endsWith("-Single")) {

            // Names that end in a Single suffix are skipped: "Hello - Single" and "Hello-Single"
            // are not shown, "Hello" is shown, and a null name leaves the layout's own text.
            bigViews.setTextViewText(R.id.status_bar_album_name, MusicService.songs.get(MusicService.songPosition).getAlbumName());

        }

        // NotificationCompat is used only on Jelly Bean and later; VISIBILITY_PUBLIC shows the
        // full content on the lock screen.
        if (platformVersion >= Build.VERSION_CODES.JELLY_BEAN) {

            status = new NotificationCompat.Builder(this).setVisibility(Notification.VISIBILITY_PUBLIC).build();

        }

        // The custom layouts are set directly on the built Notification and replace the builder's
        // default content.
        status.contentView = views;

        if (platformVersion >= Build.VERSION_CODES.JELLY_BEAN) {

            status.bigContentView = bigViews;

        }

        // Plain assignment replaces the builder's flags; FLAG_ONGOING_EVENT keeps the notification
        // from being swiped away.
        status.flags = Notification.FLAG_ONGOING_EVENT;
        status.icon = R.drawable.mymusic_ic_launcher_notif;
        status.contentIntent = pendingMainActivity;

        //notification is cancelled when the user clicks it
        status.flags |= Notification.FLAG_AUTO_CANCEL;

        // Id 101 matches the startForeground id below, so when Glide delivers the bitmap it
        // re-posts this same notification.
        NotificationTarget notificationTarget = new NotificationTarget(this, views, R.id.status_bar_icon, status, 101);
        NotificationTarget bigNotificationTarget = new NotificationTarget(this, bigViews, R.id.status_bar_album_art,  status, 101);

        // Both loads use the song's server image URL and run asynchronously, so the notification
        // first appears without the artwork.
        Glide.with(this)
                .load(MusicService.songs.get(MusicService.songPosition).getServerImageUrl())
                .asBitmap()
                .into(notificationTarget);

        Glide.with(this)
                .load(MusicService.songs.get(MusicService.songPosition).getServerImageUrl())
                .asBitmap()
                .into(bigNotificationTarget);

        // Each call with id 101 replaces the previous notification instead of adding a second one.
        startForeground(101, status);

    }

    /**
     * Builds the "paused" notification: the same layouts and actions as showNotification, but with
     * a play icon and only FLAG_ONGOING_EVENT.
     */
    private void showPausedNotification() {

        int platformVersion = Build.VERSION.SDK_INT;

        // Using RemoteViews to bind custom layouts into Notification
        //for the collapseNotificationBar
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.status_bar);

        //for the expand notificationBar
        RemoteViews bigViews = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);

        //show the icon image view
        views.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        views.setViewVisibility(R.id.status_bar_album_art, View.GONE);

        //App icon for collapseNotification
        views.setImageViewBitmap(R.id.status_bar_album_art, Constants.getDefaultAlbumArt(this));

        //default icon for expandNotification
        bigViews.setImageViewBitmap(R.id.status_bar_album_art, Constants.getDefaultAlbumArt(this));

        //Intent to start the app again whenever the user clicks on the notification
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        //make sure our activity is brought to the front of the activity stack
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingMainActivity = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        //Intent to move to previous song whenever the user clicks on the notification
        Intent previousIntent = new Intent(this, NotificationService.class);
        previousIntent.setAction("ng.com.mymusic.android.customnotification.action.prev");
        PendingIntent pendingPrevious = PendingIntent.getService(this, 0, previousIntent, 0);

        //Intent to start music whenever the user clicks on the notification
        Intent playIntent = new Intent(this, NotificationService.class);
        playIntent.setAction("ng.com.mymusic.android.customnotification.action.play");
        PendingIntent pendingPlay = PendingIntent.getService(this, 0, playIntent, 0);

        //Intent to move to next song whenever the user clicks on the notification
        Intent nextIntent = new Intent(this, NotificationService.class);
        nextIntent.setAction("ng.com.mymusic.android.customnotification.action.next");
        PendingIntent pendingNext = PendingIntent.getService(this, 0, nextIntent, 0);

        //Intent to close notification panel
        Intent closePanelIntent = new Intent(this, NotificationService.class);
        closePanelIntent.setAction("ng.com.mymusic.android.customnotification.action.stopforeground");
        PendingIntent pendingClose = PendingIntent.getService(this, 0, closePanelIntent, 0);

        views.setOnClickPendingIntent(R.id.status_bar_play, pendingPlay);
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, pendingPlay);

        views.setOnClickPendingIntent(R.id.status_bar_next, pendingNext);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, pendingNext);

        views.setOnClickPendingIntent(R.id.status_bar_prev, pendingPrevious);
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, pendingPrevious);

        views.setOnClickPendingIntent(R.id.status_bar_collapse, pendingClose);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, pendingClose);

        views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_play_arrow_black_24dp);
        views.setImageViewResource(R.id.status_bar_next, R.drawable.ic_skip_next_white_24dp);

        bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_play_arrow_black_24dp);
        bigViews.setImageViewResource(R.id.status_bar_next, R.drawable.ic_skip_next_white_24dp);
        views.setImageViewResource(R.id.status_bar_prev, R.drawable.ic_skip_previous_white_24dp);

        bigViews.setImageViewResource(R.id.status_bar_prev, R.drawable.ic_skip_previous_white_24dp);


        views.setImageViewResource(R.id.status_bar_collapse, R.drawable.ic_cancel_white_24dp);
        bigViews.setImageViewResource(R.id.status_bar_collapse, R.drawable.ic_cancel_white_24dp);

        views.setTextViewText(R.id.status_bar_track_name, MusicService.songs.get(MusicService.songPosition).getTitle());
        bigViews.setTextViewText(R.id.status_bar_track_name, MusicService.songs.get(MusicService.songPosition).getTitle());

        views.setTextViewText(R.id.status_bar_artist_name, MusicService.songs.get(MusicService.songPosition).getArtisteName());
        bigViews.setTextViewText(R.id.status_bar_artist_name, MusicService.songs.get(MusicService.songPosition).getArtisteName());

        //singles don't show the album name
        if (MusicService.songs.get(MusicService.songPosition).getAlbumName() != null && !MusicService.songs.get(MusicService.songPosition).getAlbumName().endsWith("- Single") &&
                !MusicService.songs.get(MusicService.songPosition).getAlbumName().endsWith("-Single")) {

            bigViews.setTextViewText(R.id.status_bar_album_name, MusicService.songs.get(MusicService.songPosition).getAlbumName());

        }

        if (platformVersion >= Build.VERSION_CODES.JELLY_BEAN) {

            status = new NotificationCompat.Builder(this).setVisibility(Notification.VISIBILITY_PUBLIC).build();

        }

        status.contentView = views;

        if (platformVersion >= Build.VERSION_CODES.JELLY_BEAN) {

            status.bigContentView = bigViews;

        }

        // Without FLAG_AUTO_CANCEL, tapping the paused notification opens the app but leaves the
        // notification in place.
        status.flags = Notification.FLAG_ONGOING_EVENT;
        status.icon = R.drawable.mymusic_ic_launcher_notif;
        status.contentIntent = pendingMainActivity;

        NotificationTarget notificationTarget = new NotificationTarget(this, views, R.id.status_bar_icon, status, 101);
        NotificationTarget bigNotificationTarget = new NotificationTarget(this, bigViews, R.id.status_bar_album_art,  status, 101);

        Glide.with(this)
                .load(MusicService.songs.get(MusicService.songPosition).getServerImageUrl())
                .asBitmap()
                .into(notificationTarget);

        Glide.with(this)
                .load(MusicService.songs.get(MusicService.songPosition).getServerImageUrl())
                .asBitmap()
                .into(bigNotificationTarget);

        // Keeps the service in the foreground while paused, so the controls stay available.
        startForeground(101, status);

    }

    //binds and starts the music service if not done yet
    @Override
    public void onStart(Intent intent, int startId) {

        // Uses the same playIntent null check as onCreate, so binding and starting happen at most
        // once per instance.
        super.onStart(intent, startId);

        if(playIntent == null) {

            playIntent = new Intent(this, MusicService.class);

            try {

                // Depends on musicConnection, which onCreate creates; binding and starting sit in
                // separate try blocks so a failed bind still tries to start the service.
                bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);

            } catch (Exception e) {

                Log.e("Music Service", "Couln't make binding call");

            }

            try {

                startService(playIntent);

            } catch (Exception e) {

                Log.e("Music Service", "Couldn't start service");

            }

        }

    }

}

/*
 * Central set of JSON keys, log tags, option codes and shared resources for talking to the music
 * API. Most members are compile-time String and int constants, which are copied into each class
 * that uses them, so changing one means rebuilding those classes. The other members are the API
 * root, the asset manager, three typefaces and two date formats. They are built once, in order,
 * when the class is first initialized, and that step reads the application context from the
 * Facebook SDK, so the SDK must already hold it by then.
 */
package ng.com.mymusic.android.Models;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.facebook.FacebookSdk;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ApiData {


    /**
     * The same small and large key strings serve both album art and cover image URL sets.
     */
    public static  final String API_URL_ALBUM_ART_SMALL = "small";
    public static  final String API_URL_ALBUM_ART_LARGE = "large";
    public static  final String API_URL_COVER_IMAGE_SMALL = "small";
    public static  final String API_URL_COVER_IMAGE_LARGE = "large";
    public static final String API_HOME_URL = "https://www.streaming.example";
    /**
     * Read from the mymusic.api.root system property once, at class initialization, falling back
     * to the fixed address; setting the property later has no effect. As it is not a compile-time
     * constant, reading it triggers the whole static initialization below.
     */
    public static final String API_ROOT_URL = System.getProperty("mymusic.api.root", "https://test.services.streaming.example/api/v1");
    public static final String API_ROOT_PAYLOAD = "data";
    //Album
    public static final String API_ALBUM_PAYLOAD = "album";
    /**
     * Key names are relative to their payload object, which is why several ID constants share the
     * value id.
     */
    public static final String API_ALBUM_ID = "id";
    public static final String API_ALBUM_NAME = "name";
    public static final String API_ALBUM_RELEASE_DATE = "releaseDate";
    public static final String API_COVER_IMAGE_URLS = "coverImageUrls";
    //Artiste
    public static final String API_ARTISTE_PAYLOAD = "artist";
    public static final String API_ARTISTE_ID = "id";
    public static final String API_ARTISTE_NAME = "name";
    public static final String API_ARTISTE_PHOTO_URL = "profilePic";
    public static final String API_ARTISTE_BANNER_URL = "artistBanner";
    //Record Label
    public static final String API_RECORD_LABEL_PAYLOAD = "recordLabel";
    public static final String API_RECORD_LABEL_NAME = "name";
    //Track
    public static final String API_TRACK_PAYLOAD = "track";
    public static final String API_TRACK_ID = "id";
    public static final String API_TRACK_NAME = "name";
    public static final String API_TRACK_RELEASE_DATE = "releaseDate";
    public static final String API_AUDIO_URLS = "audioUrls";
    //Ad
    public static final String API_AD_ID = "id";
    public static final String API_AD_AUDIO_URL = "audioUrl";
    public static final String API_AD_BANNER_URL = "bannerUrl";
    //Audio Url Results
    public static final String API_SERVER_TRACK_NAME = "full";
    public static final String API_PREVIEW_TRACK_NAME = "preview";


    public static final String API_SONG_LIST_ID = "list_id";

    /**
     * Canned user response in the shape the user keys below describe. A data object holds the user
     * fields, a subscriptions array of entries with type, expiry and active flag, and settings,
     * account and card objects.
     */
    public static final String API_USER_MOCK_DATA = "{\n" +
            "  \"data\": {\n" +
            "    \"id\": 724,\n" +
            "    \"email\": \"jane.doe@mail.example\",\n" +
            "    \"fullName\": \"Jane Doe\",\n" +
            "    \"profilePic\": \"https://profile.example/profile.jpg\",\n" +
            "    \"subscriptions\": [\n" +
            "      {\n" +
            "        \"type\": {\n" +
            "          \"name\": \"monthly\",\n" +
            "          \"cost\": 500,\n" +
            "          \"currency\": {\n" +
            "            \"code\": \"EUR\"\n" +
            "          }\n" +
            "        },\n" +
            "        \"expires\": \"2018-01-26T00:00:00+01:00\",\n" +
            "        \"isActive\": true\n" +
            "      },\n" +
            "      {\n" +
            "        \"type\": {\n" +
            "          \"name\": \"monthly\",\n" +
            "          \"cost\": 500,\n" +
            "          \"currency\": {\n" +
            "            \"code\": \"EUR\"\n" +
            "          }\n" +
            "        },\n" +
            "        \"expires\": \"2018-02-26T00:00:00+01:00\",\n" +
            "        \"isActive\": true\n" +
            "      }\n" +
            "    ],\n" +
            "    \"settings\": {\n" +
            "      \"autoRenew\": true\n" +
            "    },\n" +
            "    \"account\": {\n" +
            "      \"accountBalance\": 0,\n" +
            "      \"currency\": {\n" +
            "        \"code\": \"EUR\"\n" +
            "      }\n" +
            "    },\n" +
            "    \"card\": {\n" +
            "      \"type\": \"visa DEBIT\",\n" +
            "      \"last4Digits\": 4081\n" +
            "    }\n" +
            "  }\n" +
            "}";

    public static final String API_STATUS_PAYLOAD = "status";
    public static final String API_CARD_PAYLOAD = "card";
    public static final String API_CARD_TYPE = "type";
    public static final String API_CARD_LAST_4_DIGITS = "last4Digits";

    public static  final String API_USER_PAYLOAD = "user";
    public static  final String API_USER_ID = "id";
    public static  final String API_USER_EMAIL = "email";
    public static  final String API_USER_FULL_NAME = "fullName";
    public static  final String API_USER_PROFILE_PIC = "profilePic";
    public static  final String API_USER_PLAYLIST_NAME = "playlistName";

    /**
     * Each subscription entry nests a type object carrying name, cost and a currency object with
     * its code, alongside the expiry and active status.
     */
    public static  final String API_SUBCRIPTIONS_PAYLOAD = "subscriptions";
    public static  final String API_SUBSCRIPTION_ID = "id";
    public static  final String API_SUBSCRIPTION_TYPE_PAYLOAD = "type";
    public static  final String API_SUBSCRIPTION_TYPE_NAME = "name";
    public static  final String API_SUBSCRIPTION_COST = "cost";
    public static  final String API_SUBSCRIPTION_DISPLAY_COST = "displayCost";
    public static  final String API_CURRENCY_PAYLOAD = "currency";
    public static  final String API_CURRENCY_CODE = "code";
    public static  final String API_SUBSCRIPTION_CREATED_DATE = "created";
    public static  final String API_SUBSCRIPTION_EXPIRES_DATE = "expires";
    public static  final String API_SUBSCRIPTION_ACTIVE_STATUS = "isActive";


    public static  final String API_SETTINGS_PAYLOAD = "settings";
    public static  final String API_SETTINGS_SUBSCRIPTION_AUTO_RENEWAL = "autoRenew";

    /**
     * The account object holds a balance and a currency object read with the same currency keys as
     * subscriptions.
     */
    public static  final String API_ACCOUNT_PAYLOAD = "account";
    public static  final String API_ACCOUNT_BALANCE = "accountBalance";
    public static  final String API_ACCOUNT_DISPLAY_BALANCE = "displayBalance";
    public static  final String API_ACCOUNT_CREATION_DATE = "dateCreated";
    public static  final String API_ACCOUNT_LAST_UPDATE_DATE = "lastUpdated";

    public static  final String API_PLAYLIST_POST_SONG_ID = "trackId";
    public static  final String API_PLAYLIST_POST_PLAYLIST_ID = "playlistId";

    /**
     * API_PLAYLIST_ID and API_PLAYLIST_USER_ID share the key id, and API_PLAYLIST_IMAGE and
     * API_PLAYLIST_IMAGE_URL share playlistImage, so either name in a pair reads the same field.
     */
    public static  final String API_PLAYLIST_ID = "id";
    public static  final String API_PLAYLIST_USER_ID = "id";
    public static  final String API_PLAYLIST_NAME = "name";
    public static  final String API_PLAYLIST_CREATION_DATE = "creationDate";
    public static  final String API_PLAYLIST_IMAGE = "playlistImage";
    public static  final String API_PLAYLIST_TRACKS_COUNT = "tracksCount";

    public static  final String API_PLAYLIST_IMAGE_URL = "playlistImage";
    public static  final String API_FIREBASE_TOKEN = "token";
    public static  final String API_DATA_PAYLOAD = "data";

    public static final String API_STREAM_TRACK_ID = "trackId";
    public static  final String API_PAYMENT_PAYSTACK_REFERENCE = "paystackReference";

    public static  final String API_PAYMENT_SUBSCRIPTION_ID = "subscriptionId";
    public static  final String API_PAYMENT_TYPE = "paymentType";

    public static  final String API_PAYMENT_CARD_PIN = "";
    public static  final String API_PAYMENT_CARD_PHONE = "";
    public static  final String API_PAYMENT_CARD_NUMBER = "card_number";
    public static  final String API_PAYMENT_CARD_CVV = "card_cvv";
    public static  final String API_PAYMENT_CARD_EXPIRY_MONTH = "card_expiry_month";
    public static  final String API_PAYMENT_CARD_EXPIRY_YEAR = "card_expiry_year";
    public static  final String API_PAYMENT_CARD_OTP = "";
    public static  final String API_PAYMENT_REFERENCE = "";
    public static  final String API_STREAM_DURATION = "duration";

    /**
     * Log tags for card charging, subscription, user playlist and voucher posting output.
     */
    public static  final String LOG_CARD_CHARGE = "CHARGE CARD";
    public static  final String LOG_SUBSCRIPTION = "SUBSCRIPTION";
    public static  final String LOG_USER_PLAYLIST = "USER PLAYLIST";
    public static  final String LOG_VOUCHER_POST = "POST VOUCHER";

    /**
     * Login provider codes: 0 for Facebook, 1 for Google.
     */
    public static  final int LOGIN_FB = 0;
    public static  final int LOGIN_GOOGLE = 1;
    public static  final String TRIAL_ID = "trial";



    /**
     * Number of songs fetched per load step.
     */
    public static final int SONGS_TO_RETURN_PER_LOAD = 20;

    public static final String SONG_LOCATION  = "songbank";

    public static final String GSON_SONG  = "com.ng.mymusic.android.song.gson";
    public static final String GSON_PLAYLIST  = "com.ng.mymusic.android.playlist.gson";

    public static final String ARTISTE_NAME = "artisteName";
    public static final String ALBUM_NAME = "albumName";
    public static final String RECORD_LABEL_NAME = "recordLabelName";
    public static final String RELEASE_DATE = "releaseDate";
    public static final String COVER_URL_1 = "cover1";
    public static final String COVER_URL_2 = "cover2";
    public static final String ALBUM_ID = "albumID";
    /**
     * Needs the Facebook SDK to hold the application context already. If this line throws, class
     * initialization fails and every later use of ApiData throws NoClassDefFoundError.
     */
    public static final AssetManager assetManager = FacebookSdk.getApplicationContext().getAssets();
    /**
     * Each path is built as fonts/ plus the file name, for example fonts/proximanova_regular.ttf;
     * createFromAsset throws if that file is not among the app's assets.
     */
    public static final Typeface regularFont = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "proximanova_regular.ttf"));
    public static final Typeface lightFont = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "proximanova_light.ttf"));
    public static final Typeface boldFont = Typeface.createFromAsset(assetManager, String.format(Locale.US, "fonts/%s", "proximanova_bold.ttf"));
    /**
     * dateFormat writes year-month-day, a literal T, the time and a numeric zone offset such as
     * +0100. globalDateFormat writes a two-digit day and month and a four-digit year, separated by
     * dashes. Neither names a Locale, so the device default applies.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    public static final DateFormat globalDateFormat = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Playback order modes: 0 normal, 1 repeat, 2 shuffle.
     */
    public static final int NORMAL_TRACK = 0;
    public static final int REPEAT_TRACK = 1;
    public static final int SHUFFLE_TRACK = 2;
}

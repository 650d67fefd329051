/*
 * Shows the logged-in user's balance, plan name, plan cost and expiry date, and lets the user
 * subscribe, cancel auto-renew, add a missing email or redeem a voucher. onCreate sets the layout,
 * binds the views and the drawer, and creates the local user store. onResume draws from the stored
 * user first, then updateUser fetches a fresh user, stores it and redraws. Each server action
 * shows a blocking progress dialog and runs its request through App.runAsyncTask. It then posts
 * the result back with runOnUiThread and, on success, calls updateUser. currentUser is shared
 * state: refreshViews and addEmail set it, and onClick reads it.
 */
package ng.com.mymusic.android.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import ng.com.mymusic.android.App;
import ng.com.mymusic.android.Fragments.EmailCollectionDialog;
import ng.com.mymusic.android.Fragments.NavigationDrawerFragment;
import ng.com.mymusic.android.Fragments.SelectSubPopUpDialog;
import ng.com.mymusic.android.Fragments.VoucherDialog;
import ng.com.mymusic.android.Models.ApiData;
import ng.com.mymusic.android.Models.User;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.Networking.JSONGetter;
import ng.com.mymusic.android.Networking.JSONPoster;
import ng.com.mymusic.android.Networking.JSONPutter;
import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Views.TextViewLight;
import ng.com.mymusic.android.Views.TextViewRegular;

/**
 * Acts as the drawer's item callback and as the click listener for the subscribe button, which
 * refreshViews registers.
 */
public class SubscriptionActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        View.OnClickListener  {
    /**********************************
     * attributes
     **********************************/

    UserLocalStore userLocalStore;
    /**
     * Looked up by id in refreshViews rather than bound, and reset as the support action bar each
     * time the screen is redrawn.
     */
    Toolbar toolbar;
    /**
     * Looked up by id on every refreshViews call, like the toolbar.
     */
    TextViewRegular balanceTextView;

    //butter knife view binders
    @BindView(R.id.subscribe_btn)
    Button subButton;
    @BindView(R.id.sub_cancel_text)
    TextView subCancelText;
    @BindView(R.id.cancel_subscription_button)
    Button cancelSubButton;
    @BindView(R.id.user_sub_status_text_view)
    TextView subStatusTextView;
    @BindView(R.id.user_sub_cost_text_view)
    TextView subCostTextView;
    @BindView(R.id.user_sub_exp_date_text_view)
    TextView subExpiryDateTextView;
    /**
     * Opened and closed from the end edge by the hamburger button.
     */
    private DrawerLayout mDrawerLayout;
    private boolean mNaviFirstHit = true;

    /**
     * Null until the first refreshViews in onResume, so every path that reads it relies on
     * onResume having run.
     */
    User currentUser;
    /**
     * Only addEmail's dialog is kept here so that onStop can dismiss it; the other methods keep
     * their dialogs in locals.
     */
    MaterialDialog progress = null;


    /**********************************
     * methods
     **********************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The colour is applied only from Lollipop on, since setStatusBarColor needs API 21; the
        // inner check is stricter than the outer one.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
            }
        }
        setContentView(R.layout.activity_subscription);
        // Must follow setContentView so the bound ids exist in the inflated layout; it fills the
        // @BindView fields through the matching binding class.
        ButterKnife.bind(this);

        // Sets up navigation drawer
        final ImageButton menuButton = (ImageButton) findViewById(R.id.hamburger_menu);

        // The fragment takes the drawer layout in setUp so it can drive the same drawer the menu
        // button toggles.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ((NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer))
                .setUp(R.id.navigation_drawer, mDrawerLayout);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One button both opens and closes the drawer, depending on its current state at
                // the end edge.
                if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                    mDrawerLayout.closeDrawer(Gravity.END);
                } else {
                    mDrawerLayout.openDrawer(Gravity.END);
                }
            }
        });

        // Created before onResume runs, which refreshViews needs because it reads the logged-in
        // user from this store.
        userLocalStore = new UserLocalStore(this);
    }


    /**
     * Redraws every value from the stored user and registers the listeners again. It runs on each
     * onResume and after each stored update, so each pass replaces the earlier listeners.
     */
    private void refreshViews() {
        balanceTextView = (TextViewRegular) findViewById(R.id.user_balance_text_view);

        subButton.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Read again from the store on every call, so a user written by updateUser's storeUser
        // shows up here.
        currentUser = userLocalStore.getLoggedInUser();

        // A null value leaves the previous text in place; the field is not cleared.
        String bal = currentUser.getAccount().getBalance();
        if (bal != null) {
            balanceTextView.setText(bal);
        }
        String cost = currentUser.getSubscription().getType().getCost();
        if (cost != null) {
            subCostTextView.setText(cost);
        }
        String status = currentUser.getSubscription().getType().getName();
        if (status != null) {
            subStatusTextView.setText(status);
        } else {
            Log.d("JSON", "sub Status is null");

        }
        Date expDate = currentUser.getSubscription().getExpiryDate();
        if (expDate != null) {
            // A date earlier than now is red and any other date uses the accent colour. For
            // example, yesterday's expiry shows red and next month's shows the accent colour.
            if (expDate.before(Calendar.getInstance().getTime())) {
                subExpiryDateTextView.setTextColor(getResources().getColor(R.color.red));
            } else {
                subExpiryDateTextView.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            subExpiryDateTextView.setText(ApiData.globalDateFormat.format(expDate));

        } else {
            Log.d("JSON", "expiry date is null");

        }

        // Sets the behaviour for the back button on the active page(AKA going back )

        final ImageButton backButton = (ImageButton) findViewById(R.id.back_btn);
        // Back closes this screen and returns to whatever started it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        TextViewLight voucherTextView = (TextViewLight) findViewById(R.id.vocuher_text);

        // Yes calls cancelAutoRenew(false), which opens its own progress dialog; No only closes
        // the prompt.
        cancelSubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialDialog dialog = new MaterialDialog.Builder(SubscriptionActivity.this)
                        .positiveText("Yes")
                        .negativeText("No").onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                cancelAutoRenew(false);
                                dialog.dismiss();
                            }
                        })
                        .build();
                dialog.setTitle("Info");
                dialog.setContent("Are you want to cancel your subscription?");
                dialog.show();

            }
        });
        // The voucher text opens an entry dialog whose OK action checks the code before sending
        // it.
        voucherTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final VoucherDialog dialog = new VoucherDialog(SubscriptionActivity.this);

                dialog.setOnOkClickAction(new Runnable() {
                    @Override
                    public void run() {
                        String voucherCode = dialog.getEditTextContent();
                        if (voucherCode != null) {
                            // Only codes of three or more characters are sent. For example, "AB"
                            // gets the invalid toast and "ABC" goes to useVoucher; the dialog then
                            // closes in every case.
                            if (voucherCode.length() > 2) {
                                useVoucher(voucherCode);
                            } else {
                                Toast.makeText(SubscriptionActivity.this, "Sorry, that voucher is invalid", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(SubscriptionActivity.this, "that doesn't seem right, check the name again", Toast.LENGTH_SHORT).show();

                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
        // A plan name ending in "trial", in any case, always shows Subscribe, whether it is active
        // or not. A non-trial plan shows Subscribe when it is inactive or auto-renew is off. Only
        // an active non-trial plan with auto-renew on hides it, for example an active "Monthly"
        // plan with auto-renew on.
        if (currentUser.getSubscription().isActive() && (currentUser.getSubscription().getType().getName().toLowerCase().endsWith("trial"))) {
            subButton.setVisibility(View.VISIBLE);
        } else if (!currentUser.getSubscription().isActive() && (currentUser.getSubscription().getType().getName().toLowerCase().endsWith("trial"))) {
            subButton.setVisibility(View.VISIBLE);
        } else if ((!currentUser.getSubscription().isActive() && !(currentUser.getSubscription().getType().getName().toLowerCase().endsWith("trial")))
                || !currentUser.getSettings().getSubscriptionAutoRenew()) {
            subButton.setVisibility(View.VISIBLE);

        } else {
            subButton.setVisibility(View.GONE);

        }

        // Cancel shows only when auto-renew is on and the plan is active. An active trial with
        // auto-renew on therefore shows both buttons.
        if (currentUser.getSettings().getSubscriptionAutoRenew() && currentUser.getSubscription().isActive()) {
            cancelSubButton.setVisibility(View.VISIBLE);

        } else {
            cancelSubButton.setVisibility(View.GONE);
        }


    }

    /**
     * Sends the voucher off the main thread behind a dialog that cannot be dismissed, then reports
     * the outcome in a toast.
     */
    private void useVoucher(final String voucherCode) {

        final MaterialDialog progress = new MaterialDialog.Builder(this)
                .content("Validating...")
                .typeface(ApiData.lightFont, ApiData.regularFont)
                .cancelable(false)
                .progress(true, 0)
                .build();
        progress.show();

        App.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                JSONPoster poster = new JSONPoster(SubscriptionActivity.this);
                JSONGetter getter = new JSONGetter(SubscriptionActivity.this);

                // key: voucher applied, value: server responded
                Map.Entry<Boolean, Boolean> isSuccess = poster.postVoucher(voucherCode);

                // Key true shows the success toast and refetches the user. Key false with value
                // false means no server response, so the connection toast shows. Key false with
                // value true means the server refused the voucher.
                final boolean resultPair = isSuccess.getKey();
                final boolean responseStatus = isSuccess.getValue();
                // Toasts and views may only be touched on the main thread, so the result is handed
                // back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        if (resultPair) {
                            Toast.makeText(SubscriptionActivity.this, "Voucher Applied successfully", Toast.LENGTH_SHORT).show();

                            updateUser();
                        } else {
                            if (!responseStatus) {
                                Toast.makeText(SubscriptionActivity.this, "Check Internet Connection And Retry.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SubscriptionActivity.this, "Could not use this voucher", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * Sets auto-renew to autoRenew; the only caller passes false. On success the buttons are
     * swapped at once, before the refreshed user arrives.
     */
    private void cancelAutoRenew(final boolean autoRenew) {

        // Not cancelable, so the user cannot leave the dialog while the request is running.
        final MaterialDialog progress = new MaterialDialog.Builder(this)
                .content("Canceling...")
                .typeface(ApiData.lightFont, ApiData.regularFont)
                .cancelable(false)
                .progress(true, 0)
                .build();
        progress.show();

        App.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                JSONPutter putter = new JSONPutter(SubscriptionActivity.this);

                // A true result means the server accepted the new auto-renew setting.
                final boolean outCome = putter.setAutoRenew(autoRenew);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();

                        if (outCome) {
                            Toast.makeText(SubscriptionActivity.this, "Subscription Cancelled Successfully", Toast.LENGTH_SHORT).show();
                            // updateUser only starts an async fetch, so the buttons are swapped
                            // below at once. Its later refreshViews then recomputes both buttons
                            // from the server's data.
                            updateUser();
                            cancelSubButton.setVisibility(View.GONE);
                            subButton.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(SubscriptionActivity.this, "Could not Cancel Subscription", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * Auto-renew is turned on before the saved card is charged, and only the charge outcome picks
     * the toast and the refetch.
     */
    @SuppressLint("StaticFieldLeak")
    private void activateSub() {

        final MaterialDialog progress = new MaterialDialog.Builder(this)
                .content("Subscribing...")
                .typeface(ApiData.lightFont, ApiData.regularFont)
                .cancelable(false)
                .progress(true, 0)
                .build();
        progress.show();

        App.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                JSONPutter putter = new JSONPutter(SubscriptionActivity.this);
                putter.setAutoRenew(true);
                JSONPoster poster = new JSONPoster(SubscriptionActivity.this);
                final boolean outCome = poster.chargeExistingCard();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();

                        if (outCome) {
                            Toast.makeText(SubscriptionActivity.this, "Subscribed successfully", Toast.LENGTH_SHORT).show();
                            updateUser();
                        } else {
                            Toast.makeText(SubscriptionActivity.this, "Could not Subscribe", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                return null;
            }
        });

    }

    /**
     * Sends a partial user holding only the id and the new email. On success it reloads
     * currentUser and clicks Subscribe again, so onClick checks the email once more.
     */
    private void addEmail(final String email) {

        // Stored in the field rather than a local, so onStop can dismiss it if the screen stops
        // mid-request.
        progress = new MaterialDialog.Builder(this)
                .content("Adding Email...")
                .typeface(ApiData.lightFont, ApiData.regularFont)
                .cancelable(false)
                .progress(true, 0)
                .build();
        progress.show();

        App.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                JSONPutter putter = new JSONPutter(SubscriptionActivity.this);
                User partialMe = new User();
                partialMe.setId(currentUser.getId());
                partialMe.setEmail(email);
                final Boolean outCome = putter.updateUser(partialMe);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onStop may have dismissed the dialog already and cleared the field.
                        if (progress != null) {
                            progress.dismiss();
                        }
                        if (outCome) {
                            // Taken from the local store rather than the request, so onClick's
                            // email check sees whatever the store now holds.
                            currentUser = userLocalStore.getLoggedInUser();
                            Toast.makeText(SubscriptionActivity.this, "Added email successfully", Toast.LENGTH_SHORT).show();
                            subButton.callOnClick();

                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * Fetches the user from the server, stores it, then redraws the screen. A null result closes
     * the dialog while a network is available (the stored user stays shown); with no network the
     * dialog stays until Cancel.
     */
    @SuppressLint("StaticFieldLeak")
    private void updateUser() {

        // Back and outside taps are disabled, so the Cancel button is the only way the user can
        // close this dialog.
        final MaterialDialog progress = new MaterialDialog.Builder(SubscriptionActivity.this)
                .content("Updating")
                .typeface(ApiData.lightFont, ApiData.regularFont)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .negativeText("Cancel")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .progress(true, 0)
                .build();
        // A failure to show the dialog is logged and the fetch still goes ahead.
        try {
            progress.show();
        } catch (Exception ex) {
            Log.e("Dialog Error", "Could not create dialog : " + ex.getMessage());
        }

        // Kept in a final local so the cancel listener below can reach the running task.
        final AsyncTask task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                final User user = new JSONGetter(SubscriptionActivity.this).updateUser();
                SubscriptionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (user != null) {
                            // storeUser reports success. If it fails, the screen is not redrawn
                            // and the dialog stays open until Cancel.
                            if (userLocalStore.storeUser(user)) {
                                refreshViews();
                                progress.dismiss();
                            }
                        } else {
                            // no user though the network is up: stop (retrying at once stacked dialogs)
                            if (networkIsAvailable()) {
                                progress.dismiss();
                            }
                        }
                    }
                });
                return null;
            }
        };

        // If the dialog is cancelled, the fetch task is cancelled too, with interruption allowed.
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                task.cancel(true);
            }
        });
        App.runAsyncTask(task);
    }


    /**
     * Positions 0 and 2 both open the home screen, with isAlbum set only for 2. Position 1 opens
     * search, 3 opens settings, and any other position does nothing.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // The first call comes from the drawer's own creation and is ignored, as on the other
        // screens.
        if (mNaviFirstHit) {
            mNaviFirstHit = false;
        } else if (position == 0 || position == 2) {
            Intent intent = new Intent(this, HomeActivity.class);
            // Together with SINGLE_TOP, this reuses an existing home screen and drops the
            // activities above it instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("isAlbum", position == 2);
            startActivity(intent);
        } else if (position == 1) {
            startActivity(new Intent(this, SearchActivity.class));
        } else if (position == 3) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
    }

    /**
     * The stored data is drawn first so the screen fills at once, and this also sets currentUser
     * before any click. The server fetch then replaces it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshViews();
        updateUser();

    }

    /**
     * Dismissing here keeps addEmail's dialog from outliving the window. Nulling the field makes
     * addEmail's callback skip its own dismiss.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }


    @Override
    public void onClick(View view) {
        // Only the subscribe button registers this listener, so the switch has one case.
        switch (view.getId()) {
            case R.id.subscribe_btn:
                // The email counts as missing when it is null or its trimmed text is the word
                // "null", for example " null ".
                if (currentUser.getEmail() == null || (currentUser.getEmail().trim().equals("null"))) {
                    final EmailCollectionDialog dialog = new EmailCollectionDialog(SubscriptionActivity.this);

                    dialog.setOnOkClickAction(new Runnable() {
                        @Override
                        public void run() {
                            String emailAddress = dialog.getEditTextContent();
                            if (emailAddress != null) {
                                // Checks run in order: null input, then the email pattern, then
                                // the dialog's checkMatch. Only when all three pass is the trimmed
                                // address sent.
                                if (Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
                                    if (dialog.checkMatch()) {
                                        dialog.dismiss();
                                        addEmail(emailAddress.trim());
                                    } else {
                                        Toast.makeText(SubscriptionActivity.this, "Sorry, Emails don't match, check and try again", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(SubscriptionActivity.this, "Sorry, that email is invalid", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(SubscriptionActivity.this, "That doesn't seem right, check the name again", Toast.LENGTH_SHORT).show();

                            }
                            // The dialog closes after every outcome, including the rejected ones,
                            // so a retry starts again from the Subscribe button.
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // With an email present, the user goes straight to choosing a plan.
                    // Tapping a saved card in the plan flow charges it here.
                    SelectSubPopUpDialog dialog = new SelectSubPopUpDialog(SubscriptionActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            activateSub();
                        }
                    });
                    dialog.show();
                }
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. A missing
     * ConnectivityManager counts as offline.
     */
    private boolean networkIsAvailable() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connManager != null) {
            networkInfo = connManager.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnected();
    }
}

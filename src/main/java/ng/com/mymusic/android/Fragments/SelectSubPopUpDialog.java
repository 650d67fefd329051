/*
 * Pop-up that fetches the subscription plans, lists them and starts payment for the one the user
 * picks. The constructor binds the views and the close button. onCreate, which runs when the
 * dialog is first shown, loads the logged-in user, attaches an adapter over the shared
 * subscriptions list and starts the fetch. The fetch runs in the background and posts its result
 * to the UI thread, where it fills the list or shows the empty message. Picking a plan closes this
 * dialog and goes either to SubPopUpDialog, when a saved card exists, or straight to
 * PaymentActivity.
 */
package ng.com.mymusic.android.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ng.com.mymusic.android.Activities.PaymentActivity;
import ng.com.mymusic.android.Adapters.CustomSubListAdapter;
import ng.com.mymusic.android.App;
import ng.com.mymusic.android.Models.MyMusicSubscription;
import ng.com.mymusic.android.Models.User;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.Networking.JSONGetter;
import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Views.TextViewRegular;

public class SelectSubPopUpDialog extends Dialog {

    Button subButton;
    UserLocalStore userLocalStore;
    private Runnable mRunnable;
    ImageView cardTypeImageView;
    EditText editText;
    private Activity mContext;
    private CardView cardViewContainer;
    private ImageButton skipContainer;
    private ListView listView;
    private CustomSubListAdapter subscriptionsAdapter;
    private TextView costText;
    private TextView subText;
    private TextView lastDigits;
    private TextView noSubTextView ;
    private List<MyMusicSubscription> subscriptions;
    private TextView textView;
    private ProgressBar progressBar;


    public SelectSubPopUpDialog(@NonNull Activity context, Runnable mRunnable) {
        super(context);
        this.mRunnable = mRunnable;
        setContentView(R.layout.subscription_types_dialog_layout);
        // Lets the window wrap its content in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        skipContainer = (ImageButton) findViewById(R.id.cancel_button);
        listView = (ListView) findViewById(R.id.subscription_list);
        progressBar = (ProgressBar) findViewById(R.id.sub_loading_progress);
        // Cast to the app's TextViewRegular but stored as a plain TextView.
        noSubTextView = (TextViewRegular) findViewById(R.id.no_sub_text_view);

        skipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userLocalStore = new UserLocalStore(mContext);
        // The user is read once here and captured by the item handler, so a card saved after the
        // dialog opens is not seen.
        final User user = userLocalStore.getLoggedInUser();
        subscriptions = new ArrayList<>();
        // The adapter and the click handler share one list object, so a tapped position indexes
        // the plan shown at that row.
        subscriptionsAdapter = new CustomSubListAdapter(mContext, subscriptions);
        listView.setAdapter(subscriptionsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes this dialog before opening the next step.
                SelectSubPopUpDialog.this.dismiss();


                // A saved card counts only when its number is longer than two characters. Then the
                // card dialog opens (its "new card" with this payment); otherwise payment starts with
                // the picked plan's id and cost.
                Intent intent = new Intent(mContext, PaymentActivity.class);
                intent.putExtra("subscriptionId", subscriptions.get(position).getId());
                intent.putExtra("cost", Integer.valueOf(subscriptions.get(position).getCost()));
                if(user.getCard() != null && user.getCard().getNumber() != null && user.getCard().getNumber().length() > 2){
                    new SubPopUpDialog(mContext, true, user.getCard(), mRunnable, intent).show();
                } else {
                    mContext.startActivity(intent);
                }


            }
        });
        refreshSubscriptionsFromApi();
    }

    @SuppressLint("StaticFieldLeak")
    private void refreshSubscriptionsFromApi() {
        // Hides any earlier empty message and shows the spinner until the fetch returns.
        noSubTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        final JSONGetter jsonGetter = new JSONGetter(mContext);
        App.runAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Runs on the background thread; the views are touched only inside
                    // runOnUiThread.
                    final List<MyMusicSubscription> finalSubscriptions = jsonGetter.getSubscriptions();
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.GONE);
                            // A null result and an empty list both end with the empty message;
                            // only the empty list also shows a toast.
                            if (finalSubscriptions == null) {
                                noSubTextView.setVisibility(View.VISIBLE);
                            } else {
                                if (finalSubscriptions.size() == 0) {
                                    Toast.makeText(mContext, "No Subscriptions to Display", Toast.LENGTH_SHORT).show();
                                    noSubTextView.setVisibility(View.VISIBLE);
                                } else {
                                    // Plans are appended to the existing list, and a new adapter
                                    // over that list is set so the list view redraws.
                                    SelectSubPopUpDialog.this.subscriptions.addAll(finalSubscriptions);
                                    subscriptionsAdapter = new CustomSubListAdapter(mContext, SelectSubPopUpDialog.this.subscriptions);
                                    listView.setAdapter(subscriptionsAdapter);
                                }
                            }
                        }
                    });

                } catch (Exception e) {
                    // String.valueOf keeps the log call working when the exception message is
                    // null.
                    Log.d("SelectSub", String.valueOf(e.getMessage()));
                    // As with no plans: the spinner stops and the empty message shows.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            noSubTextView.setVisibility(View.VISIBLE);
                        }
                    });
                }
                return null;
            }
        });
    }

}

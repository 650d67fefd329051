package ng.com.mymusic.android;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import apiserver.ApiServer;
import ng.com.mymusic.android.Activities.PaymentActivity;
import ng.com.mymusic.android.Activities.SubscriptionActivity;
import ng.com.mymusic.android.Models.ApiData;
import ng.com.mymusic.android.Models.User;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.Views.CreditCardEditText;
import ng.com.mymusic.android.Views.ExpirationDateEditText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J19 (the subscription account), J20 (paying by card) and the card rules the payment rests on. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    /** J19: a paid user with auto-renew and no e-mail on file: the account shows, a voucher is
     * refused, auto-renew is cancelled, then the e-mail is asked (twice: the first pair differs)
     * and a plan opens the payment with its id and cost. */
    @Test
    public void subscriptionAccount() {
        String id = Host.signIn("19001", "Uche Eze").getId();
        Host.subscribe(id);
        server.user(id).autoRenew = true;
        server.user(id).email = null;
        SubscriptionActivity activity = Host.launch(SubscriptionActivity.class, null);
        assertEquals("NGN 0", text(activity.findViewById(R.id.user_balance_text_view)));
        assertEquals("Monthly", text(activity.findViewById(R.id.user_sub_status_text_view)));
        assertEquals("NGN 500", text(activity.findViewById(R.id.user_sub_cost_text_view)));
        assertEquals(ApiData.globalDateFormat.format(server.user(id).expires),
                text(activity.findViewById(R.id.user_sub_exp_date_text_view)));
        assertEquals(View.GONE, activity.findViewById(R.id.subscribe_btn).getVisibility());

        activity.findViewById(R.id.vocuher_text).performClick();
        ok(fill(ShadowDialog.getLatestDialog(), R.id.create_playlist_edittext, "GIFT-2018"));
        assertEquals("Could not use this voucher", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.cancel_subscription_button).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Host.settle();
        assertFalse(server.user(id).autoRenew);
        assertEquals(View.GONE, activity.findViewById(R.id.cancel_subscription_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subscribe_btn).getVisibility());

        activity.findViewById(R.id.subscribe_btn).performClick();
        ok(fill(fill(ShadowDialog.getLatestDialog(), R.id.email_edittext, "uche@mail.example"),
                R.id.email_confirm_edittext, "uche@mail.exampel"));
        assertEquals("Sorry, Emails don't match, check and try again", ShadowToast.getTextOfLatestToast());
        assertNull(server.user(id).email);
        activity.findViewById(R.id.subscribe_btn).performClick();
        ok(fill(fill(ShadowDialog.getLatestDialog(), R.id.email_edittext, "uche@mail.example"),
                R.id.email_confirm_edittext, "uche@mail.example"));
        assertEquals("uche@mail.example", server.user(id).email);

        pickPlan(1);
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals("2", payment.getStringExtra("subscriptionId"));
        assertEquals(500, payment.getIntExtra("cost", 0));
    }

    /** J20: number, expiry and CVV fill the preview (the number's last digit too) and the type;
     * Pay before the expiry is complete does nothing; then the charge is declined, shown, and the
     * user stays unsubscribed. */
    @Test
    public void payByCard() {
        String id = Host.signIn("20001", "Ngozi Ade").getId();
        PaymentActivity activity = Host.launch(PaymentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PaymentActivity.class).putExtra("subscriptionId", "2").putExtra("cost", 500));
        type(activity.findViewById(R.id.card_number_edit_text), "4084084084084081");
        assertEquals("4084084084084081", text(activity.findViewById(R.id.card_number_text_view)));
        assertEquals("Visa", text(activity.findViewById(R.id.card_type_text_view)));
        type(activity.findViewById(R.id.card_cvv_edit_text), "408");
        assertEquals("408", text(activity.findViewById(R.id.card_cvv_text_view)));
        type(activity.findViewById(R.id.expiry_date_edit_text), "12/");
        activity.findViewById(R.id.pay_btn).performClick();
        Host.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1).substring(2);
        type(activity.findViewById(R.id.expiry_date_edit_text), year);
        assertEquals("12/" + year, text(activity.findViewById(R.id.expiry_date_text_view)));

        activity.findViewById(R.id.pay_btn).performClick();
        Host.settle();
        assertEquals("Error : Payment declined", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("free", server.user(id).type.get("id").getAsString());
    }

    /** The user can't be fetched while the network is up (the server doesn't know the id): one
     * "Updating" dialog, closed, and no retry stacking more. */
    @Test
    public void failedRefreshStops() {
        User user = Host.signIn("19002", "Femi Ola");
        user.setId("unknown");
        new UserLocalStore(RuntimeEnvironment.getApplication()).storeUser(user);
        Host.launch(SubscriptionActivity.class, null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The screen stopped while the e-mail is being saved: the save still ends as it should. */
    @Test
    public void stoppedWhileAddingEmail() {
        String id = Host.signIn("19004", "Kemi Bello").getId();
        server.user(id).email = null;
        ActivityController<SubscriptionActivity> screen = Robolectric.buildActivity(SubscriptionActivity.class).setup();
        Host.settle();
        screen.get().findViewById(R.id.subscribe_btn).performClick();
        fill(fill(ShadowDialog.getLatestDialog(), R.id.email_edittext, "kemi@mail.example"),
                R.id.email_confirm_edittext, "kemi@mail.example").findViewById(R.id.dialogButtonOk).performClick();
        screen.pause().stop();
        Host.settle();
        assertEquals("kemi@mail.example", server.user(id).email);
        assertEquals("Added email successfully", ShadowToast.getTextOfLatestToast());
    }

    /** With a saved card a plan offers it (with its brand's logo): "new card" opens the payment with the plan's id and
     * cost; tapping the card subscribes with it, which the server refuses, and that shows. */
    @Test
    public void savedCard() {
        Host.signIn("19003", "Bola Aina");
        SubscriptionActivity activity = Host.launch(SubscriptionActivity.class, null);
        saveCard();
        activity.findViewById(R.id.subscribe_btn).performClick();
        Host.settle();
        Dialog card = pickPlan(0);
        assertEquals("4081", text(card.findViewById(R.id.lastdigits)));
        assertEquals(R.drawable.visa_logo, shadowOf(((ImageView) card.findViewById(R.id.card_type_image_view))
                .getDrawable()).getCreatedFromResId());
        card.findViewById(R.id.new_card_btn).performClick();
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", payment.getStringExtra("subscriptionId"));
        assertEquals(200, payment.getIntExtra("cost", 0));

        activity.findViewById(R.id.subscribe_btn).performClick();
        Host.settle();
        pickPlan(0).findViewById(R.id.card_view_container).performClick();
        Host.settle();
        assertEquals("Could not Subscribe", ShadowToast.getTextOfLatestToast());
    }

    /** The card rules as PaymentActivity's views apply them: brand from the first digits, valid
     * only with a length the brand issues and a right Luhn sum; an expiry valid only as a real
     * month, this one or later. */
    @Test
    public void cardRules() {
        Host.signIn("20002", "Tunde Ojo");
        PaymentActivity activity = Host.launch(PaymentActivity.class, null);
        CreditCardEditText number = activity.findViewById(R.id.card_number_edit_text);
        TextView brand = activity.findViewById(R.id.card_type_text_view);
        String[][] cards = {
                {"5060990000000000001", "Verve", "true"},
                {"6500270000000001", "Verve", "true"},
                {"2720000000000005", "Mastercard", "true"},
                {"5100000000000000003", "Mastercard", "false"},
                {"4000000000006", "Visa", "true"},
                {"400000000000006", "Visa", "false"},
                {"4000000000007", "Visa", "false"},
                {"6011000000000004", "", "false"}};
        for (String[] card : cards) {
            number.setText(card[0]);
            assertEquals(card[0], card[1], text(brand));
            assertEquals(card[0], Boolean.parseBoolean(card[2]), number.isValid());
        }

        ExpirationDateEditText expiry = activity.findViewById(R.id.expiry_date_edit_text);
        Calendar now = Calendar.getInstance();
        Calendar lastMonth = (Calendar) now.clone();
        lastMonth.add(Calendar.MONTH, -1);
        String nextYear = String.format("%02d", (now.get(Calendar.YEAR) + 1) % 100);
        String[][] dates = {
                {String.format("%1$tm/%1$ty", now), "true"},
                {String.format("%1$tm%1$ty", lastMonth), "false"},
                {"13/" + nextYear, "false"},
                {"00/" + nextYear, "false"},
                {"1/" + nextYear, "false"}};
        for (String[] date : dates) {
            expiry.setText(date[0]);
            assertEquals(date[0], Boolean.parseBoolean(date[1]), expiry.isValid());
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void type(View field, String text) {
        for (char c : text.toCharArray()) {
            ((TextView) field).append(String.valueOf(c));
        }
    }

    private static Dialog fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
        return dialog;
    }

    private static void ok(Dialog dialog) {
        dialog.findViewById(R.id.dialogButtonOk).performClick();
        Host.settle();
    }

    /** Taps a plan of the list shown (Weekly, Monthly); answers the dialog shown next, if any. */
    private static Dialog pickPlan(int position) {
        ListView plans = ShadowDialog.getLatestDialog().findViewById(R.id.subscription_list);
        assertEquals("Monthly", text(plans.getAdapter().getView(1, null, plans).findViewById(R.id.sub_name_text_view)));
        plans.performItemClick(null, position, position);
        return ShadowDialog.getLatestDialog();
    }

    /** A card saved with the stored user, as the user object keeps it. */
    private static void saveCard() {
        UserLocalStore store = new UserLocalStore(RuntimeEnvironment.getApplication());
        Gson gson = new Gson();
        JsonObject user = gson.toJsonTree(store.getLoggedInUser()).getAsJsonObject();
        user.add("card", gson.fromJson("{\"type\":\"visa\",\"lastDigits\":\"4081\",\"number\":\"4081\"}", JsonObject.class));
        store.storeUser(gson.fromJson(user, User.class));
    }
}

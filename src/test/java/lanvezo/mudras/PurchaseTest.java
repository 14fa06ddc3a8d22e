/*
 * Drives both purchase paths against the local server. The Play billing answer is set with
 * PlayBilling.answerPaid. The YooKassa flow runs through the consent dialog, account chooser,
 * server prices and product choice to the payment, and a pending payment adds a confirmation
 * screen followed by a status request. server.answer sets the status and method the server
 * returns, and it must be called before the step that reads them. Background requests are awaited
 * with waitFor, and outcomes are read from toasts, the full_version flag, preferences and the
 * payments the server recorded.
 */
package lanvezo.mudras;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import billing.PlayBilling;

public class PurchaseTest extends AppDriver {

    // Taps a full-version-only mudra, which offers DialogPaymentMethod.
    DialogPaymentMethod offer() {
        // Taps the mudras row only when that list is not already showing, so offer can be called
        // twice in one test.
        if (activity.listView.getAdapter() != activity.menuMudrasAdapter) {
            tap("Мудры");
        }
        tap("Мудра неба");
        return dialog(DialogPaymentMethod.class);
    }

    // YooKassa, consent, the account; then the app asks the server for prices.
    void askPrices() {
        // button7 starts the YooKassa path and button6 the Play one.
        click(offer(), R.id.button7);
        press(dialog(DialogSoglasie.class), BUTTON_POSITIVE);
        chooseAccount(MainActivity.REQUEST_ACCOUNT_BUY);
    }

    // The system's account chooser, as the host hands its result back.
    void chooseAccount(int requestCode) {
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, chooser.requestCode);
        // receiveResult feeds onActivityResult with the account name, as the chooser would.
        shadowOf(activity).receiveResult(chooser.intent, RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));
    }

    DialogSelectProduct selectProduct() throws InterruptedException {
        askPrices();
        // The prices arrive from a background request, and the product dialog appears only after
        // the server has answered.
        waitFor(() -> dialog(DialogSelectProduct.class) != null);
        return dialog(DialogSelectProduct.class);
    }

    boolean toast(String text) {
        // Only the latest toast is compared.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    // The 3-D Secure or SberPay screen the app started, after the payment came back pending.
    IntentForResult confirmation() throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult confirmation = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CONFIRM, confirmation.requestCode);
        // The confirmation URL is built from the server's address and the payment id that the app
        // stored through getId.
        assertEquals(server.url + "/confirm/" + activity.id_payment, confirmation.intent.getDataString());
        return confirmation;
    }

    @Test
    public void googlePlayAnswersUnpaidUnlessTheTestSetsItPaid() {
        click(offer(), R.id.button6);
        // With the default unpaid answer, the flag stays off and the not-paid toast shows.
        assertFalse(MainActivity.full_version);
        assertTrue(toast(activity.getString(R.string.pay_not_complete)));
        PlayBilling.answerPaid(true);
        click(offer(), R.id.button6);
        assertTrue(MainActivity.full_version);
        // A paid answer sets the flag and saves it under the full_version_yookassa key.
        assertTrue(activity.settings.getBoolean("full_version_yookassa", false));
    }

    @Test
    public void yookassaPaymentIsCanceledByDefaultAndTheAppStaysLimited() throws InterruptedException {
        DialogSelectProduct dialog = selectProduct();
        assertEquals("user@example.com", text(dialog, R.id.textView18));
        assertEquals("199 RUB - на 6 месяцев", text(dialog, R.id.button2));
        assertEquals("299 RUB - на 1 год", text(dialog, R.id.button3));
        click(dialog, R.id.button3);
        waitFor(() -> toast("Ошибка, платеж отменен"));
        // The chosen one-year product (button3) was sent with amount "299", which the server
        // recorded at index 1.
        assertEquals("299", server.payments.values().iterator().next()[1]);
        assertFalse(MainActivity.full_version);
        // A canceled payment is never posted to the server.
        assertTrue(server.inserted.isEmpty());
    }

    @Test
    public void succeededYookassaPaymentOpensTheFullVersionAndIsPosted() throws InterruptedException {
        server.answer("succeeded", "bank_card");
        click(selectProduct(), R.id.button4);
        waitFor(() -> !server.inserted.isEmpty());
        assertTrue(MainActivity.full_version);
        // button4 is the forever product, posted with value 990.
        assertTrue(server.inserted.get(0).contains("\"value\":\"990\""));
    }

    @Test
    public void pendingBankCardPaymentIsConfirmedThenAskedForAgain() throws InterruptedException {
        server.answer("pending", "bank_card");
        click(selectProduct(), R.id.button2);
        IntentForResult confirmation = confirmation();
        // The answer switches before the confirmation screen returns, so the status request sees
        // "succeeded".
        server.answer("succeeded", "bank_card");
        shadowOf(activity).receiveResult(confirmation.intent, RESULT_OK, null);
        waitFor(() -> !server.inserted.isEmpty());
        assertTrue(MainActivity.full_version);
    }

    @Test
    public void declinedSberPayPaymentLeavesTheAppLimited() throws InterruptedException {
        server.answer("pending", "sberbank");
        click(selectProduct(), R.id.button2);
        IntentForResult confirmation = confirmation();
        assertEquals("sberbank", confirmation.intent.getStringExtra("payment_method_type"));
        server.answer("canceled", "sberbank");
        // Even a cancelled confirmation makes the app ask for the status, and "canceled" leads to
        // the declined toast.
        shadowOf(activity).receiveResult(confirmation.intent, RESULT_CANCELED, null);
        waitFor(() -> toast("Платеж отклонен"));
        assertFalse(MainActivity.full_version);
    }

    @Test
    public void unknownPackageOrServerDownShowTheErrorAndNoPrices() throws InterruptedException {
        // With no prices for the package, and again with the server stopped, the same error toast
        // shows and no product dialog opens.
        server.prices.clear();
        askPrices();
        waitFor(() -> toast("Техническая ошибка, или нет интернета"));
        // Without the reset, the first error toast would already match the second wait.
        ShadowToast.reset();
        server.stop();
        askPrices();
        waitFor(() -> toast("Техническая ошибка, или нет интернета"));
        assertNull(dialog(DialogSelectProduct.class));
    }

    @Test
    public void checkingAPurchaseIsRefusedByTheLicenceServer() throws InterruptedException {
        tap("Проверить покупку");
        DialogPolice dialog = dialog(DialogPolice.class);
        WebView police = dialog.getDialog().findViewById(R.id.webpolice);
        // The policy dialog loads its page into the webpolice WebView before asking for agreement.
        assertEquals("https://www.app.example/mudras/police_new.html", shadowOf(police).getLastLoadedUrl());
        press(dialog, BUTTON_POSITIVE);
        // The check path uses its own request code, and the server's refusal reaches
        // payNOT_Complete_yookassa, which shows the toast and leaves the flag off.
        chooseAccount(MainActivity.REQUEST_ACCOUNT_CHECK_BUY);
        waitFor(() -> toast(activity.getString(R.string.buy_not_found)));
        assertFalse(MainActivity.full_version);
    }

    @Test
    public void noInTheConsentOrPolicyDialogOnlyCloses() {
        click(offer(), R.id.button7);
        press(dialog(DialogSoglasie.class), BUTTON_NEGATIVE);
        assertNull(dialog(DialogSoglasie.class));
        activity.onBackPressed();
        tap("Проверить покупку");
        press(dialog(DialogPolice.class), BUTTON_NEGATIVE);
        assertNull(dialog(DialogPolice.class));
        // Neither negative button started the account chooser.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void fullVersionIsKeptAcrossARestartAndOpensEverything() {
        PlayBilling.answerPaid(true);
        click(offer(), R.id.button6);
        // The restart reads the saved flag, so the locked row is no longer grey, its page shows
        // the text, and the donation note is hidden.
        launch();
        assertTrue(MainActivity.full_version);
        tap("Мудры");
        assertNotEquals(Color.GRAY, ((TextView) row(4).findViewById(R.id.item_menu)).getCurrentTextColor());
        tap("Мудра неба");
        assertEquals("Мудра тишины и внимания.", page(4, R.id.textView3).getText().toString());
        activity.onBackPressed();
        tap("Поддержать проект");
        assertEquals(View.GONE, dialog(DialogDobro.class).getDialog().findViewById(R.id.textView14).getVisibility());
    }
}

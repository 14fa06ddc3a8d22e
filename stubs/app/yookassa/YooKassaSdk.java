package yookassa;

import android.content.Intent;
import android.net.Uri;

import java.util.UUID;

/**
 * Stand-in for the YooKassa mobile SDK, a payment service that can't run here, with only the calls
 * MainActivity makes. In place of its card-entry screen, tokenize makes the payment token for the
 * chosen product and price at once; in place of its 3-D Secure and SberPay screens,
 * confirmationIntent opens the confirmation page, and the screen's result comes back to the
 * caller's onActivityResult.
 */
public final class YooKassaSdk {

    private YooKassaSdk() {
    }

    public static String tokenize(String product, int price) {
        return product + "-" + price + "-" + UUID.randomUUID();
    }

    public static Intent confirmationIntent(String confirmationUrl, String paymentMethodType) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(confirmationUrl)).putExtra("payment_method_type", paymentMethodType);
    }
}

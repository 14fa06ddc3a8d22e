package billing;

import java.util.function.Consumer;

/**
 * Stand-in for Google Play Billing, a billing service that can't run here. It shows no purchase
 * screen and answers every purchase unpaid, unless a test's own call to answerPaid set it.
 */
public final class PlayBilling {

    private static boolean paid;

    private PlayBilling() {
    }

    /** For tests only: whether purchases are answered paid from now on. */
    public static void answerPaid(boolean value) {
        paid = value;
    }

    /** Buys product and tells listener whether it was bought. */
    public static void launchBillingFlow(String product, Consumer<Boolean> listener) {
        listener.accept(paid);
    }
}

/*
 * Lets the user pick one of two payment paths that MainActivity runs. button6 calls launchBiling
 * and button7 calls dialogSoglasie, and either button then closes this dialog, while the negative
 * button only dismisses it. The host activity must be MainActivity for the casts to work.
 */
package lanvezo.mudras;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public class DialogPaymentMethod extends DialogFragment implements DialogInterface.OnClickListener{

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View form = requireActivity().getLayoutInflater().inflate(R.layout.payment_method, null);

        Button buttonGooglePlay = form.findViewById(R.id.button6);
        // requireNonNull makes a dialog that is already gone fail at once with a
        // NullPointerException instead of being skipped quietly.
        buttonGooglePlay.setOnClickListener(view -> {
            ((MainActivity) getActivity()).launchBiling();
            Objects.requireNonNull(getDialog()).dismiss();
        });

        Button buttonYooKassa = form.findViewById(R.id.button7);
        buttonYooKassa.setOnClickListener(view -> {
            ((MainActivity) getActivity()).dialogSoglasie();
            Objects.requireNonNull(getDialog()).dismiss();

        });

        // The negative button is routed to onClick below, which dismisses and does nothing else.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.name_dialog_payment))
                .setView(form)
                .setNegativeButton(R.string.cancel_pay, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Objects.requireNonNull(getDialog()).dismiss();
    }

    /**
     * Both overrides only call through to DialogFragment.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}

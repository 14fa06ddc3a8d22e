/*
 * Offers three purchase terms as buttons: six months, one year and forever. Each label joins a
 * price string from the arguments with " RUB" and a term suffix. Pressing a button calls
 * MainActivity.getInstance().startTokenizeBySelect with 1, 2 or 3 and closes the dialog.
 * textView18 shows the "account" argument.
 */
package lanvezo.mudras;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public class DialogSelectProduct extends DialogFragment implements DialogInterface.OnClickListener{

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View form = requireActivity().getLayoutInflater().inflate(R.layout.select_product, null);

        // The arguments must hold "buy05year", "buy1year", "buyForever" and "account". A null
        // bundle throws here. A missing price key concatenates as "null", so the label reads "null
        // RUB - на 1 год", and a buy1year of "1490" gives "1490 RUB - на 1 год".
        Bundle bundle = getArguments();
        String textHalfYear =  bundle.getString("buy05year")+" RUB - на 6 месяцев";
        String textYear =  bundle.getString("buy1year")+" RUB - на 1 год";
        String textForever =  bundle.getString("buyForever")+" RUB - навсегда";

        TextView textView = form.findViewById(R.id.textView18);
        textView.setText(bundle.getString("account"));

        Button buttonHalfYear = form.findViewById(R.id.button2);
        buttonHalfYear.setOnClickListener(view -> {
            // The numbers follow the button order: 1 is the half year, 2 the year and 3 forever.
            // The call goes through the static getInstance rather than through this fragment's
            // activity.
            MainActivity.getInstance().startTokenizeBySelect(1);
            Objects.requireNonNull(getDialog()).dismiss();
        });

        Button buttonYear = form.findViewById(R.id.button3);
        buttonYear.setOnClickListener(view -> {
            MainActivity.getInstance().startTokenizeBySelect(2);
            Objects.requireNonNull(getDialog()).dismiss();
        });

        Button buttonForever = form.findViewById(R.id.button4);
        buttonForever.setOnClickListener(view -> {
            MainActivity.getInstance().startTokenizeBySelect(3);
            Objects.requireNonNull(getDialog()).dismiss();
        });

        buttonHalfYear.setText(textHalfYear);
        buttonYear.setText(textYear);
        buttonForever.setText(textForever);

        return new AlertDialog.Builder(getActivity())
                .setView(form)
                .setNegativeButton(R.string.cancel_pay, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Objects.requireNonNull(getDialog()).dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}

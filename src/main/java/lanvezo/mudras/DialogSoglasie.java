/*
 * Asks for consent in the soglasie layout. OK calls MainActivity.getAccountNameForBuy, and either
 * button then dismisses the dialog. Each press is logged at error level with its which value.
 */
package lanvezo.mudras;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.DialogFragment;

public class DialogSoglasie extends DialogFragment implements DialogInterface.OnClickListener{
    private View form = null;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        form = getActivity().getLayoutInflater().inflate(R.layout.soglasie, null);

        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.personal_data))
                .setView(form)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.no, this)

                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.e("DialogSoglasie",""+which);
        // DialogInterface.BUTTON_POSITIVE is -1 and BUTTON_NEGATIVE is -2, so the log shows -1 for
        // OK and -2 for No, and only -1 goes on to getAccountNameForBuy.
        if(which==DialogInterface.BUTTON_POSITIVE) {
            ((MainActivity) getActivity()).getAccountNameForBuy();
        }
        getDialog().dismiss();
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

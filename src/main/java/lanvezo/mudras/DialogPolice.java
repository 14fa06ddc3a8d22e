/*
 * Shows a web page inside a WebView in a privacy-policy dialog. Accepting calls
 * MainActivity.getAccountNameForCheckBuy, and declining only closes the dialog. The page loads
 * when the dialog is built, so what it shows depends on the network at that moment.
 */
package lanvezo.mudras;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

public class DialogPolice extends DialogFragment implements DialogInterface.OnClickListener{
    private View form = null;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        form = getActivity().getLayoutInflater().inflate(R.layout.police, null);

        WebView webView = form.findViewById(R.id.webpolice);

        webView.loadUrl("https://www.app.example/mudras/police_new.html");

        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.privacy_policy))
                .setView(form)
                .setPositiveButton(R.string.privacy_policy_yes, this)
                .setNegativeButton(R.string.privacy_policy_no, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both buttons share this listener, so which tells them apart: only BUTTON_POSITIVE goes
        // on to the account step, and every press ends in dismiss.
        if(which==DialogInterface.BUTTON_POSITIVE) {
            ((MainActivity) getActivity()).getAccountNameForCheckBuy();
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

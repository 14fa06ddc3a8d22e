/*
 * Shows the dobro layout with a button that opens a web page in an outside viewer and a button
 * that closes the dialog. The line textView14 is hidden when MainActivity.full_version is set and
 * shown otherwise.
 */
package lanvezo.mudras;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class DialogDobro extends DialogFragment implements DialogInterface.OnClickListener{
    private View form = null;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        form = getActivity().getLayoutInflater().inflate(R.layout.dobro, null);

        TextView textView14 = form.findViewById(R.id.textView14);
        if(MainActivity.full_version){
            textView14.setVisibility(View.GONE);
        }else{
            textView14.setVisibility(View.VISIBLE);
        }

        Button dobro_link = form.findViewById(R.id.button5);
        dobro_link.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // startActivity throws when no installed app can handle the link, and the empty
                // catch swallows that so the dialog still closes on the next line.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://yasobe.ru/na/example_donation"));
                    startActivity(intent);
                }catch(Exception ignored) {

                }
                getDialog().dismiss();
            }
        });

        // The positive button is routed to this fragment's onClick, which only dismisses the
        // dialog.
        return new AlertDialog.Builder(getActivity())
                .setView(form)
                .setPositiveButton(R.string.text_dobro_windows_close, this)

                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        getDialog().dismiss();
    }

    /**
     * onDismiss and onCancel only call through to DialogFragment.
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

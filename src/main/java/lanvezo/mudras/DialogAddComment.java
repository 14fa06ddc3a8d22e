/*
 * Shows an existing comment in an editable field, taken from the "text_comment" argument, and Save
 * passes the edited text to MainActivity.addComment. The fragment has to be shown from
 * MainActivity with arguments set, since both the cast and getArguments are used without checks.
 */
package lanvezo.mudras;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

public class DialogAddComment extends DialogFragment {

    AlertDialog alertDialog;
    EditText editText;
    String text_comment;
    private View form = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        form = getActivity().getLayoutInflater().inflate(R.layout.add_comment,null);
        // A missing "text_comment" key gives null, and setText shows null as an empty field.
        text_comment = getArguments().getString("text_comment");
        editText = form.findViewById(R.id.editText_comment);
        editText.setText(text_comment);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.text_comment))
                .setView(form)
                .setPositiveButton(R.string.text_bt_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainActivity)getActivity()).addComment(editText.getText().toString());
                    }
                });
        alertDialog = builder.create();
        return alertDialog;
    }
}

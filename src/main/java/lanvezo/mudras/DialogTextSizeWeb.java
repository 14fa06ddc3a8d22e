/*
 * Changes the WebView's text zoom live. The SeekBar starts at "size_web" and ranges from 0 to
 * "max_size_web". Each move stores the value in MainActivity's text_size_web field and passes it
 * to setTextZoom on MainActivity.webView. OK saves through saveAppSettings. Closing the dialog any
 * other way leaves the zoom applied but unsaved.
 */
package lanvezo.mudras;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

public class DialogTextSizeWeb extends DialogFragment implements DialogInterface.OnClickListener{
    private View form = null;
    SeekBar seekBar;
    int text_size;
    int max_size;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        form = getActivity().getLayoutInflater().inflate(R.layout.text_zoom, null);
        Bundle bundle = getArguments();
        text_size = bundle.getInt("size_web");
        max_size = bundle.getInt("max_size_web");
        seekBar = form.findViewById(R.id.seekBar);
        // setMax before setProgress keeps the saved value from being clamped to the old max. The
        // listener is attached afterwards, so the initial value is not applied again.
        seekBar.setMax(max_size);
        seekBar.setProgress(text_size);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((MainActivity) getActivity()).text_size_web = progress;
                ((MainActivity) getActivity()).webView.getSettings().setTextZoom(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.change_text_web))
                .setView(form)
                .setPositiveButton(android.R.string.ok, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((MainActivity) getActivity()).saveAppSettings();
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

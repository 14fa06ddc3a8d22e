/*
 * Resizes menu text live. The SeekBar starts at "size_menu" and ranges from 0 to "max_size_menu".
 * Each move stores the value in the static MainActivity.text_size_menu and refreshes the three
 * menu adapters so that their rows redraw. OK saves through saveAppSettings. Closing the dialog
 * any other way leaves the new size in memory but unsaved.
 */
package lanvezo.mudras;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

public class DialogTextSizeMenu extends DialogFragment implements DialogInterface.OnClickListener{
    private View form = null;
    SeekBar seekBar;
    int text_size;
    int max_size;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        form = getActivity().getLayoutInflater().inflate(R.layout.text_zoom, null);
        Bundle bundle = getArguments();
        text_size = bundle.getInt("size_menu");
        max_size = bundle.getInt("max_size_menu");
        seekBar = form.findViewById(R.id.seekBar);
        // setMax comes before setProgress because progress is clamped to the current max. With the
        // default max of 100, a saved size of 120 would show as 100. The listener is attached
        // afterwards, so this initial setProgress redraws nothing.
        seekBar.setMax(max_size);
        seekBar.setProgress(text_size);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // MenuAdapter reads this value as pixels. The bar never yields -1, the value
                // MenuAdapter treats as unset, but a progress of 0 is passed through unchanged.
                MainActivity.text_size_menu = progress;
                ((MainActivity) getActivity()).menuAdapter.notifyDataSetChanged();
                ((MainActivity) getActivity()).menuMudrasAdapter.notifyDataSetChanged();
                ((MainActivity) getActivity()).menuFavoriteAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.change_text_menu))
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

/*
 * Resizes text on the pager's pages live. The SeekBar starts at "size_mudras" and ranges from 0 to
 * "max_size_mudras". Each move stores the value in the static MainActivity.text_size_mudras and
 * resizes the current page and its neighbours, which updatePage finds by tag. OK saves through
 * saveAppSettings. A cancel leaves the change applied but unsaved.
 */
package lanvezo.mudras;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class DialogTextSizeMudra extends DialogFragment implements DialogInterface.OnClickListener{
    private View form = null;
    SeekBar seekBar;
    int text_size;
    int max_size;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        form = getActivity().getLayoutInflater().inflate(R.layout.text_zoom, null);
        Bundle bundle = getArguments();
        text_size = bundle.getInt("size_mudras");
        max_size = bundle.getInt("max_size_mudras");
        seekBar = form.findViewById(R.id.seekBar);
        // setMax comes before setProgress because progress is clamped to the current max. The
        // listener is attached later, so this initial value does not trigger a resize.
        seekBar.setMax(max_size);
        seekBar.setProgress(text_size);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                MainActivity.text_size_mudras = progress;
                // Only the current page and the pages on either side of it are resized here, and
                // the bounds checks skip positions outside 0 to lastPage. With 5 pages (lastPage
                // 4) on page 0, pages 0 and 1 are updated and -1 is skipped. On page 4, pages 4
                // and 3 are updated.
                int lastPage = ((MainActivity) getActivity()).mSectionsPagerAdapter.getCount() - 1;
                int currentPage = ((MainActivity) getActivity()).viewPager.getCurrentItem();
                updatePage(currentPage, progress);
                if(currentPage+1 <= lastPage) {
                    updatePage(currentPage + 1, progress);
                }
                if(currentPage-1 >= 0) {
                    updatePage(currentPage - 1, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.change_text_mudras))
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

    /**
     * Finds the page whose tag equals the boxed Integer position, so pages must carry their
     * position as an Integer tag. If no page matches, page is null and both try blocks fall
     * straight into their catch.
     */
    public void updatePage(int position, int size){
        View page = ((MainActivity) getActivity()).viewPager.findViewWithTag(position);
        // A page not yet built or without a title leaves page or title null; the exception is
        // swallowed so the bar keeps working.
        try {
            TextView title = page.findViewById(R.id.textViewCategoryName);
            // The title gets twice the body size, in pixels: progress 20 gives a 40 px title over
            // 20 px body text.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX,size*2);
        }
        catch(NullPointerException e){

        }
        // All the body views sit in one try, so the first missing one stops the rest. If textView5
        // is absent, textView2 to textView4 are resized, and textView5 through textView23 keep
        // their old size.
        try {
            TextView text2 = page.findViewById(R.id.textView2);
            TextView text3 = page.findViewById(R.id.textView3);
            TextView text4 = page.findViewById(R.id.textView4);
            TextView text5 = page.findViewById(R.id.textView5);
            TextView text6 = page.findViewById(R.id.textView6);
            TextView text7 = page.findViewById(R.id.textView7);
            TextView text8 = page.findViewById(R.id.textView8);
            TextView text18 = page.findViewById(R.id.textView18);
            TextView text19 = page.findViewById(R.id.textView19);
            TextView text20 = page.findViewById(R.id.textView20);
            TextView text21 = page.findViewById(R.id.textView21);
            TextView text22 = page.findViewById(R.id.textView22);
            TextView text23 = page.findViewById(R.id.textView23);

            text2.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
            text3.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
            text4.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
            text5.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
            text6.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
            text7.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
            text8.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
            text18.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
            text19.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
            text20.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
            text21.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
            text22.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
            text23.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);


        }
        catch(NullPointerException e){

        }

    }


}

/*
 * Builds one pager page for each entry in the activity's mudras list. Each page is inflated from
 * mudra_page, sized from MainActivity.text_size_mudras and filled from the mudra and its stored
 * comment. Because getItemPosition returns POSITION_NONE, every notifyDataSetChanged from
 * refreshLists drops the live pages and builds them again.
 */
package lanvezo.mudras;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * One page per mudra, its view tagged with its Integer position. Without the full version a
 * full-version-only mudra shows a note in place of its text, and a tap offers the purchase.
 */
public class SectionsPagerAdapter extends PagerAdapter {

    /**
     * Every text view whose size follows the mudra text size, labels and values alike.
     */
    static final int[] TEXTS = {R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6,
            R.id.textView7, R.id.textView8, R.id.textView18, R.id.textView19, R.id.textView20, R.id.textView21,
            R.id.textView22, R.id.textView23};
    /**
     * The seven views that receive text, in the same order as the texts array in instantiateItem.
     */
    static final int[] VALUES = {R.id.textView3, R.id.textView5, R.id.textView7, R.id.textView18, R.id.textView20,
            R.id.textView22, R.id.textView23};
    MainActivity activity;
    /**
     * The same list object as MainActivity.mudras, so page positions equal indexes there, which
     * current() relies on.
     */
    ArrayList<Mudras> objects;

    SectionsPagerAdapter(MainActivity activity, ArrayList<Mudras> mudras) {
        this.activity = activity;
        objects = mudras;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object that instantiateItem returns is the page view itself.
        return view == object;
    }

    // Every page is built anew on notifyDataSetChanged, so purchases, favourites and comments show.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = activity.getLayoutInflater().inflate(R.layout.mudra_page, container, false);
        view.setTag(position);
        Mudras mudra = objects.get(position);
        TextView title = view.findViewById(R.id.textViewCategoryName);
        title.setText(mudra.name);
        // The title is drawn at twice the body size; a 25 px body gives a 50 px title.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.text_size_mudras * 2);
        for (int id : TEXTS) {
            ((TextView) view.findViewById(id)).setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.text_size_mudras);
        }
        // The last entry is the stored comment, read from dbUser each time a page is built, and ""
        // when there is none.
        String[] texts = {mudra.descriptions, mudra.pokazania, mudra.ispolnenie, mudra.afirmation, mudra.visual,
                mudra.aroma, activity.user(mudra.id, "comment")};
        // The note fills the first value and the others are blanked. The tap goes through
        // openMudra, which offers the payment dialog while the mudra stays locked.
        if (MainActivity.locked(mudra)) {
            texts = new String[]{activity.getString(R.string.only_full_version), "", "", "", "", "", ""};
            view.setOnClickListener(v -> activity.openMudra(mudra));
        }
        for (int i = 0; i < VALUES.length; i++) {
            ((TextView) view.findViewById(VALUES[i])).setText(texts[i]);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

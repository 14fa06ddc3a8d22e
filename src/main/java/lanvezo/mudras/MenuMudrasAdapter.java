/*
 * Turns a list of Mudras objects into list rows, using a category header layout for entries whose
 * filename is "HEAD" and a menu-item layout for all others. getView reads each entry through
 * getMudra, which casts what getItem returns. Row text size is shared through
 * MainActivity.text_size_menu: while it is -1, a row records its layout's text size in pixels
 * there, and later rows apply that value.
 */
package lanvezo.mudras;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuMudrasAdapter extends BaseAdapter {
    Context ctx;
    LayoutInflater lInflater;
    ArrayList<Mudras> objects;
    MenuMudrasAdapter(Context context, ArrayList<Mudras> mudras) {
        ctx = context;
        objects = mudras;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return objects.size();
    }

    // элемент по позиции
    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order and do not come from Mudras.id.
        return position;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call, and convertView is not used.
        View view;
        Mudras mudras = getMudra(position);
            // "HEAD" marks a category header row
            if (mudras.filename.equals("HEAD")) {
               view = lInflater.inflate(R.layout.item_category, parent, false);
                TextView textView= view.findViewById(R.id.textViewCategory);
                // The stored size is applied first and only recorded afterwards, so the first row
                // keeps its layout size and saves it; a size of 42.0px, for example, is stored as
                // 42.
                if(MainActivity.text_size_menu !=-1)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.text_size_menu);
                if(MainActivity.text_size_menu ==-1)
                    MainActivity.text_size_menu = (int) textView.getTextSize();
                textView.setText(mudras.name);
            } else {
                view =  lInflater.inflate(R.layout.item_menu, parent, false);
                TextView textView=view.findViewById(R.id.item_menu);
                ImageView favoriteIcon = view.findViewById(R.id.imageView4);
                ImageView commentIcon = view.findViewById(R.id.imageView3);
                if(MainActivity.text_size_menu !=-1)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.text_size_menu);
                if(MainActivity.text_size_menu ==-1)
                    MainActivity.text_size_menu = (int) textView.getTextSize();
                textView.setText(mudras.name);
                // A null flag counts as "false", and the match ignores case, so "TRUE" also shows
                // the icon; INVISIBLE keeps the icon's space in the row.
                if ((mudras.favorite==null ? "false" :  mudras.favorite).equalsIgnoreCase("true"))
                    favoriteIcon.setVisibility(View.VISIBLE);
                else
                    favoriteIcon.setVisibility(View.INVISIBLE);
                if ((mudras.is_comment==null ? "false" :  mudras.is_comment).equalsIgnoreCase("true"))
                    commentIcon.setVisibility(View.VISIBLE);
                else
                    commentIcon.setVisibility(View.INVISIBLE);
                // Rows with onlyFullVersion set are greyed only when MainActivity.full_version is
                // false; this adapter sets no colour otherwise.
                if(!MainActivity.full_version) {
                    if ((mudras.onlyFullVersion==null ? "false" :  mudras.onlyFullVersion).equalsIgnoreCase("true")) {
                        textView.setTextColor(Color.GRAY);
                    }
                }
            }
            return view;


    }

    /**
     * Casts the item at that position, so the list must contain Mudras objects only.
     */
    Mudras getMudra(int position) {
        return ((Mudras) getItem(position));
    }

}

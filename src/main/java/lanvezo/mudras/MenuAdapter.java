/*
 * Feeds a list of MainMenu entries to a list view, one item_menu row per entry with its item text
 * and an icon. Text size comes from the static MainActivity.text_size_menu, where -1 means unset.
 * The first row drawn then records the layout's own pixel size there, and later rows apply it.
 */
package lanvezo.mudras;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {

    Context ctx;
    LayoutInflater lInflater;
    ArrayList<MainMenu> objects;

    MenuAdapter(Context context,ArrayList<MainMenu> menu) {
        ctx = context;
        objects = menu;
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
        return position;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so every row picks
        // up the current size after notifyDataSetChanged.
        View view = lInflater.inflate(R.layout.item_menu, parent, false);

        MainMenu menuItem = getMenuItem(position);

        TextView item = view.findViewById(R.id.item_menu);
        ImageView icon = view.findViewById(R.id.imageView4);


        if(MainActivity.text_size_menu!=-1) {
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX,MainActivity.text_size_menu);
            try {
                // The icon height follows the text size, scaled by scaleDensity/density.
                // text_size_menu 40 with scaleDensity 3.3 and density 3.0 gives 44. A missing icon
                // or layout params is skipped.
                icon.getLayoutParams().height = (int)(MainActivity.text_size_menu*MainActivity.scaleDensity/MainActivity.density);
            }
            catch(NullPointerException ignored){

            }
        }
        if(MainActivity.text_size_menu==-1){
            MainActivity.text_size_menu = (int)item.getTextSize();
        }
        item.setText(menuItem.item);

        return view;
    }

    // пункт меню по позиции
    MainMenu getMenuItem(int position) {
        return ((MainMenu) getItem(position));
    }
}

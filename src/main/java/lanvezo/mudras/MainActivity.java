/*
 * Runs the whole app in one activity. onCreate reads the settings, then fills three lists: the
 * mudras from the read-only database, the category menu built from those same objects, and the
 * favourites, together with each mudra's favourite and comment values from the writable user
 * database. It binds them to a ListView, a ViewPager and a WebView, and show() keeps just one of
 * these visible. Taps go through openMenuItem and openMudra; menu actions and dialogs write
 * through setUser or saveAppSettings and then redraw with refreshLists. Purchases come from Play
 * billing or from a YooKassa flow (account chooser, server prices, tokenizing, confirmation), and
 * their outcome lands in setFullVersion.
 */
package lanvezo.mudras;

import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import billing.PlayBilling;
import yookassa.YooKassaSdk;

/**
 * The main menu, the mudras and favourites lists, the pages of the mudras and the articles, all in
 * one screen, and the host of every dialog.
 */
public class MainActivity extends FragmentActivity {

    /**
     * onActivityResult uses these request codes to tell the two uses of the account chooser apart
     * from the return of a payment confirmation screen.
     */
    static final int REQUEST_ACCOUNT_BUY = 1;
    static final int REQUEST_ACCOUNT_CHECK_BUY = 2;
    static final int REQUEST_CONFIRM = 3;
    /**
     * Item ids for the options menu that onPrepareOptionsMenu builds and onOptionsItemSelected
     * handles.
     */
    static final int MENU_FAVORITE = 1;
    static final int MENU_COMMENT = 2;
    static final int MENU_TEXT_SIZE = 3;

    /**
     * Static so that locked() and the page adapter can read it without holding the activity; it is
     * loaded from and saved under the full_version_yookassa preference.
     */
    static boolean full_version;
    // Pixel sizes; -1 means no menu size chosen yet.
    static int text_size_menu = -1;
    /**
     * Body text size of the mudra pages in pixels. The default is 16 scaled by scaleDensity, so a
     * scaledDensity of 2 gives 32 px, and page titles are drawn at twice this size.
     */
    static int text_size_mudras;
    /**
     * Taken from the display metrics in onCreate, before any default size is derived from them.
     */
    static float scaleDensity;
    static float density;
    /**
     * Set in onCreate. getInstance returns null before the first onCreate, and after a restart it
     * returns the newest activity.
     */
    private static MainActivity instance;

    MenuAdapter menuAdapter;
    MenuMudrasAdapter menuMudrasAdapter;
    MenuMudrasAdapter menuFavoriteAdapter;
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager viewPager;
    WebView webView;
    ListView listView;
    // The article's text zoom in percent.
    int text_size_web;
    /**
     * The three price strings go to DialogSelectProduct and are parsed as integers in
     * startTokenizeBySelect. account is the name the chooser returned, and id_payment is stored by
     * getId and used to ask for the payment's status after confirmation.
     */
    String buy1, buy05, buyF, account, id_payment;
    // Every mudra once, by id: the pages; the categories with their mudras; the favourites.
    final ArrayList<Mudras> mudras = new ArrayList<>();
    final ArrayList<Mudras> mudrasMenu = new ArrayList<>();
    final ArrayList<Mudras> favorites = new ArrayList<>();
    /**
     * db holds the content and is only read; dbUser holds the per-mudra favourite and comment
     * values. onDestroy closes both.
     */
    SQLiteDatabase db;
    SQLiteDatabase dbUser;
    SharedPreferences settings;
    makePaymentYookassaByToken payment;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        scaleDensity = metrics.scaledDensity;
        density = metrics.density;
        // Settings are read before any adapter or view is built, because the adapters and the
        // WebView zoom use these values.
        settings = getSharedPreferences("MySettings", MODE_PRIVATE);
        full_version = settings.getBoolean("full_version_yookassa", false);
        text_size_menu = settings.getInt("text_size_menu", -1);
        text_size_mudras = settings.getInt("text_size_mudras", (int) (16 * scaleDensity));
        text_size_web = settings.getInt("text_size_web", 100);
        payment = new makePaymentYookassaByToken(this);
        db = new DatabaseHelper(this).getReadableDatabase();
        dbUser = new Database_USER(this).getWritableDatabase();

        // The main menu rows come in posinmenu order, and each row's tippage decides what
        // openMenuItem does with it.
        ArrayList<MainMenu> menu = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT item, tippage, posinmenu FROM menu ORDER BY posinmenu", null);
        while (cursor.moveToNext()) {
            menu.add(new MainMenu(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
        }
        cursor.close();
        // Fills the lists that the adapters below wrap by reference. The final refreshLists then
        // derives the favourites and notifies the adapters, so the adapters must exist first.
        loadMudras();

        menuAdapter = new MenuAdapter(this, menu);
        menuMudrasAdapter = new MenuMudrasAdapter(this, mudrasMenu);
        menuFavoriteAdapter = new MenuMudrasAdapter(this, favorites);
        mSectionsPagerAdapter = new SectionsPagerAdapter(this, mudras);
        listView = findViewById(R.id.listView);
        listView.setAdapter(menuAdapter);
        // Main menu rows are MainMenu objects and every other list's rows are Mudras; all of them
        // share this one ListView and listener.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            if (item instanceof MainMenu) {
                openMenuItem((MainMenu) item);
            } else {
                openMudra((Mudras) item);
            }
        });
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(mSectionsPagerAdapter);
        webView = findViewById(R.id.webView);
        webView.getSettings().setTextZoom(text_size_web);
        refreshLists();
    }

    @Override
    protected void onDestroy() {
        db.close();
        dbUser.close();
        super.onDestroy();
    }

    /**
     * Each mudra is built once into mudras, in id order. mudrasMenu holds, for each category, a
     * row with filename "HEAD" that carries only the name, followed by those same Mudras objects,
     * so a flag changed on a page also shows in the menu. favorite is the stored string or "" when
     * there is none, and is_comment is "true" or "false" depending on whether a comment is stored.
     */
    void loadMudras() {
        Cursor cursor = db.rawQuery("SELECT name, descriptions, pokazania, ispolnenie, filename, id, afirmation, visual, aroma, onlyFullVersion FROM mudras ORDER BY id", null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(5);
            mudras.add(new Mudras(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), user(id, "favorite"), id, cursor.getString(6), cursor.getString(7),
                    cursor.getString(8), cursor.getString(9), String.valueOf(!user(id, "comment").isEmpty())));
        }
        cursor.close();
        Cursor categories = db.rawQuery("SELECT name, number_category FROM category ORDER BY number_category", null);
        while (categories.moveToNext()) {
            MudrasCategory category = new MudrasCategory(categories.getString(0), categories.getString(1));
            // openMudra ignores a row whose filename is "HEAD", so category headings cannot be
            // opened.
            mudrasMenu.add(new Mudras(category.name, null, null, null, "HEAD", null, null, null, null, null, null, null));
            cursor = db.rawQuery("SELECT id_mudra FROM mudras_category WHERE number_category = ? ORDER BY id_mudra",
                    new String[]{category.number_category});
            while (cursor.moveToNext()) {
                // Every id_mudra must exist in mudras: indexOf returns -1 for an unknown id, and
                // get(-1) throws.
                mudrasMenu.add(mudras.get(indexOf(cursor.getInt(0))));
            }
            cursor.close();
        }
        categories.close();
    }

    // The favorite or comment column of a mudra in user.db, "" where it has none.
    String user(int id, String column) {
        // Only the favorite and comment columns are passed as column here. The first matching row
        // is read, and a missing row or a NULL value both come back as "".
        Cursor cursor = dbUser.rawQuery("SELECT " + column + " FROM user_mudras WHERE id = ?", new String[]{String.valueOf(id)});
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value == null ? "" : value;
    }

    /**
     * Updates the mudra's existing user_mudras row and then redraws, so lists and pages reflect
     * the change at once.
     */
    void setUser(Mudras mudra, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        dbUser.update("user_mudras", values, "id = ?", new String[]{String.valueOf(mudra.id)});
        refreshLists();
    }

    // Rebuilds the favourites and redraws the lists and pages.
    void refreshLists() {
        // Favourites are rebuilt from the in-memory favorite values, in mudras order, and not from
        // the database.
        favorites.clear();
        for (Mudras mudra : mudras) {
            if ("true".equals(mudra.favorite)) {
                favorites.add(mudra);
            }
        }
        menuMudrasAdapter.notifyDataSetChanged();
        menuFavoriteAdapter.notifyDataSetChanged();
        // Because the page adapter's getItemPosition returns POSITION_NONE, this rebuilds every
        // live page.
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    /**
     * A linear search by id that returns -1 when no mudra has that id.
     */
    int indexOf(int id) {
        for (int i = 0; i < mudras.size(); i++) {
            if (mudras.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The pager position equals the index in mudras, because the page adapter wraps this same
     * list.
     */
    Mudras current() {
        return mudras.get(viewPager.getCurrentItem());
    }

    /**
     * A mudra is locked only when its flag reads "true" in any letter case and the full version is
     * absent; with the full version, nothing is locked.
     */
    static boolean locked(Mudras mudra) {
        return !full_version && "true".equalsIgnoreCase(mudra.onlyFullVersion);
    }

    void openMenuItem(MainMenu item) {
        switch (item.tippage) {
            case "mudras":
                showList(menuMudrasAdapter);
                break;
            case "favorite":
                showList(menuFavoriteAdapter);
                break;
            case "dobro":
                showDialog(new DialogDobro(), null);
                break;
            case "police":
                showDialog(new DialogPolice(), null);
                break;
            default:
                // Any other row names an article page in assets.
                webView.loadUrl("file:///android_asset/" + item.tippage);
                show(webView);
        }
    }

    /**
     * A heading row does nothing. A locked mudra offers the payment dialog and leaves the pager
     * where it was. Any other mudra jumps to its page without smooth scrolling.
     */
    void openMudra(Mudras mudra) {
        if (mudra.filename.equals("HEAD")) {
            return;
        }
        if (locked(mudra)) {
            showDialog(new DialogPaymentMethod(), null);
            return;
        }
        viewPager.setCurrentItem(indexOf(mudra.id), false);
        show(viewPager);
    }

    void showList(BaseAdapter adapter) {
        listView.setAdapter(adapter);
        show(listView);
    }

    // Shows one of the list, the pages and the article.
    void show(View screen) {
        for (View view : new View[]{listView, viewPager, webView}) {
            view.setVisibility(view == screen ? View.VISIBLE : View.GONE);
        }
        // Makes onPrepareOptionsMenu rebuild the menu items for the screen that is now visible.
        invalidateOptionsMenu();
    }

    void showDialog(DialogFragment dialog, Bundle arguments) {
        dialog.setArguments(arguments);
        // The fragment tag is the dialog class's simple name, so findFragmentByTag with that name
        // finds the dialog. arguments may be null.
        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only from the main menu. From the mudras or favourites list, a
        // page or an article, it returns to the main menu.
        if (listView.getVisibility() == View.VISIBLE && listView.getAdapter() == menuAdapter) {
            super.onBackPressed();
        } else {
            showList(menuAdapter);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every call. The favourite and comment items appear only while
        // pages show, and the favourite label follows the current mudra's value.
        menu.clear();
        if (viewPager.getVisibility() == View.VISIBLE) {
            menu.add(0, MENU_FAVORITE, 0, "true".equals(current().favorite) ? R.string.favorite_remove : R.string.favorite_add);
            menu.add(0, MENU_COMMENT, 0, R.string.text_comment);
        }
        menu.add(0, MENU_TEXT_SIZE, 0, R.string.text_size);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle bundle = new Bundle();
        // The largest menu or page text size is 48 sp in pixels, for example 96 px at a
        // scaledDensity of 2.
        int max_size = (int) (48 * scaleDensity);
        switch (item.getItemId()) {
            case MENU_FAVORITE:
                // Any value other than "true", including "", becomes "true", and "true" becomes
                // "false". setUser stores the value and redraws, and invalidateOptionsMenu
                // switches the label.
                current().favorite = String.valueOf(!"true".equals(current().favorite));
                setUser(current(), "favorite", current().favorite);
                invalidateOptionsMenu();
                return true;
            case MENU_COMMENT:
                // The comment is read fresh from dbUser, so the dialog opens with the stored text.
                bundle.putString("text_comment", user(current().id, "comment"));
                showDialog(new DialogAddComment(), bundle);
                return true;
            case MENU_TEXT_SIZE:
                // The dialog shown depends on the visible screen. Article zoom is in percent, up
                // to 300.
                if (viewPager.getVisibility() == View.VISIBLE) {
                    bundle.putInt("size_mudras", text_size_mudras);
                    bundle.putInt("max_size_mudras", max_size);
                    showDialog(new DialogTextSizeMudra(), bundle);
                } else if (webView.getVisibility() == View.VISIBLE) {
                    bundle.putInt("size_web", text_size_web);
                    bundle.putInt("max_size_web", 300);
                    showDialog(new DialogTextSizeWeb(), bundle);
                } else {
                    bundle.putInt("size_menu", text_size_menu);
                    bundle.putInt("max_size_menu", max_size);
                    showDialog(new DialogTextSizeMenu(), bundle);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // An empty text clears the comment.
    public void addComment(String text) {
        // is_comment is updated in memory so the list icon follows, and null is stored so that
        // user() later returns "".
        current().is_comment = String.valueOf(!text.isEmpty());
        setUser(current(), "comment", text.isEmpty() ? null : text);
    }

    public void saveAppSettings() {
        // Writes all four values together. apply saves them in the background.
        settings.edit()
                .putInt("text_size_menu", text_size_menu)
                .putInt("text_size_mudras", text_size_mudras)
                .putInt("text_size_web", text_size_web)
                .putBoolean("full_version_yookassa", full_version)
                .apply();
    }

    public void launchBiling() {
        // The product id is the package name followed by ".full_version".
        PlayBilling.launchBillingFlow(getPackageName() + ".full_version", purchased -> {
            // A Play purchase opens the full version as a YooKassa one does.
            if (purchased) {
                payComplete_yookassa();
            } else {
                Toast.makeText(this, R.string.pay_not_complete, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void dialogSoglasie() {
        showDialog(new DialogSoglasie(), null);
    }

    public void getAccountNameForBuy() {
        // Both entry points open the same chooser, and only the request code decides what
        // onActivityResult does with the account.
        startActivityForResult(chooseAccount(), REQUEST_ACCOUNT_BUY);
    }

    public void getAccountNameForCheckBuy() {
        startActivityForResult(chooseAccount(), REQUEST_ACCOUNT_CHECK_BUY);
    }

    // The system's account chooser; the chosen name comes back to onActivityResult.
    Intent chooseAccount() {
        // The chooser offers only accounts of type "com.google".
        return AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONFIRM) {
            // Whatever the confirmation screen ended with, the server tells the payment's status.
            payment.getStatusPaid(id_payment, authorization());
        } else if (resultCode == RESULT_OK && data != null) {
            // A cancelled chooser or a missing intent changes nothing. For a buy, the app then
            // fetches prices; for a check, it asks the server about a purchase for this account
            // and package.
            account = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (requestCode == REQUEST_ACCOUNT_BUY) {
                payment.getPrice();
            } else {
                payment.get_buy_from_server(account, getPackageName());
            }
        }
    }

    public void showDialogSelectProduct() {
        Bundle bundle = new Bundle();
        bundle.putString("buy05year", buy05);
        bundle.putString("buy1year", buy1);
        bundle.putString("buyForever", buyF);
        bundle.putString("account", account);
        showDialog(new DialogSelectProduct(), bundle);
    }

    // 1, 2 and 3: six months, one year and forever, at the prices the server gave.
    public void startTokenizeBySelect(int product) {
        // product selects index product - 1. For example, 2 gives "buy1year", the price parsed
        // from buy1 (such as "299" to 299) and the one-year description. The price strings must
        // hold whole numbers, and a product outside 1 to 3 throws.
        String[] products = {"buy05year", "buy1year", "buyForever"};
        String[] prices = {buy05, buy1, buyF};
        String[] descriptions = {"Полная версия на 6 месяцев", "Полная версия на 1 год", "Полная версия навсегда"};
        int price = Integer.parseInt(prices[product - 1]);
        // The token from the SDK is passed to payment.start along with the amount, description,
        // app name, package, account, product key and stored authorization.
        String token = YooKassaSdk.tokenize(products[product - 1], price);
        payment.start(token, price, descriptions[product - 1], getString(R.string.app_name), getPackageName(),
                account, products[product - 1], authorization());
    }

    String authorization() {
        // Returns "" when no authorization has been saved.
        return settings.getString("authorization_yookassa", "");
    }

    public void getId(String id) {
        // Kept for the status request that onActivityResult makes once a confirmation screen
        // returns.
        id_payment = id;
    }

    public void start3DSecureBankCard(String url) {
        // Both confirmation screens return under REQUEST_CONFIRM; only the payment method type
        // passed differs, "bank_card" here and "sberbank" below.
        startActivityForResult(YooKassaSdk.confirmationIntent(url, "bank_card"), REQUEST_CONFIRM);
    }

    public void startConfirmSberPay(String url) {
        startActivityForResult(YooKassaSdk.confirmationIntent(url, "sberbank"), REQUEST_CONFIRM);
    }

    public void payComplete_yookassa() {
        setFullVersion(true);
    }

    public void payNOT_Complete_yookassa() {
        // Also clears the flag, so a purchase check that finds nothing turns the full version off.
        setFullVersion(false);
        Toast.makeText(this, R.string.buy_not_found, Toast.LENGTH_LONG).show();
    }

    /**
     * Keeps the static flag, the saved preference and the drawn lists and pages in step, so grey
     * rows and locked pages update at once.
     */
    void setFullVersion(boolean value) {
        full_version = value;
        saveAppSettings();
        refreshLists();
    }
}

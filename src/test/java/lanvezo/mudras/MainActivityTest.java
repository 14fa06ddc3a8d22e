/*
 * Checks the app's screens through AppDriver, using the database rows and assets the app ships
 * with. The tests cover the main menu order, the category list with its grey full-version rows,
 * opening and paging mudras, favourites and comments kept in the user database across a restart,
 * article pages, the three text size dialogs and the donation dialog. Each test starts from a
 * freshly launched activity with the full version off.
 */
package lanvezo.mudras;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppDriver {

    @Test
    public void startShowsTheMainMenuInItsOrder() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < activity.listView.getCount(); i++) {
            items.add(((MainMenu) activity.listView.getItemAtPosition(i)).item);
        }
        assertEquals(List.of("Мудры", "Избранное", "Что такое мудры", "Как выполнять мудры", "Поддержать проект",
                "Проверить покупку"), items);
    }

    @Test
    public void mudrasListShowsCategoriesWithTheirMudrasAndGreysFullVersionOnes() {
        tap("Мудры");
        assertSame(activity.menuMudrasAdapter, activity.listView.getAdapter());
        // Three categories; two mudras stand in two of them.
        assertEquals(12, activity.listView.getCount());
        // Rows 0 and 5 are category headings, row 1 a free mudra and row 4 a full-version-only
        // one.
        assertEquals("Мудры здоровья", ((TextView) row(0).findViewById(R.id.textViewCategory)).getText().toString());
        assertEquals("Мудры энергии", ((TextView) row(5).findViewById(R.id.textViewCategory)).getText().toString());
        TextView free = row(1).findViewById(R.id.item_menu);
        TextView full = row(4).findViewById(R.id.item_menu);
        assertEquals("Мудра знания", free.getText().toString());
        assertNotEquals(Color.GRAY, free.getCurrentTextColor());
        assertEquals("Мудра неба", full.getText().toString());
        assertEquals(Color.GRAY, full.getCurrentTextColor());
        // imageView4 marks a favourite, and at start no mudra is one.
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.imageView4).getVisibility());
    }

    @Test
    public void tappingAMudraOpensItsPageSwipingReachesNeighboursAndBackReturnsToTheMenu() {
        tap("Мудры");
        tap("Мудра жизни");
        assertEquals(View.VISIBLE, activity.viewPager.getVisibility());
        // Position 1 means this mudra is second in id order. The pager has built the current page
        // and its neighbours.
        assertEquals("Мудра жизни", page(1, R.id.textViewCategoryName).getText().toString());
        assertEquals("Мудра, которая возвращает силы.", page(1, R.id.textView3).getText().toString());
        activity.viewPager.setCurrentItem(2);
        idle();
        assertEquals("Мудра земли", page(2, R.id.textViewCategoryName).getText().toString());
        // Back from a page goes straight to the main menu, skipping the mudras list.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        assertSame(activity.menuAdapter, activity.listView.getAdapter());
    }

    @Test
    public void fullVersionMudraOffersThePurchaseInsteadOfItsText() {
        tap("Мудры");
        tap("Мудра неба");
        assertNotNull(dialog(DialogPaymentMethod.class));
        // A locked mudra never switches to the pager.
        assertEquals(View.GONE, activity.viewPager.getVisibility());
        dialog(DialogPaymentMethod.class).dismiss();
        // A free mudra is opened first to make the pager visible; then the pager is moved to
        // position 4, the locked mudra, whose page shows the note with the other texts blank.
        tap("Мудра воздуха");
        activity.viewPager.setCurrentItem(4);
        idle();
        assertEquals(activity.getString(R.string.only_full_version), page(4, R.id.textView3).getText().toString());
        assertEquals("", page(4, R.id.textView5).getText().toString());
        // The tap on the locked page goes through openMudra and offers the purchase again.
        activity.viewPager.findViewWithTag(4).performClick();
        assertNotNull(dialog(DialogPaymentMethod.class));
    }

    @Test
    public void favouriteIsMarkedListedKeptAcrossARestartAndUnmarked() {
        tap("Мудры");
        tap("Мудра земли");
        menu(MainActivity.MENU_FAVORITE);
        assertEquals(1, activity.menuFavoriteAdapter.getCount());
        // The restart reloads the favourite from the user database, so the favourites list still
        // holds the mudra.
        launch();
        tap("Избранное");
        assertEquals(1, activity.listView.getCount());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.imageView4).getVisibility());
        tap("Мудра земли");
        // The second toggle stores "false", and refreshLists empties the favourites.
        menu(MainActivity.MENU_FAVORITE);
        assertEquals(0, activity.menuFavoriteAdapter.getCount());
    }

    @Test
    public void commentIsStoredShownAndClearedBySavingAnEmptyField() {
        tap("Мудры");
        tap("Мудра знания");
        menu(MainActivity.MENU_COMMENT);
        DialogAddComment dialog = dialog(DialogAddComment.class);
        assertEquals("", dialog.editText.getText().toString());
        dialog.editText.setText("Помогает уснуть");
        press(dialog, BUTTON_POSITIVE);
        // Saving redraws the pages, so page 0 shows the comment in its last value view.
        assertEquals("Помогает уснуть", page(0, R.id.textView23).getText().toString());
        menu(MainActivity.MENU_COMMENT);
        dialog = dialog(DialogAddComment.class);
        assertEquals("Помогает уснуть", dialog.editText.getText().toString());
        // After going back, the mudras list shows the comment mark imageView3 on that mudra's row.
        activity.onBackPressed();
        tap("Мудры");
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.imageView3).getVisibility());
        // The dialog object is still held here. Saving it with an empty field acts on current(),
        // which stays pager item 0 while the list shows, so that mudra's comment is cleared and
        // user() returns "".
        dialog.editText.setText("");
        press(dialog, BUTTON_POSITIVE);
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.imageView3).getVisibility());
        assertEquals("", activity.user(1, "comment"));
    }

    @Test
    public void articleRowOpensItsPageFromAssets() throws IOException {
        tap("Что такое мудры");
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        // The article row's tippage is about.html, which is turned into an asset URL.
        assertEquals("file:///android_asset/about.html", shadowOf(activity.webView).getLastLoadedUrl());
        // open throws IOException if the asset is missing, so this checks that the page ships with
        // the app.
        activity.getAssets().open("about.html").close();
    }

    @Test
    public void menuTextSizeFollowsTheBarAndOkKeepsItAcrossARestart() {
        menu(MainActivity.MENU_TEXT_SIZE);
        DialogTextSizeMenu dialog = dialog(DialogTextSizeMenu.class);
        // The bar's progress acts as the pixel size and applies while the bar moves, before OK. OK
        // saves it, and the new activity reads 30.
        dialog.seekBar.setProgress(30);
        assertEquals(30f, ((TextView) row(0).findViewById(R.id.item_menu)).getTextSize(), 0);
        press(dialog, BUTTON_POSITIVE);
        launch();
        assertEquals(30, MainActivity.text_size_menu);
    }

    @Test
    public void pageTextSizeResizesTheCurrentPageAndItsNeighbours() {
        tap("Мудры");
        tap("Мудра земли");
        menu(MainActivity.MENU_TEXT_SIZE);
        DialogTextSizeMudra dialog = dialog(DialogTextSizeMudra.class);
        // The current page (2) and both its neighbours are redrawn: 25 px body and 50 px title.
        dialog.seekBar.setProgress(25);
        for (int position = 1; position <= 3; position++) {
            assertEquals(50f, page(position, R.id.textViewCategoryName).getTextSize(), 0);
            assertEquals(25f, page(position, R.id.textView23).getTextSize(), 0);
        }
        press(dialog, BUTTON_POSITIVE);
        assertEquals(25, activity.settings.getInt("text_size_mudras", 0));
    }

    @Test
    public void articleZoomFollowsTheBarAndOkSavesIt() {
        tap("Что такое мудры");
        menu(MainActivity.MENU_TEXT_SIZE);
        DialogTextSizeWeb dialog = dialog(DialogTextSizeWeb.class);
        // Here the bar's progress is the zoom percentage, applied to the WebView at once.
        dialog.seekBar.setProgress(150);
        assertEquals(150, activity.webView.getSettings().getTextZoom());
        press(dialog, BUTTON_POSITIVE);
        assertEquals(150, activity.settings.getInt("text_size_web", 0));
    }

    @Test
    public void donationOpensItsLinkAndShowsTheNoteWithoutTheFullVersion() {
        tap("Поддержать проект");
        DialogDobro dialog = dialog(DialogDobro.class);
        // Without the full version, the dialog shows its note textView14.
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.textView14).getVisibility());
        click(dialog, R.id.button5);
        // The button starts a view intent for the donation link and closes the dialog.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://yasobe.ru/na/example_donation", intent.getDataString());
        assertNull(dialog(DialogDobro.class));
    }
}

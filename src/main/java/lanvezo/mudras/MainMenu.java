/*
 * Holds one menu entry: the item text that MenuAdapter shows, plus tippage and posinmenu, stored
 * as given.
 */
package lanvezo.mudras;

public class MainMenu {
    String item;
    String tippage;
    int posinmenu;

    MainMenu(String item,String tippage, int posinmenu) {
        this.item = item;
        this.tippage = tippage;
        this.posinmenu = posinmenu;
    }
}

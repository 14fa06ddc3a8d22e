/*
 * Pairs a category name with its number, which is kept as a string.
 */
package lanvezo.mudras;

public class MudrasCategory {
    String name, number_category;

    MudrasCategory(String name,  String number_category) {
        this.name = name;
        this.number_category=number_category;
    }
}

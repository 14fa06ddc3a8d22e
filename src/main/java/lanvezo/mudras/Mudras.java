/*
 * Holds one menu entry as strings plus an Integer id, and the constructor stores each argument
 * without checks.
 */
package lanvezo.mudras;

public class Mudras {
    String name, descriptions, pokazania, ispolnenie, afirmation, filename, visual,aroma, favorite, onlyFullVersion, is_comment;
    Integer id;
    /**
     * The parameter order differs from the field order, because id and afirmation come after
     * favorite; the adapter treats the flags as "true"/"false" strings, with null counting as
     * false.
     */
    Mudras(String name, String descriptions, String pokazania, String ispolnenie, String filename,String favorite, Integer  id, String afirmation , String visual, String aroma, String onlyFullVersion, String is_comment) {
        this.name = name;
    this.descriptions=descriptions;
        this.pokazania=pokazania;
        this.ispolnenie=ispolnenie;
        this.filename=filename;
        this.favorite=favorite;
        this.id = id;
        this.afirmation = afirmation;
        this.visual = visual;
        this.aroma=aroma;
        this.onlyFullVersion= onlyFullVersion;
        this.is_comment=is_comment;
    }
}

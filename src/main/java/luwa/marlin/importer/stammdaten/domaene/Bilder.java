/*
 * Pairs a station number with an image name; both are fixed at construction.
 */
package luwa.marlin.importer.stammdaten.domaene;

public class Bilder {
    final public int messstellen_nr;
    final public String name;

    public Bilder(int messstellen_nr, String name) {
        this.name = name;
        this.messstellen_nr = messstellen_nr;
    }
}

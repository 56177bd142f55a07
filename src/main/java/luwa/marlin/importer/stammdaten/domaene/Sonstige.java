/*
 * Wraps one other-task number, the element type of the Aufgaben sonstige list.
 */
package luwa.marlin.importer.stammdaten.domaene;

public class Sonstige {
    public int sonstige_nr;

    public Sonstige(int sonstige_nr) {
        this.sonstige_nr = sonstige_nr;
    }
}

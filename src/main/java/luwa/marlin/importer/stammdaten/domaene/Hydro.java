/*
 * Wraps one hydrological network number, the element type of the Aufgaben hydro list.
 */
package luwa.marlin.importer.stammdaten.domaene;

public class Hydro {
    public int hydrologisches_messnetz_nr;

    public Hydro(int hydrologisches_messnetz_nr) {
        this.hydrologisches_messnetz_nr = hydrologisches_messnetz_nr;
    }
}

/*
 * Bundles four lists for operating gauges: station numbers together with Pegelbezeichnungen,
 * Status and Funktion records.
 */
package luwa.marlin.importer.stammdaten.domaene;

import java.util.List;

public class Betriebspegel {
    final public List<Integer> messstelle;
    final public List<Pegelbezeichnungen> pegelbezeichnung;
    final public List<Status> status;
    final public List<Funktion> funktion;


    /**
     * Stores the given list references without copying them. The final fields fix which list is
     * held, but not what the list contains.
     */
    public Betriebspegel(List<Integer> messstelle, List<Pegelbezeichnungen> pegelbezeichnung, List<Status> status, List<Funktion> funktion) {
        this.messstelle = messstelle;
        this.pegelbezeichnung = pegelbezeichnung;
        this.status = status;
        this.funktion = funktion;
    }
}

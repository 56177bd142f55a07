/*
 * Holds the ZeitWert list of one Messstelle together with its Zieltabelle. Whether it is an
 * additional series is decided by that Zieltabelle.
 */
package luwa.marlin.importer.hydras.domaene;

import java.util.List;

import luwa.marlin.importer.hydras.domaene.sensormatrix.Zieltabelle;

public class Zeitreihe {
    private final Messstelle messstelle;
    private final Zieltabelle zieltabelle;
    private final List<ZeitWert> werte;

    /**
     * Stores the list reference without copying it, so changes the caller makes later show through
     * werte().
     */
    public Zeitreihe(Messstelle messstelle, Zieltabelle zieltabelle, List<ZeitWert> werte) {
        this.messstelle = messstelle;
        this.zieltabelle = zieltabelle;
        this.werte = werte;
    }

    public Messstelle messstelle() {
        return messstelle;
    }

    public Zieltabelle zieltabelle() {
        return zieltabelle;
    }

    public List<ZeitWert> werte() {
        return werte;
    }

    public boolean istWeitereZeitreihe() {
        return zieltabelle.istWeitereZeitreihe();
    }
}

/*
 * Holds one alarm threshold, meldewert, for a station; the constructor presets typ_nr and hmo_nr
 * to 0.
 */
package luwa.marlin.importer.stammdaten.domaene;

public class Alarm {

    public int meldewert;

    public int typ_nr;
    public int hmo_nr;

    public Alarm(int meldewert) {
        this.meldewert = meldewert;
        this.typ_nr = 0;
        this.hmo_nr = 0;
    }


}

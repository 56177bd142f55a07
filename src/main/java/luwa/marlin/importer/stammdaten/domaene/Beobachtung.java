/*
 * Records one observation number for a station, with metadata in the BEOBACHTUNG category.
 */
package luwa.marlin.importer.stammdaten.domaene;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;

public class Beobachtung {

    public Timestamp gueltig_von;

    public int beobachtung_nr;

    public Metadaten metadaten;

    /**
     * Unlike the other records here that have a gueltig_von, this one takes the timestamp from the
     * caller instead of the clock. Only erfasst_am uses today's date.
     */
    public Beobachtung(int messstellen_nr, int beobachtung_nr, Timestamp gueltig_von) {
        this.metadaten = new Metadaten();

        this.beobachtung_nr = beobachtung_nr;
        this.gueltig_von = gueltig_von;
        this.metadaten.messstellen_nr = messstellen_nr;
        this.metadaten.erfasst_am = Date.valueOf(LocalDate.now());
        this.metadaten.kategorie_id = Kategorien.BEOBACHTUNG.getId();

    }
}

/*
 * Creates a station's reference entry with fixed numbers, under REFERENZ metadata.
 */
package luwa.marlin.importer.stammdaten.domaene;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class Referenz {
    public final int nr;

    public final int art_nr;

    public Timestamp gueltig_von;

    public Metadaten metadaten;


    /**
     * The station number is the only input. nr is always 1 and art_nr always 3, and both
     * timestamps come from the clock at construction.
     */
    public Referenz(int messstellen_nr) {
        this.metadaten = new Metadaten();

        this.gueltig_von = Timestamp.valueOf(LocalDateTime.now());
        this.nr = 1;
        this.art_nr = 3;
        this.metadaten.messstellen_nr = messstellen_nr;
        this.metadaten.erfasst_am = Date.valueOf(LocalDate.now());
        this.metadaten.kategorie_id = Kategorien.REFERENZ.getId();

    }
}

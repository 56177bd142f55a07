/*
 * Names a station by its location and water body, under PEGELBEZEICHNUNG metadata; Betriebspegel
 * holds lists of these.
 */
package luwa.marlin.importer.stammdaten.domaene;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class Pegelbezeichnungen {
    public Timestamp gueltig_von;

    public String standort;
    public String gewaesser;

    public Metadaten metadaten;

    /**
     * Both strings are stored as passed, null included. As in the other category records, validity
     * starts at construction and the capture date is today.
     */
    public Pegelbezeichnungen(int messstellen_nr, String standort, String gewaesser) {
        this.metadaten = new Metadaten();

        this.standort = standort;
        this.gewaesser = gewaesser;
        this.gueltig_von = Timestamp.valueOf(LocalDateTime.now());
        this.metadaten.messstellen_nr = messstellen_nr;
        this.metadaten.erfasst_am = Date.valueOf(LocalDate.now());
        this.metadaten.kategorie_id = Kategorien.PEGELBEZEICHNUNG.getId();
    }
}

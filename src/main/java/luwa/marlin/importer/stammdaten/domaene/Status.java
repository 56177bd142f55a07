/*
 * Records a station's status number with a free-text note, under STATUS metadata; Betriebspegel
 * holds lists of these.
 */
package luwa.marlin.importer.stammdaten.domaene;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class Status {
    public Timestamp gueltig_von;
    public String hinweis;

    public int status_nr;

    public Metadaten metadaten;

    /**
     * hinweis is kept apart from metadaten.bemerkung, which stays at its Import default.
     */
    public Status(int messstellen_nr, String hinweis, int status_nr) {
        this.metadaten = new Metadaten();

        this.hinweis = hinweis;
        this.status_nr = status_nr;
        this.gueltig_von = Timestamp.valueOf(LocalDateTime.now());
        this.metadaten.messstellen_nr = messstellen_nr;
        this.metadaten.erfasst_am = Date.valueOf(LocalDate.now());
        this.metadaten.kategorie_id = Kategorien.STATUS.getId();

    }
}

/*
 * Assigns a station its gauge type number, recorded under FUNKTION metadata; Betriebspegel holds
 * lists of these.
 */
package luwa.marlin.importer.stammdaten.domaene;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class Funktion {

    public Timestamp gueltig_von;

    public int pegeltyp_nr;

    public int messnetz_nr;

    public Metadaten metadaten;

    /**
     * Only pegeltyp_nr varies with the caller; messnetz_nr is always 1, and gueltig_von and
     * erfasst_am take the current time and date.
     */
    public Funktion(int messstellen_nr, int pegeltyp_nr) {
        this.metadaten = new Metadaten();

        this.pegeltyp_nr = pegeltyp_nr;
        this.gueltig_von = Timestamp.valueOf(LocalDateTime.now());

        this.messnetz_nr = 1;

        this.metadaten.messstellen_nr = messstellen_nr;
        this.metadaten.erfasst_am = Date.valueOf(LocalDate.now());
        this.metadaten.kategorie_id = Kategorien.FUNKTION.getId();
    }
}

/*
 * Records the kind of backwater at a station as art_nr, under RUECKSTAU metadata.
 */
package luwa.marlin.importer.stammdaten.domaene;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class Rueckstau {
    public final int art_nr;

    public Timestamp gueltig_von;

    public Metadaten metadaten;

    /**
     * art_nr is final and stored without checks. The validity timestamp and capture date both come
     * from the moment of construction.
     */
    public Rueckstau(int messstellen_nr, int art_nr) {
        this.metadaten = new Metadaten();

        this.gueltig_von = Timestamp.valueOf(LocalDateTime.now());
        this.art_nr = art_nr;
        this.metadaten.messstellen_nr = messstellen_nr;
        this.metadaten.erfasst_am = Date.valueOf(LocalDate.now());
        this.metadaten.kategorie_id = Kategorien.RUECKSTAU.getId();

    }

}

/*
 * Builds a predecessor record that links a station to its predecessor number, valid from now. Its
 * Metadaten carries the station number, today's date and the predecessor category.
 */
package luwa.marlin.importer.stammdaten.domaene;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class Vorgaenger {
    public Timestamp gueltig_von;

    public int vorgänger;

    public Metadaten metadaten;


    public Vorgaenger(int messstellen_nr, int vorgänger) {
        this.metadaten = new Metadaten();

        this.vorgänger = vorgänger;
        this.gueltig_von = Timestamp.valueOf(LocalDateTime.now());
        this.metadaten.messstellen_nr = messstellen_nr;
        this.metadaten.erfasst_am = Date.valueOf(LocalDate.now());
        this.metadaten.kategorie_id = Kategorien.VORGÄNGER.getId();
    }
}

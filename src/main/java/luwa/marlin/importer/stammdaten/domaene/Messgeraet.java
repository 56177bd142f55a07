/*
 * Builds a measuring-device master-data record for one station. Its validity start is the current
 * time, and its Metadaten gets the station number, today's date and the device category.
 */
package luwa.marlin.importer.stammdaten.domaene;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class Messgeraet {
    public final int messsystem_nr;
    public final int parameter_nr;
    public final int bezeichnung;

    public Timestamp gueltig_von;

    public Metadaten metadaten;

    public Messgeraet(int messstellen_nr, int bezeichnung) {
        this.metadaten = new Metadaten();

        this.gueltig_von = Timestamp.valueOf(LocalDateTime.now());

        // System and parameter numbers are fixed at 1 for every device built here.
        this.messsystem_nr = 1;

        this.parameter_nr = 1;

        this.bezeichnung = bezeichnung;

        this.metadaten.messstellen_nr = messstellen_nr;
        this.metadaten.erfasst_am = Date.valueOf(LocalDate.now());
        this.metadaten.kategorie_id = Kategorien.MESSGERÄT.getId();
    }
}

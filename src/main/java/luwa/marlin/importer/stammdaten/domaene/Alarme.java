/*
 * Groups a station's Alarm entries under one validity timestamp and one metadata record tagged
 * with the ALARME category.
 */
package luwa.marlin.importer.stammdaten.domaene;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class Alarme {
    public Timestamp gueltig_von;

    public List<Alarm> alarme;

    public Metadaten metadaten;

    /**
     * The list starts empty for callers to fill. gueltig_von is the construction instant and
     * erfasst_am is today's date, so both show when the object was built.
     */
    public Alarme(int messstellen_nr) {
        this.alarme = new ArrayList<Alarm>();
        this.metadaten = new Metadaten();

        this.gueltig_von = Timestamp.valueOf(LocalDateTime.now());
        this.metadaten.messstellen_nr = messstellen_nr;
        this.metadaten.erfasst_am = Date.valueOf(LocalDate.now());
        this.metadaten.kategorie_id = Kategorien.ALARME.getId();
    }
}

/*
 * Stores a station's gauge zero together with the number of the survey system it refers to, under
 * NULLPUNKTE metadata.
 */
package luwa.marlin.importer.stammdaten.domaene;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class Nullpunkte {
    public Timestamp gueltig_von;
    public float nullpunkt;

    public int vermessungssystem_nr;

    public Metadaten metadaten;

    /**
     * Values are copied as given. Because nullpunkt is a float, it keeps only about seven
     * significant digits of the caller's value.
     */
    public Nullpunkte(int messstellen_nr, float nullpunkt, int vermessungssystem_nr) {
        this.metadaten = new Metadaten();

        this.nullpunkt = nullpunkt;
        this.vermessungssystem_nr = vermessungssystem_nr;
        this.gueltig_von = Timestamp.valueOf(LocalDateTime.now());

        this.metadaten.messstellen_nr = messstellen_nr;
        this.metadaten.erfasst_am = Date.valueOf(LocalDate.now());
        this.metadaten.kategorie_id = Kategorien.NULLPUNKTE.getId();

    }
}

/*
 * Describes a station's fixed point by its rechtswert and hochwert coordinates, stored under
 * FESTPUNKTE metadata.
 */
package luwa.marlin.importer.stammdaten.domaene;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class Festpunkte {
    final public int rechtswert;
    final public int hochwert;
    final public int nr;
    final public int massgeblich_nr;

    public Timestamp gueltig_von;

    public Metadaten metadaten;


    /**
     * Only the coordinates come from the caller. nr is always 0 and massgeblich_nr always 1, which
     * makes this the virtual governing fixed point 0.
     */
    public Festpunkte(int messstellen_nr, int rechtswert, int hochwert) {
        this.metadaten = new Metadaten();

        this.rechtswert = rechtswert;
        this.hochwert = hochwert;
        this.gueltig_von = Timestamp.valueOf(LocalDateTime.now());

        this.nr = 0;

        this.massgeblich_nr = 1;

        this.metadaten.messstellen_nr = messstellen_nr;
        this.metadaten.erfasst_am = Date.valueOf(LocalDate.now());
        this.metadaten.kategorie_id = Kategorien.FESTPUNKTE.getId();
        // Overrides the default Import remark from Metadaten, so records built here carry this
        // fixed text instead.
        this.metadaten.bemerkung = "Virtueller maßgeblicher Festpunkt 0 wegen Philosophieänderung zur Lage 2019";

    }
}

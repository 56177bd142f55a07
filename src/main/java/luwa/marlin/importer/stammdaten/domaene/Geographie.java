/*
 * Carries a station's geographic figures under GEOGRAPHIE metadata. They are the catchment area,
 * water-body code, stationing, catchment within the state and the number of the catchment source.
 */
package luwa.marlin.importer.stammdaten.domaene;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class Geographie {
    final public float einzugsgebiet;
    /**
     * Long rather than long, so a missing water-body code can be held as null; the float fields
     * cannot be empty and default to a real number.
     */
    final public Long gewaesserkennzahl;
    final public float stationierung;
    final public float einzugsgebiet_bundesland;
    final public int quelle_einzugsgebiet_nr;

    public Timestamp gueltig_von;

    public Metadaten metadaten;

    /**
     * The figures are stored exactly as passed, with no range checks. The constructor fills in
     * only the validity timestamp, the capture date and the category id, all taken from the clock
     * or the enum.
     */
    public Geographie(int messstellen_nr, float einzugsgebiet, Long gewaesserkennzahl, float stationierung, float einzugsgebiet_bundesland, int quelle_einzugsgebiet_nr) {
        this.metadaten = new Metadaten();

        this.einzugsgebiet = einzugsgebiet;
        this.gewaesserkennzahl = gewaesserkennzahl;
        this.stationierung = stationierung;
        this.einzugsgebiet_bundesland = einzugsgebiet_bundesland;
        this.quelle_einzugsgebiet_nr = quelle_einzugsgebiet_nr;
        this.gueltig_von = Timestamp.valueOf(LocalDateTime.now());

        this.metadaten.messstellen_nr = messstellen_nr;
        this.metadaten.erfasst_am = Date.valueOf(LocalDate.now());
        this.metadaten.kategorie_id = Kategorien.GEOGRAPHIE.getId();

    }
}

/*
 * Collects a station's tasks as two lists, Sonstige numbers and Hydro network numbers. Both lists
 * share one Metadaten record tagged with the AUFGABEN category.
 */
package luwa.marlin.importer.stammdaten.domaene;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class Aufgaben {
    public Timestamp gueltig_von;

    public List<Sonstige> sonstige;

    public List<Hydro> hydro;

    public Metadaten metadaten;

    /**
     * Both lists start empty and callers fill them. Validity starts at construction time and the
     * capture date is today, so the record carries no date from the source data.
     */
    public Aufgaben(int messstellen_nr) {
        this.sonstige = new ArrayList<Sonstige>();
        this.hydro = new ArrayList<Hydro>();
        this.metadaten = new Metadaten();

        this.gueltig_von = Timestamp.valueOf(LocalDateTime.now());
        this.metadaten.messstellen_nr = messstellen_nr;
        this.metadaten.erfasst_am = Date.valueOf(LocalDate.now());
        this.metadaten.kategorie_id = Kategorien.AUFGABEN.getId();
    }

}

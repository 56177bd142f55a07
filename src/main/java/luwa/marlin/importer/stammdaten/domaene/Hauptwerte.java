/*
 * Holds a station's main statistical values over a range from start to end, for either water level
 * or discharge. The parameter char picks which metadata category the record gets.
 */
package luwa.marlin.importer.stammdaten.domaene;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class Hauptwerte {

    public Timestamp gueltig_von;

    // 'w' für Wasserstand, sonst Abfluss
    public char parameter;

    public int start;
    public int end;

    public Metadaten metadaten;

    /**
     * The constructor does not set these, so they start at 0.0, 0 or null until assigned.
     */
    public double n;
    public double mn;
    public double m;
    public double mh;
    public double h;
    public double hh;
    public double nn;
    public int nJahr;
    public int hJahr;
    public Date nnDatum;
    public Date hhDatum;

    public Hauptwerte(int messstellen_nr, char parameter, int start, int end) {
        this.metadaten = new Metadaten();

        this.parameter = parameter;
        this.start = start;
        this.end = end;
        this.gueltig_von = Timestamp.valueOf(LocalDateTime.now());

        this.metadaten.messstellen_nr = messstellen_nr;
        this.metadaten.erfasst_am = Date.valueOf(LocalDate.now());
        // Example: parameter 'w' gives HAUPTWERTE_W, id 28. Any other char, such as 'q' or even
        // upper-case 'W', gives HAUPTWERTE_Q, id 29, because the test is an exact match.
        this.metadaten.kategorie_id = (this.parameter == 'w' ? Kategorien.HAUPTWERTE_W.getId() : Kategorien.HAUPTWERTE_Q.getId());
    }
}

/*
 * Parses a semicolon-separated text file with one value per line, made of date, time and number
 * fields, into ZeitWert records in file order. A gap marker becomes NaN, which
 * SqlHelpers.setDouble writes as NULL.
 */
package luwa.marlin.importer.hydras.repository.hydras;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParseException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import luwa.marlin.importer.hydras.domaene.ZeitWert;
import luwa.marlin.importer.hydras.domaene.Zeitzone;

public class HydrasZeitreihenRepository {

    private final Path csvDatei;

    public HydrasZeitreihenRepository(Path csvDatei) {
        this.csvDatei = csvDatei;
    }

    public List<ZeitWert> werte() throws IOException, ParseException {
        // The whole file is read at once as UTF-8. Any line that does not parse aborts the whole
        // call, and an empty line splits into a single field, so it fails too.
        List<String> zeilen = Files.readAllLines(csvDatei);
        ArrayList<ZeitWert> result = new ArrayList<>();
        for (String zeile : zeilen)
            result.add(parseZeile(zeile));
        return result;
    }

    private final String separator = ";";
    /**
     * Dates are parsed as day.month.year hour:minute:second and interpreted in the MEZ zone.
     */
    private static final DateTimeFormatter datumsformat = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss").withZone(Zeitzone.zeitzoneMEZ);
    /**
     * German number format, where the comma is the decimal mark and the period groups digits, so
     * "1.234,5" parses to 1234.5.
     */
    private static final NumberFormat zahlenformat = NumberFormat.getInstance(Locale.GERMANY);

    public static final String lückeRepräsentation = "---";

    private ZeitWert parseZeile(String zeile) throws ParseException {
        String[] felder = zeile.split(separator);
        if (felder.length < 3)
            throw new ParseException("Zeile hat zu wenig Felder: '" + zeile + "'", 0);
        String feldDatum = felder[0];
        String feldUhrzeit = felder[1];
        String feldWert = felder[2];
        ZonedDateTime zeit = ZonedDateTime.from(datumsformat.parse(feldDatum + " " + feldUhrzeit));
        // An exact "---" becomes NaN. Otherwise NumberFormat.parse reads the leading number and
        // ignores any trailing text.
        double wert = lückeRepräsentation.equals(feldWert) ? Double.NaN : zahlenformat.parse(feldWert).doubleValue();
        return new ZeitWert(zeit, wert);
    }
}

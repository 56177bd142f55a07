package luwa.marlin.importer.hydras.repository.sensormatrix;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Optional;

import luwa.marlin.importer.hydras.domaene.sensormatrix.ExcelSensorMatrixLeser;
import luwa.marlin.importer.hydras.domaene.sensormatrix.SensorMatrix;
import luwa.marlin.importer.hydras.util.Logger;

/**
 * Selects the sensor matrix valid at a given time from the .xlsx files in one directory. The
 * choice is made from file names alone.
 */
public class SensorMatrixRepository {
    private final Path verzeichnis;
    private final Logger logger;

    public static final String ausweichmöglichkeit = "ansonsten";

    private static final String notwendigerPräfix = "ab_";
    private static final String endung = ".xlsx";
    private static final String datumsformat = "yyyyMMdd_HHmm";

    public SensorMatrixRepository(Path verzeichnis, Logger logger) {
        this.verzeichnis = verzeichnis;
        this.logger = logger;
    }

    /**
     * Findet diejenige Matrix {@link SensorMatrix}, die am neuesten gültig ist und dabei
     * trotzdem nicht nach {@code zeitpunkt} gültig wird.
     * <p>
     * Dem Namen jeder Excel-Datei wird dabei eine Gültigkeit in folgender, verarbeitbarer
     * Reihenfolge zugeschrieben:
     * <p>
     * * {@literal >} zuerst dann, wenn der Dateiname mit "<b>ansonsten</b>" bezeichnet ist,
     * gilt die Datei für alle Übertragungszeitpunkte:
     * Dann ist also {@link LocalDateTime#MIN} als Gültigkeitsdatum anzunehmen<p>
     * * {@literal >} ansonsten, genauer: wenn der Dateiname nicht mit "<b>ab_</b>" beginnt oder danach <b>kein</b> gültiges Datum folgt,
     * kann der Dateiname nicht verarbeitet werden<p>
     * * {@literal >} sonst, genauer: wenn der Dateiname mit "<b>ab_</b>" bezeichnet ist, danach aber <b>ein</b> gültiges Datum angegeben ist, so
     * gilt die Datei nach dem durch den Dateinamen charakterisierten Zeitpunkt
     * <p>
     * Der Filter ermittelt also bei zwei oder mehreren Dateien, die (mindestens)
     * gültig genug für den Übertragungszeitpunkt sind, diejenige, die am neuesten gültig ist.
     * Kann diese Datei nicht gelesen werden, ist das Ergebnis leer.
     * <p>
     * Beispiele: Gehen folgende 4 Optionen in den Filter ein, dürfte für ...<br>
     * * {@code 01.01.1960} nur "{@code ansonsten}" gültig sein<br>
     * * {@code 01.08.2019 09:40} nur "{@code ab_20170514_0715}" gültig sein<br>
     * * {@code 07.07.2014 07:05} nur "{@code ab_20120518_1440}" gültig sein<br>
     * * {@code 11.02.2018 14:15} nur "{@code ab_20170514_0715}" gültig sein
     * <p>
     * <ul>
     *   <li> {@code ansonsten}
     *   <li> {@code ab_20040102_0830}
     *   <li> {@code ab_20120518_1440}
     *   <li> {@code ab_20170514_0715}
     * </ul>
     */
    public Optional<SensorMatrix> zuZeitpunkt(LocalDateTime zeitpunkt) {
        // listFiles returns null when the directory is missing or cannot be read, and the result
        // is then empty rather than an exception. The suffix check is case-sensitive, so ".XLSX"
        // files are not considered.
        File[] matrixDateien = verzeichnis.toFile().listFiles(matrixExcelDateienFilter());
        if (matrixDateien == null) {
            return Optional.empty();
        }

        Optional<SensorMatrix> matrix = Optional.empty();
        // Starting at MIN lets an "ansonsten" file, which is valid from MIN, qualify as the first
        // find.
        LocalDateTime bisher = LocalDateTime.MIN;
        for (File matrixDatei : matrixDateien) {
            final String nameOhneErweiterung = dateinameOhneErweiterung(matrixDatei.getName());

            // A name that cannot be parsed gets MAX, which only passes when zeitpunkt is MAX
            // itself, so such files are normally skipped.
            LocalDateTime gültigAb = gültigkeitVon(nameOhneErweiterung).orElse(LocalDateTime.MAX);

            boolean vorZeitpunkt = !gültigAb.isAfter(zeitpunkt);
            // Equal dates also pass. With two files of the same date, e.g. "ab_20170514" and
            // "ab_20170514_0000", the one listed later wins, and listFiles guarantees no order.
            boolean nachBisherigemFund = !gültigAb.isBefore(bisher);
            if (vorZeitpunkt && nachBisherigemFund) {
                bisher = gültigAb;
                // Every candidate that improves on the previous one is read, not only the final
                // winner.
                ExcelSensorMatrixLeser sensorMatrixLeser = new ExcelSensorMatrixLeser(logger);
                try {
                    matrix = Optional.of(sensorMatrixLeser.leseSensorMatrix(matrixDatei, gültigAb));
                } catch (IOException e) {
                    logger.logge("Konnte Sensor-Matrix aus Datei '" + matrixDatei.getName() + "' nicht lesen: " + e.getMessage());
                    // bisher stays advanced, so an older readable file is not taken instead. A
                    // read failure on the newest qualifying file leaves the result empty.
                    matrix = Optional.empty();
                }
            }
        }

        return matrix;
    }

    private Optional<LocalDateTime> gültigkeitVon(String dateiname) {
        // Lower-casing also accepts "Ansonsten" or "AB_..."; digits are unaffected.
        String verarbeitbar = dateiname.toLowerCase();
        if (ausweichmöglichkeit.equals(verarbeitbar)) {
            return Optional.of(LocalDateTime.MIN);
        }
        if (!verarbeitbar.startsWith(notwendigerPräfix)) {
            // Fehler
            return Optional.empty();
        }

        // "ab_20170514_0715" leaves "20170514_0715".
        String datum = verarbeitbar.substring(notwendigerPräfix.length());
        return datumFür(datum, datumsformat);
    }

    private Optional<LocalDateTime> datumFür(String text, String datumsMuster) {
        // ein Datum ohne Uhrzeit gilt ab Mitternacht
        String verwendbar = text.length() < datumsMuster.length() ? (text + "_0000") : text;
        try {
            return Optional.of(LocalDateTime.parse(verwendbar, DateTimeFormatter.ofPattern(datumsMuster)));
        } catch (DateTimeParseException e) {
            // A bad date is logged and treated as having no validity instead of being thrown.
            logger.logge("Fehlerhafte Datumsangabe '" + text + "' für Datumsformat " + datumsMuster + ": " + e.getMessage());
        }
        return Optional.empty();
    }

    private static String dateinameOhneErweiterung(String dateiname) {
        // Only the last dot counts, so "a.b.xlsx" gives "a.b".
        int punktIndex = dateiname.lastIndexOf('.');
        return punktIndex < 0 ? dateiname : dateiname.substring(0, punktIndex);
    }

    private static FilenameFilter matrixExcelDateienFilter() {
        return (verzeichnis, dateiname) -> dateiname.endsWith(endung);
    }
}

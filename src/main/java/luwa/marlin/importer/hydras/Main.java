/*
 * Imports measuring-station master data, time series, notes and rating curves with their validity
 * periods from Hydras workplace databases and exported text files into the target databases, and
 * logs every step to one log file named after the import date. main registers the Excel providers
 * and loads the sensor matrix valid at the current time. It stops early if no matrix exists, or
 * after logging the matrix when --matrix-demo is given. With --clean it first deletes existing
 * imported data and re-creates owners and operators. It then walks each StALU and each of its
 * workplace directories, and importiereStALU filters stations through the matrix and through a set
 * of already imported stations that all workplaces share. Failures are caught and logged per
 * workplace, station, import stage, sensor and target, so one bad item does not stop the run.
 */
package luwa.marlin.importer.hydras;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.text.ParseException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import luwa.marlin.importer.hydras.db.Datenbanken;
import luwa.marlin.importer.hydras.db.HydrasArbeitsplatz;
import luwa.marlin.importer.hydras.domaene.AbflusskurveEta;
import luwa.marlin.importer.hydras.domaene.Betreiber;
import luwa.marlin.importer.hydras.domaene.Eigentuemer;
import luwa.marlin.importer.hydras.domaene.Gebiet;
import luwa.marlin.importer.hydras.domaene.HydrasMessstelle;
import luwa.marlin.importer.hydras.domaene.Kurvengueltigkeit;
import luwa.marlin.importer.hydras.domaene.Messstelle;
import luwa.marlin.importer.hydras.domaene.MessstelleStammdaten;
import luwa.marlin.importer.hydras.domaene.Notiz;
import luwa.marlin.importer.hydras.domaene.Parameter;
import luwa.marlin.importer.hydras.domaene.Sensor;
import luwa.marlin.importer.hydras.domaene.StALU;
import luwa.marlin.importer.hydras.domaene.WeitereZeitreihe;
import luwa.marlin.importer.hydras.domaene.ZeitWert;
import luwa.marlin.importer.hydras.domaene.Zeitreihe;
import luwa.marlin.importer.hydras.domaene.sensormatrix.SensorMatrix;
import luwa.marlin.importer.hydras.domaene.sensormatrix.ZellWert;
import luwa.marlin.importer.hydras.domaene.sensormatrix.ZielDefinition;
import luwa.marlin.importer.hydras.repository.hydras.HydrasAbflusskurvenRepository;
import luwa.marlin.importer.hydras.repository.hydras.HydrasArbeitsplatzRepository;
import luwa.marlin.importer.hydras.repository.hydras.HydrasMessstelleRepository;
import luwa.marlin.importer.hydras.repository.hydras.HydrasZeitreihenRepository;
import luwa.marlin.importer.hydras.repository.pegeldaten.AbflusskurvenRepository;
import luwa.marlin.importer.hydras.repository.pegeldaten.MessstellenRepository;
import luwa.marlin.importer.hydras.repository.pegeldaten.ZeitreihenRepository;
import luwa.marlin.importer.hydras.repository.sensormatrix.SensorMatrixRepository;
import luwa.marlin.importer.hydras.util.Logdatei;
import luwa.marlin.importer.hydras.util.Umgebungsvariable;

import org.apache.poi.hssf.usermodel.HSSFWorkbookFactory;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbookFactory;

public class Main {

    /**
     * Base directories read from environment variables when the class loads; each workplace
     * directory name supplied by a StALU is resolved against every one of them.
     */
    private static final Path hydrasArbeitsplatzBasisVerzeichnis = Path.of(Umgebungsvariable.mitFallback("MARLIN_HYDRAS_ARBEITSPLATZ_VERZEICHNIS", ""));
    private static final Path zeitreihenDatenRohBasisVerzeichnis = Path.of(Umgebungsvariable.mitFallback("MARLIN_HYDRAS_ZEITREIHEN_ROH_VERZEICHNIS", ""));
    private static final Path zeitreihenDatenEditiertBasisVerzeichnis = Path.of(Umgebungsvariable.mitFallback("MARLIN_HYDRAS_ZEITREIHEN_EDITIERT_VERZEICHNIS", ""));
    private static final Path sensorMatrixVerzeichnis = Path.of(Umgebungsvariable.mitFallback("MARLIN_HYDRAS_SENSOR_MATRIX_VERZEICHNIS", ""));

    /**
     * Date-only pattern used in the log file name, so all runs started on the same day get the
     * same file name.
     */
    private static final DateTimeFormatter datumsformat = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter datumUhrzeitFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Arguments are matched only as exact strings, so "--clean" and "--matrix-demo" may appear in
     * any order, and any other argument is ignored.
     */
    public static void main(String[] args) throws Exception {

        // Apache POI: Excel-Files (klassisch und neu) unterstützen
        WorkbookFactory.addProvider(new HSSFWorkbookFactory());
        WorkbookFactory.addProvider(new XSSFWorkbookFactory());

        List<String> arguments = Arrays.asList(args);
        boolean cleanFlagGesetzt = arguments.contains("--clean");
        boolean matrixDemoFlagGesetzt = arguments.contains("--matrix-demo");

        // Fixes the log file name and the logged start time; the matrix lookup below takes its own
        // timestamp.
        LocalDateTime importDatum = LocalDateTime.now();

        // try-with-resources closes the log on both early returns as well as after a full run.
        try (Logdatei importLog = new Logdatei("Importiert " + datumsformat.format(importDatum) + ".log")) {
            importLog.logge("Beginn des Imports: " + datumUhrzeitFormat.format(importDatum));
            importLog.logge("Hydras-Arbeitsplatz-Basis-Verzeichnis       : " + hydrasArbeitsplatzBasisVerzeichnis);
            importLog.logge("Zeitreihendaten-Basis-Verzeichnis (roh)     : " + zeitreihenDatenRohBasisVerzeichnis);
            importLog.logge("Zeitreihendaten-Basis-Verzeichnis (editiert): " + zeitreihenDatenEditiertBasisVerzeichnis);
            importLog.logge("Sensor-Matrix-Verzeichnis                   : " + sensorMatrixVerzeichnis);

            LocalDateTime jetzt = LocalDateTime.now();
            // The single matrix chosen here decides every import target for the whole run: which
            // stations are created, which sensors are read and which tables receive their values.
            Optional<SensorMatrix> sensorMatrix = new SensorMatrixRepository(sensorMatrixVerzeichnis, importLog)
                    .zuZeitpunkt(jetzt);
            // Returning here happens before any target database connection is opened, so without a
            // matrix not even the --clean deletion runs.
            if (sensorMatrix.isEmpty()) {
                importLog.logge("Keine gültige Sensor-Matrix für den aktuellen Zeitpunkt (" + jetzt + ") gefunden.");
                return;
            }
            importLog.logge("Sensor-Matrix gültig ab: " + sensorMatrix.get().gültigAb());
            // Demo mode only writes the matrix to the log and returns before connecting, so it
            // leaves all databases untouched.
            if (matrixDemoFlagGesetzt) {
                importLog.logge(sensorMatrix.get().toString());
                return;
            }

            // Both connections stay open for the whole run: station master data is written through
            // the ohyd connection, while time series, notes and rating curves are written through
            // the pegeldaten connection.
            try (Connection pegeldatenConnection = Datenbanken.pegeldatenDataSource().getConnection();
                 Connection ohydConnection = Datenbanken.ohydDataSource().getConnection()) {

                MessstellenRepository ohydMessstellenRepository = new MessstellenRepository(ohydConnection);
                ZeitreihenRepository zeitreihenRepository = new ZeitreihenRepository(pegeldatenConnection);
                AbflusskurvenRepository abflusskurvenRepository = new AbflusskurvenRepository(pegeldatenConnection);

                // Deletion runs before owners and operators are re-created, so the fresh owner and
                // operator entries are not removed by it.
                if (cleanFlagGesetzt) {
                    importLog.logge("Existierende Import-Daten werden gelöscht (--clean Flag gesetzt)");
                    löscheExistierendeDaten(importLog, ohydMessstellenRepository, abflusskurvenRepository, zeitreihenRepository);
                    legeEigentümerUndBetreiberAn(importLog, ohydMessstellenRepository);
                }

                // Shared by every StALU and workplace; a station is added after its import
                // attempt, so the first workplace that handles it wins and later occurrences of
                // the same station are skipped.
                HashSet<HydrasMessstelle> importierteMessstellen = new HashSet<>();

                // StALUs are visited in enum declaration order, which therefore decides which
                // workplace imports a station listed in more than one.
                for (StALU stalu : StALU.values()) {
                    importLog.logge("Beginn des Imports für StALU " + stalu.kürzel() );

                    // ein StALU hat mehrere zu importierende Arbeitsplätze, daher hier mehrere Hydras-Datenbanken, die zu importieren sind
                    for (String arbeitsplatzVerzeichnisName : stalu.hydrasDBDirectoryNames()) {

                        importLog.logge("Beginn des Imports für Arbeitsplatz " + arbeitsplatzVerzeichnisName );
                        HydrasArbeitsplatz hydrasArbeitsplatz = new HydrasArbeitsplatz(hydrasArbeitsplatzBasisVerzeichnis.resolve(arbeitsplatzVerzeichnisName));
                        importLog.logge("StALU-Hydras-Arbeitsplatz-Verzeichnis       : " + hydrasArbeitsplatz.verzeichnis());
                        Path zeitreihenDatenVerzeichnisRoh = zeitreihenDatenRohBasisVerzeichnis.resolve(arbeitsplatzVerzeichnisName);
                        importLog.logge("StALU-Zeitreihendaten-Verzeichnis (roh)     : " + zeitreihenDatenVerzeichnisRoh);
                        Path zeitreihenDatenVerzeichnisEditiert = zeitreihenDatenEditiertBasisVerzeichnis.resolve(arbeitsplatzVerzeichnisName);
                        importLog.logge("StALU-Zeitreihendaten-Verzeichnis (editiert): " + zeitreihenDatenVerzeichnisEditiert);

                        // A missing workplace directory is logged and skipped instead of failing
                        // the run.
                        if (! Files.exists(hydrasArbeitsplatz.verzeichnis())) {
                            importLog.logge("! StALU-Hydras-Arbeitsplatz-Verzeichnis existiert nicht. Arbeitsplatz wird nicht importiert.");
                            continue;
                        }

                        // The workplace connection is closed after its import; any exception,
                        // including a failure to open the connection, is logged with a stack trace
                        // and the loop moves on to the next workplace.
                        try (Connection arbeitsplatzConnection = Datenbanken.arbeitsplatzConnection(hydrasArbeitsplatz)) {
                            HydrasArbeitsplatzRepository hydrasArbeitsplatzRepository = new HydrasArbeitsplatzRepository(arbeitsplatzConnection, stalu, Optional.of(importLog));
                            importiereStALU(stalu, importLog, importierteMessstellen, hydrasArbeitsplatz, hydrasArbeitsplatzRepository, ohydMessstellenRepository,
                                    zeitreihenRepository, abflusskurvenRepository, sensorMatrix.get(), zeitreihenDatenVerzeichnisRoh, zeitreihenDatenVerzeichnisEditiert);
                        } catch (Exception e) {
                            importLog.logge("! " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
                importLog.logge("Ende des Imports: "+ datumUhrzeitFormat.format(LocalDateTime.now()));
                importLog.logge("Fertig.");
            }
        }
    }

    /**
     * Builds one owner per StALU, in enum order, and one operator per StALU that reuses the
     * owner's number and refers to that owner, so owner number n yields operator n owned by owner
     * n.
     */
    private static void legeEigentümerUndBetreiberAn(Logdatei importLog, MessstellenRepository ohydMessstellenRepository) {
        List<Eigentuemer> eigentümer = Arrays.stream(StALU.values()).map(StALU::eigentümer).collect(Collectors.toList());
        ohydMessstellenRepository.legeEigentümerAn(eigentümer);

        List<Betreiber> betreiber = Arrays.stream(StALU.values())
                .map(stalu -> new Betreiber(stalu.eigentümer().nummer(), stalu.eigentümer())) // "Betreiber == Eigentümer"
                .collect(Collectors.toList());
        ohydMessstellenRepository.legeBetreiberAn(betreiber);
    }

    /**
     * Creates all eligible stations of one workplace in a single call, then for each station
     * renames a legacy sensor-formula file, imports its time series and sensor notes, its general
     * notes and its rating curves, and finally marks it as imported.
     */
    private static void importiereStALU(StALU stalu, Logdatei importLog, Set<HydrasMessstelle> importierteMessstellen, HydrasArbeitsplatz hydrasArbeitsplatz,
                                        HydrasArbeitsplatzRepository hydrasArbeitsplatzRepository, MessstellenRepository ohydMessstellenRepository,
                                        ZeitreihenRepository zeitreihenRepository,
                                        AbflusskurvenRepository abflusskurvenRepository, SensorMatrix sensorMatrix,
                                        Path zeitreihenDatenVerzeichnisRoh, Path zeitreihenDatenVerzeichnisEditiert) {

        List<Gebiet> gebiete = hydrasArbeitsplatzRepository.gebiete();
        importLog.logge("Es gibt " + gebiete.size() + " Gebiete im zu importierenden Hydras-Arbeitsplatz.");
        List<MessstelleStammdaten> messstellenStammdaten = hydrasArbeitsplatzRepository.stammdaten();
        importLog.logge("Es gibt " + messstellenStammdaten.size() + " Messstellen im zu importierenden Hydras-Arbeitsplatz.");
        // Duplicates are only logged here; the filter below still keeps just one entry per
        // station.
        List<HydrasMessstelle> doppelteMessstellen = findeDuplikate(messstellenStammdaten.stream().map(MessstelleStammdaten::messstelle).collect(Collectors.toList()));
        if (! doppelteMessstellen.isEmpty()) {
            importLog.logge("Doppelte Messstellen: " + doppelteMessstellen.stream().map(HydrasMessstelle::pkz).collect(Collectors.joining(", ")));
        }

        // bereits importierte Messstellen und solche ohne Import-Ziel in der Sensor-Matrix werden übersprungen
        ArrayList<MessstelleStammdaten> anzulegendeMessstellenStammdaten = new ArrayList<>();
        for (MessstelleStammdaten stammdaten : messstellenStammdaten) {
            HydrasMessstelle messstelle = stammdaten.messstelle();
            // A station already handled by an earlier workplace is skipped before the matrix
            // check, so it is neither created again nor re-imported.
            if (importierteMessstellen.contains(messstelle)) {
                importLog.logge("! Messstelle " + messstelle.pkz() + " wurde schon zuvor bei anderem Hydras-Arbeitsplatz importiert, und wird daher hier ignoriert");
                continue;
            }
            // Only stations with a matrix target for this StALU are kept, and the noneMatch scan
            // keeps only the first master-data entry of a station that appears twice.
            if (sensorMatrix.enthältImportZielFür(stalu, messstelle)) {
                if (anzulegendeMessstellenStammdaten.stream().noneMatch(anzulegende -> anzulegende.messstelle().equals(messstelle)))
                    anzulegendeMessstellenStammdaten.add(stammdaten);
                continue;
            }
            importLog.logge("! Messstelle " + messstelle.pkz() + " hat kein Import-Ziel für StALU " + stalu.kürzel() + " und wird für dieses StALU nicht importiert");
        }

        // All stations of this workplace are created before the per-station loop starts importing
        // data for them.
        ohydMessstellenRepository.legeMessstellenAn(anzulegendeMessstellenStammdaten);
        int anzahlMessstellen = anzulegendeMessstellenStammdaten.size();

        // One-based counter used only for the "(i von n)" progress entry.
        int i = 1;
        for (MessstelleStammdaten stammdaten : anzulegendeMessstellenStammdaten) {
            HydrasMessstelle hydrasMessstelle = stammdaten.messstelle();
            importLog.logge("----- Messstelle: " + hydrasMessstelle.pkz() + ", StALU " + stalu.kürzel() + " (" + i + " von " + anzahlMessstellen
                    + "), Import-Zeitpunkt: " + datumUhrzeitFormat.format(LocalDateTime.now()) + " -----");

            // The rename happens on disk during the import; on a later run the old name is gone,
            // so nothing is found and an empty result is returned.
            Optional<Path> sensorFormelDateiPfad = benenneSSDateiXMLUmFallsVorhanden(hydrasArbeitsplatz, hydrasMessstelle, importLog);
            if (sensorFormelDateiPfad.isPresent()) {
                importiereSensorFormelnAus(sensorFormelDateiPfad);
            }

            // One connection per station database; if it cannot be opened, all three stages are
            // skipped, yet the station is still marked as imported below.
            try (Connection messstelleDatenbankConnection = Datenbanken.hydrasMessstelle(hydrasArbeitsplatz, hydrasMessstelle)) {
                HydrasMessstelleRepository hydrasMessstelleRepository = new HydrasMessstelleRepository(messstelleDatenbankConnection, hydrasMessstelle);

                // Each stage has its own catch so that a failure in the time series does not
                // prevent the notes and rating curves from being imported.
                try {
                    List<Sensor> sonden = hydrasMessstelleRepository.sonden();
                    importLog.logge("* Importiere Zeitreihen ...");
                    importiereZeitreihen(stalu, hydrasMessstelle, sonden, sensorMatrix, zeitreihenDatenVerzeichnisRoh, zeitreihenDatenVerzeichnisEditiert,
                            hydrasMessstelleRepository, zeitreihenRepository, importLog);
                } catch (Exception e) {
                    importLog.logge("! " + e.getMessage());
                }

                // General notes and rating curves need a target station derived from the PKZ; time
                // series use the target stations named in the matrix and run even when this lookup
                // is empty.
                Optional<Messstelle> messstelle = Messstelle.ausPKZ(hydrasMessstelle.pkz());
                if (messstelle.isPresent()) {
                    try {
                        List<Notiz> notizen = hydrasMessstelleRepository.infos(messstelle.get());
                        importLog.logge("* Importiere allgemeine Notizen der Messstelle ...");
                        zeitreihenRepository.fügeNotizenEin(notizen);
                        importLog.logge("    Notizen importiert: " + notizen.size() + " Werte");
                    } catch (Exception e) {
                        importLog.logge("! " + e.getMessage());
                    }

                    try {
                        importLog.logge("* Importiere Abflusskurven und Gültigkeiten ...");
                        HydrasAbflusskurvenRepository hydrasAbflusskurvenRepository = new HydrasAbflusskurvenRepository(messstelleDatenbankConnection, hydrasMessstelle);
                        List<Kurvengueltigkeit> kurvengültigkeiten = hydrasAbflusskurvenRepository.gültigkeiten();
                        // For each validity period both eta curves are stored, and the validity is
                        // saved with the id returned for eta0.
                        for (Kurvengueltigkeit gültigkeit : kurvengültigkeiten) {
                            AbflusskurveEta etaKurven = hydrasAbflusskurvenRepository.etaKurven(gültigkeit.virtuelleSondeId(), messstelle.get());
                            long abflusskurvenId = abflusskurvenRepository.speichereAbflusskurve(etaKurven.eta0());
                            abflusskurvenRepository.speichereAbflusskurve(etaKurven.eta1());
                            abflusskurvenRepository.speichereGültigkeit(messstelle.get(), gültigkeit, abflusskurvenId);
                        }
                        importLog.logge("    Kurvengültigkeiten importiert: " + kurvengültigkeiten.size() + " Stück");
                    } catch (Exception e) {
                        importLog.logge("! " + e.getMessage());
                    }
                }
            } catch (Exception e) {
                importLog.logge("! " + e.getMessage());
            }

            // Marked even when stages failed, so later workplaces do not retry this station in the
            // same run.
            importierteMessstellen.add(hydrasMessstelle);
            i++;
        }
    }

    private static void importiereSensorFormelnAus(Optional<Path> sensorFormelDateiPfad) {
    }


    /**
     * Renames SS_DATEI.XML in the station directory to SENSOR_FORMELN.XML and returns the new path
     * only when the rename happened in this call. If SENSOR_FORMELN.XML already exists, Files.move
     * without options throws FileAlreadyExistsException, an IOException, which is logged and
     * yields an empty result. An existing SENSOR_FORMELN.XML on its own, with no old file, also
     * yields an empty result.
     */
    private static Optional<Path> benenneSSDateiXMLUmFallsVorhanden(HydrasArbeitsplatz arbeitsplatz, HydrasMessstelle messstelle, Logdatei importLog) {
        Path messstellenVerzeichnis = arbeitsplatz.messstellenVerzeichnis(messstelle);
        String alterDateiname = "SS_DATEI.XML";
        String neuerDateiname = "SENSOR_FORMELN.XML";

        Path alterDateiPfad = messstellenVerzeichnis.resolve(alterDateiname);

        if (Files.exists(alterDateiPfad)) {
            importLog.logge("Eine SS_DATEI.XML existiert. Umbenennung zu SENSOR_FORMELN.XML");
            try {
                Path neuerDateiPfad = alterDateiPfad.resolveSibling(neuerDateiname);
                Files.move(alterDateiPfad, neuerDateiPfad);

                return Optional.of(neuerDateiPfad);

            } catch (IOException e) {
                importLog.logge("Konnte SS_DATEI.XML nicht umbenennen. Grund: " + e.getMessage());
            }
        }

        return Optional.empty();
    }

    /**
     * Deletes dependent data first: curves and validities, time series, notes and point values,
     * then stations, and owners and operators last.
     */
    private static void löscheExistierendeDaten(Logdatei importLog, MessstellenRepository ohydMessstellenRepository,
                                                AbflusskurvenRepository abflusskurvenRepository,
                                                ZeitreihenRepository zeitreihenRepository) {
        importLog.logge("Lösche alle Abflusskurven und Kurvengültigkeiten ...");
        abflusskurvenRepository.löscheAlleAbflusskurven();

        importLog.logge("Lösche alle Zeitreihen ...");
        zeitreihenRepository.löscheAlleZeitreihen(importLog);

        importLog.logge("Lösche alle Notizen ...");
        zeitreihenRepository.löscheAlleNotizen();

        importLog.logge("Lösche alle Terminwerte ...");
        zeitreihenRepository.löscheAlleTerminwerte(importLog);

        importLog.logge("Lösche alle Messstellen, Eigentümer und Betreiber ...");
        ohydMessstellenRepository.löscheAlleMessstellen();
        ohydMessstellenRepository.löscheAlleEigentümer();
        ohydMessstellenRepository.löscheAlleBetreiber();
    }

    /**
     * For each sensor imports the time series and then the notes; an exception for one sensor is
     * logged and the remaining sensors continue, but when the time-series step throws, that
     * sensor's notes are skipped as well.
     */
    private static void importiereZeitreihen(StALU stalu, HydrasMessstelle messstelle, List<Sensor> sensoren, SensorMatrix sensorMatrix,
                                             Path zeitreihenDatenVerzeichnisRoh, Path zeitreihenDatenVerzeichnisEditiert,
                                             HydrasMessstelleRepository hydrasMessstelleRepository, ZeitreihenRepository zeitreihenRepository,
                                             Logdatei importLog) {

        for (Sensor sensor : sensoren) {
            try {
                importiereZeitreihenFürSensor(stalu, messstelle, sensor, sensorMatrix, zeitreihenDatenVerzeichnisRoh, zeitreihenDatenVerzeichnisEditiert, zeitreihenRepository, importLog);

                importiereNotizenFürSensor(stalu, messstelle, sensor, sensorMatrix, hydrasMessstelleRepository, zeitreihenRepository, importLog);
            } catch (Exception e) {
                importLog.logge("        ! Konnte Zeitreihen für Messstelle " +  messstelle.pkz() + " / Sensor " + sensor.nummer() + " nicht importieren. " + e.getMessage());
            }

        }
    }

    /**
     * Looks up the matrix targets for this StALU, station and sensor number; each target names a
     * target station, a table, a cell value and a scaling factor, and is written separately so
     * that one failing target does not stop the others.
     */
    private static void importiereZeitreihenFürSensor(StALU stalu, HydrasMessstelle hydrasMessstelle, Sensor sensor, SensorMatrix sensorMatrix,
                                                      Path zeitreihenDatenVerzeichnisRoh, Path zeitreihenDatenVerzeichnisEditiert,
                                                      ZeitreihenRepository zeitreihenRepository, Logdatei importLog) {
        List<ZielDefinition> ziele = sensorMatrix.ziele(stalu, hydrasMessstelle, sensor.nummer());
        importLog.logge("    Für Sensor " + sensor.nummer() + ": " + ziele);

        for (ZielDefinition ziel : ziele) {

            try {
                Messstelle messstelle = ziel.messstelle();
                // For a termin target this yields an empty list, because point values are written
                // by importiereNotizenFürSensor instead.
                List<ZeitWert> werte = ladeWerte(ziel.zellWert(), messstelle, sensor, zeitreihenDatenVerzeichnisRoh, zeitreihenDatenVerzeichnisEditiert, importLog);

                int anzahlWerte = werte.size();
                // The series is built and written even when it has no values, for example for a
                // missing export file, which shows up in the log as "Importiere 0 Werte".
                Zeitreihe zeitreihe = new Zeitreihe(messstelle, ziel.zieltabelle(), werte);

                importLog.logge("        Importiere " + anzahlWerte + " Werte nach " + ziel.zieltabelle());

                // Additional series are labelled "Sensor <number>" with parameter W and get no
                // scaling factor; main series are written with the target's scaling factor.
                if (zeitreihe.istWeitereZeitreihe()) {
                    WeitereZeitreihe weitereZeitreihe = new WeitereZeitreihe("Sensor " + sensor.nummer(), zeitreihe, Parameter.W);
                    zeitreihenRepository.fügeWeitereZeitreiheEin(weitereZeitreihe);
                } else {
                    zeitreihenRepository.fügeZeitreiheEin(zeitreihe, ziel.skalierungsfaktor());
                }

            } catch (Exception e) {
                // String.valueOf turns a null message into "null", and the regex strips the JDBC
                // batch hint, so "insert failed. Call getNextException to see other errors in the
                // batch." is logged as "insert failed. ".
                String message = String.valueOf(e.getMessage());
                message = message.replaceAll("Call getNextException to see other errors in the batch\\.", "");
                importLog.logge("        ! Konnte Zeitreihe für Messstelle " + hydrasMessstelle.pkz() + " / Sensor " + sensor.nummer() + " nicht nach " + ziel.zieltabelle() + " importieren. " + message);
            }
        }
    }

    /**
     * First writes the sensor notes for the station derived from the PKZ, then for each termin
     * target in the matrix reads the sensor notes again for that target's station and writes them
     * either as an additional series labelled with "Terminwerte" or as point values with the
     * target's scaling factor.
     */
    private static void importiereNotizenFürSensor(StALU stalu, HydrasMessstelle hydrasMessstelle, Sensor sensor, SensorMatrix sensorMatrix,
                                                   HydrasMessstelleRepository hydrasMessstelleRepository, ZeitreihenRepository zeitreihenRepository, Logdatei importLog) {
        Optional<Messstelle> optionalMessstelle = Messstelle.ausPKZ(hydrasMessstelle.pkz());
        if (optionalMessstelle.isPresent()) {
            List<Notiz> notizen = hydrasMessstelleRepository.infosFürSensor(sensor.nummer(), optionalMessstelle.get());

            importLog.logge("        Importiere " + notizen.size() + " Notizen für Sensor " + sensor.nummer());
            zeitreihenRepository.fügeNotizenEin(notizen);
        }

        List<ZielDefinition> ziele = sensorMatrix.ziele(stalu, hydrasMessstelle, sensor.nummer());
        for (ZielDefinition ziel : ziele) {
            Messstelle messstelle = ziel.messstelle();
            if (ziel.zellWert() == ZellWert.termin) {
                List<Notiz> notizen = hydrasMessstelleRepository.infosFürSensor(sensor.nummer(), messstelle);
                // Only notes carrying a value are counted for the log, but the whole note list is
                // passed on to the writer in both branches.
                long anzahlTerminwerte = notizen.stream().filter(notiz -> notiz.wert().isPresent()).count();

                importLog.logge("        Importiere " + anzahlTerminwerte + " Terminwerte für Sensor " + sensor.nummer());

                if (ziel.zieltabelle().istWeitereZeitreihe()) {
                    List<ZeitWert> werte = notizen.stream().map(Notiz::zeitWert).collect(Collectors.toList());
                    Zeitreihe zeitreihe = new Zeitreihe(messstelle, ziel.zieltabelle(), werte);
                    WeitereZeitreihe weitereZeitreihe = new WeitereZeitreihe("Sensor " + sensor.nummer() + " Terminwerte", zeitreihe, Parameter.W);
                    zeitreihenRepository.fügeWeitereZeitreiheEin(weitereZeitreihe);
                } else {
                    zeitreihenRepository.fügeTerminwerteEin(notizen, ziel.zieltabelle(), ziel.skalierungsfaktor());
                }
            }
        }
    }

    /**
     * Returns an empty list for termin and for any cell value other than roh or editiert. For roh
     * or editiert it reads the export file from the matching directory. With station number 12345
     * and sensor number 3, the name is "Export0000012345_3.txt", because the station number is
     * zero-padded to ten digits. A missing file is logged and yields an empty list instead of an
     * exception.
     */
    private static List<ZeitWert> ladeWerte(ZellWert zellWert, Messstelle messstelle, Sensor sensor,
                                            Path zeitreihenDatenVerzeichnisRoh, Path zeitreihenDatenVerzeichnisEditiert,
                                            Logdatei importLog) throws IOException, ParseException {
        if (zellWert == ZellWert.termin) {
            return Collections.emptyList();
        } else if (zellWert == ZellWert.roh || zellWert == ZellWert.editiert) {
            Path zeitreihenDatenVerzeichnis = zellWert == ZellWert.editiert ? zeitreihenDatenVerzeichnisEditiert : zeitreihenDatenVerzeichnisRoh;
            String dateiname = String.format("Export%010d_%s.txt", messstelle.nummer(), sensor.nummer());
            Path dateipfad = zeitreihenDatenVerzeichnis.resolve(dateiname);

            if (! Files.exists(dateipfad)) {
                importLog.logge("Datei existiert nicht: " + dateipfad);
                return Collections.emptyList();
            }

            HydrasZeitreihenRepository exportierteZeitreihenRepository = new HydrasZeitreihenRepository(dateipfad);
            return exportierteZeitreihenRepository.werte();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Returns every element for which an equal element was already seen, in list order, so [a, b,
     * a, a] gives [a, a] and an element occurring k times appears k − 1 times; this relies on
     * equals and hashCode, and an empty list gives an empty result.
     */
    private static <T> List<T> findeDuplikate(List<T> list) {
        Set<T> elements = new HashSet<>();
        return list.stream().filter(n -> ! elements.add(n)).collect(Collectors.toList());
    }

}

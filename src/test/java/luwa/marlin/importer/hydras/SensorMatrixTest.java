/*
 * Tests the sensor matrix in two ways. One test runs Main with --matrix-demo against files in the
 * matrix directory, then checks which file is chosen and what is printed. The other reads a single
 * sheet with ExcelSensorMatrixLeser and checks which rows become entries, what is logged and which
 * targets are resolved.
 */
package luwa.marlin.importer.hydras;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import luwa.marlin.importer.TestUmgebung;
import luwa.marlin.importer.hydras.domaene.HydrasMessstelle;
import luwa.marlin.importer.hydras.domaene.Sensornummer;
import luwa.marlin.importer.hydras.domaene.StALU;
import luwa.marlin.importer.hydras.domaene.sensormatrix.ExcelSensorMatrixLeser;
import luwa.marlin.importer.hydras.domaene.sensormatrix.SensorMatrix;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SensorMatrixTest {

    /**
     * Runs Main in-process through TestUmgebung.ausgabeVon, so assertions can search the printed
     * text.
     */
    static String starteMain(String... args) throws Exception {
        return TestUmgebung.ausgabeVon(() -> Main.main(args));
    }

    @Test
    void matrixDemoWähltDieNeuesteJetztGültigeMatrix() throws Exception {
        Path verzeichnis = TestUmgebung.verzeichnis("MARLIN_HYDRAS_SENSOR_MATRIX_VERZEICHNIS");
        // A file named ab_yyyyMMdd_HHmm starts a matrix at that time. The demo is expected to take
        // the newest file already valid (2020) over the future 2999 file and over ansonsten.xlsx.
        MatrixDatei.schreibe(verzeichnis.resolve("ansonsten.xlsx"), new Object[] {"A", "MS", "B", "111111.01", "E", "0001", "H", "roh"});
        MatrixDatei.schreibe(verzeichnis.resolve("ab_20200101_0000.xlsx"), new Object[] {"A", "WM", "B", "222222.02", "E", "0002", "O", "editiert"});
        MatrixDatei.schreibe(verzeichnis.resolve("ab_29990101_0000.xlsx"), new Object[] {"A", "MM", "B", "333333.03", "E", "0003", "H", "roh"});
        // A name whose date part does not parse is reported with that part quoted.
        MatrixDatei.schreibe(verzeichnis.resolve("ab_kaputt.xlsx"), new Object[] {"A", "MS", "B", "444444.04", "E", "0004", "H", "roh"});

        String ausgabe = starteMain("--matrix-demo");

        assertTrue(ausgabe.contains("Fehlerhafte Datumsangabe 'kaputt'"), ausgabe);
        assertTrue(ausgabe.contains("Sensor-Matrix gültig ab: 2020-01-01T00:00"), ausgabe);
        // The printed Messstelle number is the PKZ without its dot, so 222222.02 gives 22222202.
        assertTrue(ausgabe.contains("Sensor-Matrix-Einträge: 1\n(StALU WM, PKZ 222222.02, Sensor-Nr 0002) -> ['editiert' nach W für Messstelle 22222202]"), ausgabe);
        assertFalse(ausgabe.contains("333333.03") || ausgabe.contains("111111.01"), ausgabe);

        // With only a matrix that starts in the future left, no matrix is valid now.
        TestUmgebung.leere(verzeichnis);
        MatrixDatei.schreibe(verzeichnis.resolve("ab_29990101_0000.xlsx"), new Object[] {"A", "MM", "B", "333333.03", "E", "0003", "H", "roh"});
        assertTrue(starteMain("--matrix-demo").contains("Keine gültige Sensor-Matrix für den aktuellen Zeitpunkt"));
    }

    @Test
    void arbeitsblattRegelnEntscheidenWelcheZeilenEinträgeWerden(@TempDir Path verzeichnis) throws Exception {
        Path datei = verzeichnis.resolve("ansonsten.xlsx");
        // The rows land at sheet indices 3 to 10. The row without column A sits at index 9 (3 +
        // 6), the last row the log reports, so the 700000.07 row after it is not among the two
        // entries.
        MatrixDatei.schreibe(datei,
                new Object[] {"A", "XY", "B", "100000.01", "E", "0001", "H", "roh"},
                new Object[] {"A", "MS", "B", "PEGEL-A", "E", "0001", "H", "roh"},
                new Object[] {"A", "MS", "B", "PEGEL-B", "C", "200000.02", "E", "0001", "J", "roh"},
                new Object[] {"A", "MS", "B", "300000.03", "D", "WM", "E", "0001", "H", "roh"},
                new Object[] {"A", "MS", "B", "400000.04", "D", "MS", "E", 7, "S", "termin", "Z", "roh", "AA", 0.5},
                new Object[] {"A", "MS", "B", "500000.05", "E", "0001", "H", "unbekannt"},
                new Object[] {"B", "600000.06", "E", "0001", "H", "roh"},
                new Object[] {"A", "MS", "B", "700000.07", "E", "0001", "H", "roh"});
        List<String> log = new ArrayList<>();

        // LocalDateTime.MIN is passed as the validity start, and log::add collects each message
        // for the checks below.
        SensorMatrix matrix = new ExcelSensorMatrixLeser(log::add).leseSensorMatrix(datei.toFile(), LocalDateTime.MIN);

        // Only the PEGEL-B and 400000.04 rows, queried below, make up the two entries. The XY
        // StALU, the PKZ PEGEL-A, the kind 'unbekannt' and the WM-marked 300000.03 row add none.
        assertTrue(matrix.toString().startsWith("Sensor-Matrix-Einträge: 2\n"), matrix.toString());
        assertTrue(log.stream().anyMatch(zeile -> zeile.contains("Unbekanntes StALU: XY")), log.toString());
        assertTrue(log.stream().anyMatch(zeile -> zeile.contains("PKZ 'PEGEL-A' wird ignoriert")), log.toString());
        assertTrue(log.contains("Letzte Zeile (9) erreicht"), log.toString());
        // Column C supplies the station number, so PKZ PEGEL-B is imported as Messstelle 20000002.
        assertEquals("['roh' nach Q_HAUPT für Messstelle 20000002]",
                matrix.ziele(StALU.MS, new HydrasMessstelle("PEGEL-B"), new Sensornummer("0001")).toString());
        // The numeric sensor cell 7 is padded to 0007, and the AA factor 0.5 applies to both
        // targets of the row.
        assertEquals("['termin' * 0.5 nach W_HAND_HAUPT für Messstelle 40000004, 'roh' * 0.5 nach Z_NIEDERSCHLAG für Messstelle 40000004]",
                matrix.ziele(StALU.MS, new HydrasMessstelle("400000.04"), new Sensornummer("0007")).toString());
        // Column D naming WM instead of the row's MS keeps 300000.03 from being an MS import
        // target.
        assertFalse(matrix.enthältImportZielFür(StALU.MS, new HydrasMessstelle("300000.03")));
    }
}

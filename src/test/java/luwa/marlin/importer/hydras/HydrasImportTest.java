/*
 * End-to-end test of the Hydras import. One @BeforeAll builds a fresh pegeldaten database, a
 * sensor matrix, a Hydras workplace of Paradox tables, and raw and edited export files, then runs
 * Main with --clean and keeps its standard output. The test methods read that shared result from
 * the database, the workplace files, the dated log file and the captured output. The last test
 * reruns Main with --clean and expects every table's row count to stay the same.
 */
package luwa.marlin.importer.hydras;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import luwa.marlin.importer.TestUmgebung;
import luwa.marlin.importer.hydras.db.Datenbanken;
import luwa.marlin.importer.hydras.db.HydrasArbeitsplatz;
import luwa.marlin.importer.hydras.domaene.HydrasMessstelle;
import luwa.marlin.importer.hydras.domaene.StALU;
import luwa.marlin.importer.hydras.repository.hydras.HydrasArbeitsplatzRepository;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HydrasImportTest {

    private static final String[] msDatei = {"nr A10", "name A40", "ort A40", "notiz A80"};
    private static final String[] gbDatei = {"gb_nr I", "gb_text A20", "gb_mdatei A20"};
    private static final String[] ssDatei = {"nr A4", "name A40", "daten_von @", "daten_bis @", "daten_neu @"};
    private static final String[] infoDatei = {"datetime @", "note A80", "value N"};
    private static final LocalDateTime t = LocalDateTime.of(2024, 1, 1, 0, 0);

    private static Path arbeitsplatz;
    /**
     * Standard output of the import run in importiere, searched by the tests that check skip and
     * error messages.
     */
    private static String ausgabe;

    @BeforeAll
    static void importiere() throws Exception {
        TestUmgebung.neueDatenbank("MARLIN_PEGELDATEN_DB_URL", "src/main/resources/sql/pegeldaten.sql");
        // Matrix rows are column/value pairs: A is the StALU, B the PKZ and E the sensor number.
        // Later letters pick a target and a series kind (roh, editiert, termin), and AA a factor.
        // The tests expect the first row's sensor to reach w_haupt, w, w_hand_haupt and a
        // temporary series, and the second row z_niederschlag. They expect the third row to reach
        // q_haupt and w_system_haupt, the fourth to miss its export file, the fifth to fail for
        // Z_WASSERTEMPERATUR, and the MM station to be imported only once.
        MatrixDatei.schreibe(TestUmgebung.verzeichnis("MARLIN_HYDRAS_SENSOR_MATRIX_VERZEICHNIS").resolve("ansonsten.xlsx"),
                new Object[] {"A", "MS", "B", "10000001.01", "E", "0001", "H", "roh", "O", "editiert", "S", "termin", "Y", "roh"},
                new Object[] {"A", "MS", "B", "10000001.01", "E", "0002", "Z", "roh", "AA", 2},
                new Object[] {"A", "MS", "B", "10000002.02", "E", "0001", "J", "roh", "U", "termin"},
                new Object[] {"A", "MS", "B", "10000002.02", "E", "0002", "H", "roh"},
                new Object[] {"A", "MS", "B", "10000002.02", "E", "0003", "Q", "roh"},
                new Object[] {"A", "MM", "B", "10000004.04", "E", "0001", "H", "roh"});

        // The workplace has one directory per StALU (MS, MM_RX, MM_GW), each with gb_datei.db and
        // ms_datei.db, plus one directory per station named by its PKZ.
        arbeitsplatz = TestUmgebung.verzeichnis("MARLIN_HYDRAS_ARBEITSPLATZ_VERZEICHNIS");
        Path ms = arbeitsplatz.resolve("MS");
        // gb_mdatei is null here; messstellenEinesGebietsKommenAusDessenTabelle instead sets it to
        // name a table of station numbers.
        ParadoxTabelle.schreibe(ms.resolve("gb_datei.db"), gbDatei, new Object[] {1, "Recknitz", null});
        // Station numbers are PKZ digits without the dot, so 1000000101 lives in directory
        // 10000001.01. 1000000303 has no matrix row and is expected to be skipped with a message.
        ParadoxTabelle.schreibe(ms.resolve("ms_datei.db"), msDatei,
                new Object[] {"1000000101", "Pegel Eins", "Ort Eins", "Notiz Eins"},
                new Object[] {"1000000202", "Pegel Zwei", null, null},
                new Object[] {"1000000303", "Pegel Drei", "Ort Drei", null});
        Path eins = ms.resolve("10000001.01");
        ParadoxTabelle.schreibe(eins.resolve("ss_datei.db"), ssDatei,
                new Object[] {"0001", "Wasserstand", t, t.plusDays(1), null},
                new Object[] {"0002", "Niederschlag", null, null, null});
        // Station notes, expected unchanged in z_pegelnotiz_haupt.
        ParadoxTabelle.schreibe(eins.resolve("msinfo.db"), new String[] {"datetime @", "note A80"},
                new Object[] {t, "Latte erneuert"}, new Object[] {t.plusDays(1), "Pegel kontrolliert"});
        // Per-sensor info table: its notes are expected in z_pegelnotiz_haupt with the prefix
        // "0001: ", and its values in w_hand_haupt.
        ParadoxTabelle.schreibe(eins.resolve("info0001.db"), infoDatei,
                new Object[] {t, "Terminwert 1", 101.0}, new Object[] {t.plusHours(1), "Terminwert 2", 102.0});
        // Curve index: curve 1 is valid from 2020 and curve 2 from 2022. setat001 and setat002
        // hold each curve's water levels with minimum and maximum discharge.
        ParadoxTabelle.schreibe(eins.resolve("setatv0.db"), new String[] {"index I", "vdate @"},
                new Object[] {1, LocalDateTime.of(2020, 1, 1, 0, 0)}, new Object[] {2, LocalDateTime.of(2022, 1, 1, 0, 0)});
        ParadoxTabelle.schreibe(eins.resolve("setat001.db"), new String[] {"wlevel I", "qmin N", "qmax N"},
                new Object[] {10, 0.1, 0.2}, new Object[] {20, 0.5, 0.7}, new Object[] {30, 1.5, 1.9});
        ParadoxTabelle.schreibe(eins.resolve("setat002.db"), new String[] {"wlevel I", "qmin N", "qmax N"},
                new Object[] {10, 0.2, 0.3}, new Object[] {40, 2.0, 2.5});
        // Expected to be renamed to SENSOR_FORMELN.XML by the import.
        Files.writeString(eins.resolve("SS_DATEI.XML"), "<formeln/>");
        Path zwei = ms.resolve("10000002.02");
        ParadoxTabelle.schreibe(zwei.resolve("ss_datei.db"), ssDatei,
                new Object[] {"0003", "Wassertemperatur", null, null, null},
                new Object[] {"0002", "Wasserstand", null, null, null},
                new Object[] {"0001", "Abfluss", null, null, null});
        ParadoxTabelle.schreibe(zwei.resolve("info0001.db"), infoDatei, new Object[] {t, "Systemwert", 55.0});
        // Both MM workplaces list station 1000000404, so whichever is reached second must report
        // it as already imported.
        for (String mm : List.of("MM_RX", "MM_GW")) {
            ParadoxTabelle.schreibe(arbeitsplatz.resolve(mm).resolve("gb_datei.db"), gbDatei, new Object[] {1, "Recknitz", null});
            ParadoxTabelle.schreibe(arbeitsplatz.resolve(mm).resolve("ms_datei.db"), msDatei, new Object[] {"1000000404", "Pegel Vier", null, null});
        }

        Path roh = TestUmgebung.verzeichnis("MARLIN_HYDRAS_ZEITREIHEN_ROH_VERZEICHNIS").resolve("MS");
        Path editiert = TestUmgebung.verzeichnis("MARLIN_HYDRAS_ZEITREIHEN_EDITIERT_VERZEICHNIS").resolve("MS");
        Files.createDirectories(roh);
        Files.createDirectories(editiert);
        // Export lines are date;time;value with a decimal comma, and '---' is expected as a NULL w
        // value at 00:15.
        Files.writeString(roh.resolve("Export1000000101_0001.txt"), "01.01.2024;00:00:00;1,5\n01.01.2024;00:15:00;---\n01.01.2024;00:30:00;2,5\n");
        Files.writeString(roh.resolve("Export1000000101_0002.txt"), "01.01.2024;00:00:00;50\n01.01.2024;01:00:00;100\n");
        // Edited series for the same sensor, expected in table w rather than w_haupt.
        Files.writeString(editiert.resolve("Export1000000101_0001.txt"), "01.01.2024;00:00:00;1,4\n01.01.2024;00:30:00;2,4\n");
        Files.writeString(roh.resolve("Export1000000202_0001.txt"), "01.01.2024;00:00:00;3,25\n02.01.2024;00:00:00;4,75\n");
        // The second line lacks its value field, so the whole series is expected to be rejected
        // with a message and Z_WASSERTEMPERATUR to stay empty.
        Files.writeString(roh.resolve("Export1000000202_0003.txt"), "01.01.2024;00:00:00;7,5\n01.01.2024;00:15:00\n");

        // If this run throws, @BeforeAll fails and JUnit skips every test of the class.
        ausgabe = TestUmgebung.ausgabeVon(() -> Main.main(new String[] {"--clean"}));
    }

    private static List<String> zeilen(String sql) throws SQLException {
        return TestUmgebung.zeilen("MARLIN_PEGELDATEN_DB_URL", sql);
    }

    /**
     * Row counts as table=count entries, so a mismatch after the rerun names the affected table.
     */
    private static List<String> anzahlen() throws SQLException {
        List<String> anzahlen = new ArrayList<>();
        for (String tabelle : List.of("ohyd.messtelle_pegel", "ohyd.sl_gwd", "ohyd.sl_gwb", "w_haupt", "w", "w_hand_haupt", "w_system_haupt",
                "w_temp_reihen", "q_temp_reihen_definition", "q_haupt", "z_niederschlag", "z_pegelnotiz_haupt", "ak", "ak_wert", "ak_gueltigkeit")) {
            anzahlen.add(tabelle + "=" + zeilen("SELECT count(*) FROM " + tabelle).get(0));
        }
        return anzahlen;
    }

    @Test
    void messstellenEigentümerUndBetreiberWerdenInOhydAngelegt() throws SQLException {
        // gwb_nr 3 for the MS stations and 2 for the MM station match those StALUs' gwd_nr in
        // sl_gwd. A null notiz gives an empty bemerkung, not null.
        assertEquals(List.of("1000000101|Pegel Eins|1|3|1|Notiz Eins", "1000000202|Pegel Zwei|1|3|1|", "1000000404|Pegel Vier|1|2|1|"),
                zeilen("SELECT messtellen_nr, gewaesser, status, gwb_nr, messnetz, bemerkung_allgemein FROM ohyd.messtelle_pegel ORDER BY 1"));
        assertEquals(List.of("1|StALU HST", "2|StALU MM", "3|StALU MS", "4|StALU UEM", "5|StALU WM"), zeilen("SELECT gwd_nr, gwd_langname FROM ohyd.sl_gwd ORDER BY 1"));
        assertEquals("3|3|StALU MS", zeilen("SELECT gwb_nr, gwd_nr, gwb_langname FROM ohyd.sl_gwb ORDER BY 1").get(2));
    }

    @Test
    void zeitreihenWerdenSkaliertInDieZieltabellenGeschrieben() throws SQLException {
        // The '---' line still yields a row, with NULL w printed as null.
        assertEquals(List.of("1000000101|2024-01-01 00:00:00|1.5", "1000000101|2024-01-01 00:15:00|null", "1000000101|2024-01-01 00:30:00|2.5"),
                zeilen("SELECT messtellen_nr, zeit, w FROM w_haupt ORDER BY zeit"));
        assertEquals(List.of("1.4", "2.4"), zeilen("SELECT w FROM w WHERE messtellen_nr = 1000000101 ORDER BY zeit"));
        assertEquals(List.of("1000000202|3.25", "1000000202|4.75"), zeilen("SELECT messtellen_nr, q FROM q_haupt ORDER BY zeit"));
        assertEquals(List.of("1", "2"), zeilen("SELECT wert FROM z_niederschlag WHERE messtellen_nr = 1000000101 ORDER BY zeit"));
        // All three raw lines of sensor 0001, including the '---' one, are expected in one
        // temporary series named after the sensor.
        assertEquals(List.of("1000000101|Sensor 0001|3"),
                zeilen("SELECT d.messtellen_nr, d.name, count(*) FROM q_temp_reihen_definition d JOIN w_temp_reihen r ON r.reihen_nr = d.id GROUP BY 1, 2"));
    }

    @Test
    void notizenUndTerminwerteWerdenImportiert() throws SQLException {
        // The LIKE term sorts each station's own notes before its sensor-prefixed notes, and each
        // group by time.
        assertEquals(List.of("1000000101|Latte erneuert", "1000000101|Pegel kontrolliert", "1000000101|0001: Terminwert 1",
                        "1000000101|0001: Terminwert 2", "1000000202|0001: Systemwert"),
                zeilen("SELECT messtellen_nr, notiztext FROM z_pegelnotiz_haupt ORDER BY messtellen_nr, notiztext LIKE '0001%', zeit"));
        assertEquals(List.of("1000000101|101", "1000000101|102"), zeilen("SELECT messtellen_nr, w FROM w_hand_haupt ORDER BY zeit"));
        assertEquals(List.of("1000000202|55"), zeilen("SELECT messtellen_nr, w FROM w_system_haupt"));
    }

    @Test
    void abflusskurvenGeltenBisZurNächstenKurve() throws SQLException {
        // Curve 1 ends where curve 2 starts, and the newest curve stays open. Both times read one
        // hour after the 00:00 vdate written to setatv0.
        assertEquals(List.of("2|1000000101|2022-01-01 01:00:00|null", "1|1000000101|2020-01-01 01:00:00|2022-01-01 01:00:00"),
                zeilen("SELECT ak.kurve, g.messtellen_nr, g.von, g.bis FROM ak_gueltigkeit g JOIN ak ON ak.id = g.kurve ORDER BY g.von DESC"));
        // Each water level yields two rows, one with qmin and one with qmax.
        assertEquals(List.of("10|0.1", "10|0.2", "20|0.5", "20|0.7", "30|1.5", "30|1.9"),
                zeilen("SELECT w, q FROM ak_wert JOIN ak ON ak.id = ak_wert.kurve WHERE ak.kurve = '1' ORDER BY w, q"));
        assertEquals(List.of("4"), zeilen("SELECT count(*) FROM ak"));
    }

    @Test
    void sensorFormelnWerdenUmbenanntUndDasLogGeschrieben() throws Exception {
        Path messstelle = arbeitsplatz.resolve("MS").resolve("10000001.01");
        assertTrue(Files.exists(messstelle.resolve("SENSOR_FORMELN.XML")));
        assertFalse(Files.exists(messstelle.resolve("SS_DATEI.XML")));
        // The log file is named after the current date and read from the working directory.
        String log = Files.readString(Path.of("Importiert " + LocalDate.now() + ".log"));
        assertTrue(log.contains("Eine SS_DATEI.XML existiert. Umbenennung zu SENSOR_FORMELN.XML"));
        // Logged for the StALU workplace directories that the fixture does not create.
        assertTrue(log.contains("! StALU-Hydras-Arbeitsplatz-Verzeichnis existiert nicht."));
        assertTrue(log.endsWith("Fertig.\n"));
    }

    @Test
    void messstellenOhneZielOderSchonImportiertWerdenÜbersprungen() {
        assertTrue(ausgabe.contains("! Messstelle 10000003.03 hat kein Import-Ziel für StALU MS und wird für dieses StALU nicht importiert"), ausgabe);
        assertTrue(ausgabe.contains("! Messstelle 10000004.04 wurde schon zuvor bei anderem Hydras-Arbeitsplatz importiert, und wird daher hier ignoriert"), ausgabe);
    }

    @Test
    void fehlendeDateiUndKaputteZeileWerdenProtokolliertUndDerImportGehtWeiter() throws SQLException {
        // Sensor 0002 of 10000002.02 has a matrix row but no export file; the import logs this and
        // carries on.
        assertTrue(ausgabe.contains("Datei existiert nicht: " + System.getenv("MARLIN_HYDRAS_ZEITREIHEN_ROH_VERZEICHNIS") + "/MS/Export1000000202_0002.txt"), ausgabe);
        assertTrue(ausgabe.contains("! Konnte Zeitreihe für Messstelle 10000002.02 / Sensor 0003 nicht nach Z_WASSERTEMPERATUR importieren. Zeile hat zu wenig Felder: '01.01.2024;00:15:00'"), ausgabe);
        // The broken temperature series writes no rows, while the same station's discharge series
        // still has both of its rows.
        assertEquals(List.of("0"), zeilen("SELECT count(*) FROM z_wassertemperatur"));
        assertEquals(List.of("2"), zeilen("SELECT count(*) FROM q_haupt WHERE messtellen_nr = 1000000202"));
    }

    @Test
    void messstellenEinesGebietsKommenAusDessenTabelle(@TempDir Path verzeichnis) throws Exception {
        // Here gb_mdatei names gbm_datei, whose gbm_msnr column lists the area's stations; the
        // short entry 12 is not in the result.
        ParadoxTabelle.schreibe(verzeichnis.resolve("gb_datei.db"), gbDatei, new Object[] {1, "Warnow", "gbm_datei"});
        ParadoxTabelle.schreibe(verzeichnis.resolve("gbm_datei.db"), new String[] {"gbm_msnr A10"}, new Object[] {"1000000202"}, new Object[] {"12"});
        // Queries the temporary workplace through the repository directly, without Main.
        try (Connection connection = Datenbanken.arbeitsplatzConnection(new HydrasArbeitsplatz(verzeichnis))) {
            HydrasArbeitsplatzRepository repository = new HydrasArbeitsplatzRepository(connection, StALU.MS, Optional.empty());
            assertEquals(List.of(new HydrasMessstelle("10000002.02")), repository.messstellen(repository.gebiete().get(0)));
        }
    }

    @Test
    void zweiterLaufMitCleanErgibtDieselbenAnzahlen() throws Exception {
        // A duplicated or lost row in any table shows up as a changed table=count entry.
        List<String> vorher = anzahlen();
        TestUmgebung.ausgabeVon(() -> Main.main(new String[] {"--clean"}));
        assertEquals(vorher, anzahlen());
    }
}

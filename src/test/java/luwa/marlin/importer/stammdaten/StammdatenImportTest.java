/*
 * End-to-end test of the master-data import. @BeforeAll recreates the pegeldaten and MV
 * master-data databases and seeds three gauges in psdb_dt_pegel, plus photos, time-series rows, W
 * and Q measurements and two ohyd stations. It then runs Main twice while a stub Hauptwerte HTTP
 * service is up. The tests compare the resulting sd_* tables row by row, and each expected list
 * holds one row per item, so the second run must not duplicate anything.
 */
package luwa.marlin.importer.stammdaten;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.SQLException;
import java.util.List;

import luwa.marlin.importer.TestUmgebung;
import luwa.marlin.stubs.HauptwerteDienst;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StammdatenImportTest {

    private static final String pegeldaten = "MARLIN_PEGELDATEN_DB_URL";
    /**
     * Explicit column list, so the values below line up by name rather than by table order.
     */
    private static final String spalten = "id, pegelkennzahl, bezeichnung, gewaesser, stillgelegt, vorgaengerpegel, beobachtungsbeginn, pnp, pnp_system,"
            + " zustaendigkeit, zustaendigkeit2, gebietskennzahl, bearbeitungsgebiet, wsv_id, flussgebietskennzahl, fg_einheit, wrrl_wasserkoerper,"
            + " station, gewaesserkennzahl, einzugsgebiet, flaeche_mv, dlm25w, pegeltyp, messung_w, messung_q, messung_t, alarmstufe1, alarmstufe3,"
            + " rechtswert, hochwert, hwmdvo, jahrbuchpegel, aufg_oper, online, datensammler, datenfernuebertragung, redundanz_dfue_ds,"
            + " lattenpegel, schreibpegel, ultraschall, ostseerueckstau";

    @BeforeAll
    static void importiere() throws Exception {
        TestUmgebung.neueDatenbank(pegeldaten, "src/main/resources/sql/pegeldaten.sql");
        TestUmgebung.neueDatenbank("MV_STAMMDATEN_DB_URL", "stubs/stammdaten-mv.sql");
        // Gauge 1 is fully populated; gauge 2 is shut down and names gauge 1 as its predecessor.
        // Gauge 3 has no start year or alarm levels and all flags off. pegelkennzahl 100001 shows
        // up as messstelle_nr 1000010, i.e. times ten.
        TestUmgebung.führeAus("MV_STAMMDATEN_DB_URL", "INSERT INTO psdb_st_wrrl_wasserkoerper VALUES (1, 'WP-0100');"
                + "INSERT INTO psdb_dt_pegel (" + spalten + ") VALUES"
                + " (1, 100001, 'Rostock', 'Warnow', false, NULL, 1950, -5.1, 6, 2, 3, 9610, 3, 0, 96, 2, 1, 12.5, 9610, 3024.5, 3000, true, 201,"
                + "  true, true, true, 450, 550, 4512345, 5987654, true, true, true, true, 1, 1, 1, 1, 1, 1, 1),"
                + " (2, 100002, 'Bützow', 'Warnow', true, 1, 1975, 1.2, 1, 3, 3, 9612, 3, 0, 96, 2, 1, 40, 9612, 1500, 1500, false, 203,"
                + "  true, false, false, NULL, NULL, 4500000, 5950000, false, false, false, false, 0, 0, 0, 0, 0, 0, 0),"
                + " (3, 100003, 'Dömitz', 'Elde', false, NULL, NULL, 10, 4, 5, 5, 5930, 4, 17, 59, 3, 1, 3, 5930, 3000, 2000, false, 205,"
                + "  true, true, true, NULL, NULL, 4400000, 5900000, false, false, false, false, 0, 0, 0, 0, 0, 0, 0);"
                + "INSERT INTO psdb_dt_fotos VALUES (1, 'rostock.jpg'), (1, 'foto_vorschau_rostock.jpg');"
                + "INSERT INTO psdb_mv_zeitreihen VALUES (1, 1, 2023), (1, 2, 2025)");
        // The w and q rows for 1000010 feed the Hauptwerte checks. 5550001 exists only in ohyd,
        // and 1000010's empty ohyd remark is expected to become a null status hint.
        TestUmgebung.führeAus(pegeldaten, "INSERT INTO w VALUES (1000010, '2005-03-01', 50), (1000010, '2012-01-10', 120),"
                + " (1000010, '2012-06-10', 180), (1000010, '2015-02-01', 100), (1000010, '2015-07-01', 300), (1000010, '2019-05-05', 110),"
                + " (1000010, '2019-08-08', 150);"
                + "INSERT INTO q VALUES (1000010, '2012-03-01', 0.2), (1000010, '2018-01-01', 1.5), (1000010, '2018-06-01', 2.5),"
                + " (1000010, '2021-01-01', 0.5), (1000010, '2021-07-01', 4.0);"
                + "INSERT INTO ohyd.messtelle_pegel VALUES (5550001, 'Schöpfwerk', 'Graben', 1, 3, 1, 'Betrieb'), (1000010, 'Rostock', 'Warnow', 1, 3, 1, '')");

        // The stub listens on MARLIN_SHIP_LIBRARY_PORT and is stopped even if an import run
        // throws.
        HttpServer dienst = HauptwerteDienst.starte(Integer.parseInt(System.getenv("MARLIN_SHIP_LIBRARY_PORT")));
        try {
            Main.main(new String[0]);
            Main.main(new String[0]);
        } finally {
            dienst.stop(0);
        }
    }

    private static List<String> zeilen(String sql) throws SQLException {
        return TestUmgebung.zeilen(pegeldaten, sql);
    }

    private static List<String> jeMessstelle(String tabelle, String spalten) throws SQLException {
        // Left-joins each table to sd_metadaten for the station number and sorts by it, then by
        // the first listed column; a row without metadata gets a null station number.
        return zeilen("SELECT m.messstelle_nr, " + spalten + " FROM " + tabelle + " t LEFT JOIN sd_metadaten m ON m.id = t.metadaten_id ORDER BY 1, 2");
    }

    @Test
    void jederTeilDesImportsHinterlässtSeineZeilen() throws SQLException {
        // 5550001 comes from ohyd only, and the other three from the seeded gauges.
        assertEquals(List.of("1000010", "1000020", "1000030", "5550001"), zeilen("SELECT messstelle_nr FROM sd_messstellen ORDER BY 1"));
        assertEquals(List.of("1000010|Rostock|Warnow", "1000020|Bützow|Warnow", "1000030|Dömitz|Elde", "5550001|Schöpfwerk|Graben"),
                jeMessstelle("sd_kd_pegelbezeichnung", "standort, gewaesser"));
        // wrrl_wasserkoerper id 1 is resolved to its name WP-0100 for every gauge.
        assertEquals(List.of("1000010|2|9610|1|96|WP-0100|2|1", "1000020|2|9612|1|96|WP-0100|2|2", "1000030|3|5930|2|59|WP-0100|4|4"),
                jeMessstelle("sd_kd_verwaltung", "bearbeitungsgebiet_nr, gebietskennzahl, flussgebiet_nr, flussgebietskennzahl, wrrl_wk, betreiber_nr, eigentuemer_nr"));
        // flaeche_mv becomes einzugsgebiet_bundesland and station becomes stationierung, e.g. 3000
        // and 12.5 for gauge 1.
        assertEquals(List.of("1000010|3024.5|3000|3|12.5", "1000020|1500|1500|2|40", "1000030|3000|2000|2|3"),
                jeMessstelle("sd_kd_geographie", "einzugsgebiet, einzugsgebiet_bundesland, quelle_einzugsgebiet_nr, stationierung"));
        // A start year becomes January 1 of that year; gauge 3 has none and gets no row.
        assertEquals(List.of("1000010|1950-01-01 00:00:00|1", "1000020|1975-01-01 00:00:00|1"), jeMessstelle("sd_kd_beobachtung", "gueltig_von, beobachtung_nr"));
        assertEquals(List.of("1000010|0|4512345|5987654|1", "1000020|0|4500000|5950000|1", "1000030|0|4400000|5900000|1"),
                zeilen("SELECT m.messstelle_nr, w.nr, w.rechtswert, w.hochwert, w.massgeblich_nr FROM sd_festpunkte_werte w"
                        + " JOIN sd_kd_vermessung_festpunkte f ON f.id = w.festpunkte_id JOIN sd_metadaten m ON m.id = f.metadaten_id ORDER BY 1"));
        // Only rostock.jpg is expected; the foto_vorschau_ file of the same gauge is not.
        assertEquals(List.of("1000010|rostock.jpg"), zeilen("SELECT gauging_station_id, image_file_name FROM ohyd.photos"));
        // Only gauge 1 has psdb_mv_zeitreihen rows, two of them, and it gets two loggers.
        assertEquals(List.of("1000010|1", "1000010|2"), jeMessstelle("sd_ap_mgt_logger", "messsystem_nr"));
        assertEquals(List.of("1000010|1|DFÜ", "1000010|2|DFÜ"), jeMessstelle("sd_ap_mgt_logger_kommunika", "messsystem_nr, zugang"));
        // messsystem_nr and parameter_nr are 1, as Messgeraet fixes them, while bezeichnung_nr
        // counts 1 and 2.
        assertEquals(List.of("1000010|1|1|1", "1000010|1|1|2"), jeMessstelle("sd_ap_mgt_messgeraet", "messsystem_nr, parameter_nr, bezeichnung_nr"));
        assertEquals(List.of("1000010|1|3"), zeilen("SELECT m.messstelle_nr, w.nr, w.art_nr FROM sd_referenzen_werte w"
                + " JOIN sd_ap_mgt_referenz r ON r.id = w.referenz_id JOIN sd_metadaten m ON m.id = r.metadaten_id"));
        // ostseerueckstau 1 gives art_nr 3 for gauge 1, and 0 gives 0.
        assertEquals(List.of("1000010|3", "1000020|0", "1000030|0"), jeMessstelle("sd_ap_rueckstau", "art_nr"));
        // mv_sd_status must hold exactly the rows of sd_kd_status.
        assertEquals(zeilen("SELECT * FROM sd_kd_status ORDER BY metadaten_id"), zeilen("SELECT * FROM mv_sd_status ORDER BY metadaten_id"));
    }

    @Test
    void hauptwerteWerdenFürDieBezugsperiodeAusDenWertenBerechnet() throws SQLException {
        // The 2011–2020 period keeps the 2012, 2015 and 2019 values, so nw is 100 (2015) and mnw
        // is (120 + 100 + 110) / 3 = 110 from yearly minima. mw is 960 / 6 = 160, mhw is (180 +
        // 300 + 150) / 3 = 210 from yearly maxima, and hw is 300 (2015). nnw 50 and hhw 300 span
        // all values, including 2005.
        assertEquals(List.of("1000010|2011|2020|100|2015|110|160|210|300|2015|50|2005-03-01|300|2015-07-01"),
                jeMessstelle("sd_kd_hauptwerte_wasserstand", "bezugsperiode_von, bezugsperiode_bis, nw, nw_jahr, mnw, mw, mhw, hw, hw_jahr, nnw, nnw_datum, hhw, hhw_datum"));
        // Here bis is listed before von. The 2016–2025 period keeps 2018 and 2021, so nq is 0.5
        // (2021) and mnq is (1.5 + 0.5) / 2 = 1. mq is 8.5 / 4 = 2.125, mhq is (2.5 + 4.0) / 2 =
        // 3.25, and hq is 4 (2021). nnq 0.2 from 2012 lies outside the period.
        assertEquals(List.of("1000010|2025|2016|0.5|2021|1|2.125|3.25|4|2021|0.2|2012-03-01|4|2021-07-01"),
                jeMessstelle("sd_kd_hauptwerte_durchfluss", "bezugsperiode_bis, bezugsperiode_von, nq, nq_jahr, mnq, mq, mhq, hq, hq_jahr, nnq, nnq_datum, hhq, hhq_datum"));
    }

    @Test
    void kerndatenRegelnFürFunktionNullpunkteVorgängerAufgabenAlarmeUndStatus() throws SQLException {
        // Gauge 3 gets no function row, while the ohyd-only station 5550001 does.
        assertEquals(List.of("1000010|25|1", "1000020|14|1", "5550001|7|1"), jeMessstelle("sd_kd_funktion", "pegeltyp_nr, messnetz_nr"));
        // Only gauge 1 gets a pegelnullpunkt, equal to its pnp -5.1; the other gauges keep only
        // the survey result.
        assertEquals(List.of("1000010|-5.1|7|-5.1", "1000020|1.2|0|null", "1000030|10|2|null"),
                jeMessstelle("sd_kd_vermessung_nullpunkte", "pegelnullpunkt_vermessungsergebnis, vermessungssystem_vermessungsergebnis_nr, coalesce(pegelnullpunkt::text, 'null')"));
        // Gauge 2 names gauge 1 as predecessor, so 1000020 gets vorgaenger 1000010 and 1000010
        // gets nachfolger 1000020.
        assertEquals(List.of("1000010|null|1000020", "1000020|1000010|null"),
                jeMessstelle("sd_kd_kette_vorgaengerhistorie", "coalesce(vorgaenger_nr::text, 'null'), coalesce(nachfolger_nr::text, 'null')"));
        // Only gauge 1, with hwmdvo, jahrbuchpegel, aufg_oper and online true, gets network and
        // other task numbers.
        assertEquals(List.of("1000010|1,2|51,59", "1000020|null|null", "1000030|null|null"), zeilen("SELECT m.messstelle_nr,"
                + " (SELECT string_agg(hydrologisches_messnetz_nr::text, ',' ORDER BY hydrologisches_messnetz_nr) FROM sd_aufgaben_hydrolog_messnetz WHERE aufgaben_id = a.id),"
                + " (SELECT string_agg(sonstige_nr::text, ',' ORDER BY sonstige_nr) FROM sd_aufgaben_sonstige WHERE aufgaben_id = a.id)"
                + " FROM sd_kd_aufgaben a JOIN sd_metadaten m ON m.id = a.metadaten_id ORDER BY 1"));
        // Gauge 1's alarmstufe1 450 and alarmstufe3 550 become alarm values, while NULL levels
        // give none.
        assertEquals(List.of("1000010|450", "1000010|550"), zeilen("SELECT m.messstelle_nr, w.meldewert FROM sd_alarme_werte w"
                + " JOIN sd_kd_alarme a ON a.id = w.alarme_id JOIN sd_metadaten m ON m.id = a.metadaten_id ORDER BY 1, 2"));
        // Status is 2 for the shut-down gauge 2 and 1 otherwise. Only 5550001 keeps its ohyd
        // remark, while 1000010's empty remark gives null.
        assertEquals(List.of("1000010|1|null", "1000020|2|null", "1000030|1|null", "5550001|1|Betrieb"),
                jeMessstelle("sd_kd_status", "status, coalesce(allgemeiner_hinweistext, 'null')"));
    }
}

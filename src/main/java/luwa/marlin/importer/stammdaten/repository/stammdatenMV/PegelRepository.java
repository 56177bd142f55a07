/*
 * Reads gauge master data from SQL tables over one shared JDBC connection and turns each result
 * row into a domain object for the importer. Each public loader builds a query and passes a
 * per-row callback to handleConnection. That method runs the query and feeds every row to the
 * callback, which appends to a list the loader then returns. Nearly every loader derives the
 * station number by multiplying pegelkennzahl by ten. The two Hauptwerte loaders then call an HTTP
 * service once per collected entry and fill the statistics from its JSON reply. Any SQLException
 * becomes a RuntimeException naming the data set that failed.
 */
package luwa.marlin.importer.stammdaten.repository.stammdatenMV;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import luwa.marlin.importer.stammdaten.domaene.Alarm;
import luwa.marlin.importer.stammdaten.domaene.Alarme;
import luwa.marlin.importer.stammdaten.domaene.Aufgaben;
import luwa.marlin.importer.stammdaten.domaene.Beobachtung;
import luwa.marlin.importer.stammdaten.domaene.Bilder;
import luwa.marlin.importer.stammdaten.domaene.Festpunkte;
import luwa.marlin.importer.stammdaten.domaene.Funktion;
import luwa.marlin.importer.stammdaten.domaene.Geographie;
import luwa.marlin.importer.stammdaten.domaene.Hauptwerte;
import luwa.marlin.importer.stammdaten.domaene.Hydro;
import luwa.marlin.importer.stammdaten.domaene.Logger;
import luwa.marlin.importer.stammdaten.domaene.LoggerKommunikation;
import luwa.marlin.importer.stammdaten.domaene.Messgeraet;
import luwa.marlin.importer.stammdaten.domaene.Nullpunkte;
import luwa.marlin.importer.stammdaten.domaene.Pegelbezeichnungen;
import luwa.marlin.importer.stammdaten.domaene.Referenz;
import luwa.marlin.importer.stammdaten.domaene.Rueckstau;
import luwa.marlin.importer.stammdaten.domaene.Sonstige;
import luwa.marlin.importer.stammdaten.domaene.Status;
import luwa.marlin.importer.stammdaten.domaene.Verwaltung;
import luwa.marlin.importer.stammdaten.domaene.Vorgaenger;

/**
 * Holds no state besides the connection, so each loader queries afresh and returns a new list on
 * every call.
 */
public class PegelRepository {

    /**
     * Shared by all queries; handleConnection closes only statements and result sets, so this
     * connection stays open and is never closed here.
     */
    private final Connection connection;

    public PegelRepository(Connection connection) {
        this.connection = connection;
    }

    public List<Pegelbezeichnungen> ladePegelbezeichnungen() {

        String sql = "SELECT * FROM public.psdb_dt_pegel";

        ArrayList<Pegelbezeichnungen> pegelbezeichnungen = new ArrayList<>();
        handleConnection("Pegelbezeichnung", sql, rs -> {
            // The key is read as float, scaled by ten and truncated to int, e.g. 123.5 becomes
            // 1235.0 and then 1235; the same derivation recurs in every loader so station numbers
            // match across lists.
            float messstellen_nr = rs.getFloat("pegelkennzahl") * 10;
            String standort = rs.getString("bezeichnung");
            String gewaesser = rs.getString("gewaesser");
            pegelbezeichnungen.add(new Pegelbezeichnungen((int) messstellen_nr, standort, gewaesser));
        });
        return pegelbezeichnungen;
    }

    /**
     * Returns just the derived station numbers, one per gauge row, in the order the database
     * delivers them.
     */
    public List<Integer> ladeMessstellen() {

        String sql = "SELECT * FROM public.psdb_dt_pegel";

        ArrayList<Integer> messstellen = new ArrayList<>();
        handleConnection("Messstellen", sql, rs -> {
            float messstellen_nr = rs.getFloat("pegelkennzahl") * 10;
            messstellen.add((int) messstellen_nr);
        });
        return messstellen;
    }

    public List<Nullpunkte> ladeNullpunkte() {
        // Translates the pnp_system code into the target survey-system number; Map.get yields null
        // for unmapped codes such as 7, or for 0, which getInt returns for SQL NULL.
        Map<Integer, Integer> vermessungsystem_mapping = Map.of(1, 0, 2, 10, 3, 9, 4, 2, 5, 3, 6, 7);
        String sql = "SELECT * FROM public.psdb_dt_pegel";

        ArrayList<Nullpunkte> nullpunkte = new ArrayList<>();
        handleConnection("Nullpunkte", sql, rs -> {
            float messstellen_nr = rs.getFloat("pegelkennzahl") * 10;
            // getFloat returns 0 when pnp is NULL, so a missing datum is indistinguishable from a
            // real zero.
            float nullpunkt = rs.getFloat("pnp");
            int vermessungssystem_mv_nr = rs.getInt("pnp_system");
            nullpunkte.add(new Nullpunkte((int) messstellen_nr, nullpunkt, vermessungsystem_mapping.get(vermessungssystem_mv_nr)));
        });
        return nullpunkte;
    }

    public List<Vorgaenger> ladeVorgänger() {
        // Self-join resolves vorgaengerpegel, a row id, to that predecessor's pegelkennzahl; the
        // inner join drops rows whose id matches no gauge.
        String sql = "SELECT public.psdb_dt_pegel.pegelkennzahl, vor.pegelkennzahl as vorgaengerkennzahl FROM public.psdb_dt_pegel join public.psdb_dt_pegel vor on vor.id = public.psdb_dt_pegel.vorgaengerpegel where public.psdb_dt_pegel.vorgaengerpegel is not null";

        ArrayList<Vorgaenger> vorgaengerList = new ArrayList<>();
        handleConnection("Vorgänger", sql, rs -> {
            float messstellen_nr = rs.getFloat("pegelkennzahl") * 10;
            float vorgaenger = rs.getFloat("vorgaengerkennzahl") * 10;
            vorgaengerList.add(new Vorgaenger((int) messstellen_nr, (int) vorgaenger));
        });
        return vorgaengerList;
    }

    public List<Beobachtung> ladeBeobachtung() {
        String sql = "SELECT pegelkennzahl, beobachtungsbeginn, 1 as beobachtung_nr FROM public.psdb_dt_pegel where beobachtungsbeginn is not null";

        ArrayList<Beobachtung> beobachtungen = new ArrayList<>();
        handleConnection("Beobachtung", sql, rs -> {
            float messstellen_nr = rs.getFloat("pegelkennzahl") * 10;
            // The deprecated Timestamp constructor counts years from 1900 and months from zero, so
            // beobachtungsbeginn 1975 becomes 75 and the timestamp becomes 1 January 1975, 00:00
            // local time.
            int jahr = rs.getInt("beobachtungsbeginn") - 1900;
            Timestamp gueltig_von = new Timestamp(jahr, 0, 1, 0, 0, 0, 0);
            // Always 1, because the query supplies it as a constant column.
            int beobachtung_nr = rs.getInt("beobachtung_nr");
            beobachtungen.add(new Beobachtung((int) messstellen_nr, beobachtung_nr, gueltig_von));
        });
        return beobachtungen;
    }

    public List<Verwaltung> ladeVerwaltungen() {
        // Maps the source authority codes to target numbers; codes 6, 8, 9 and 10 are absent and
        // yield null. Map.of accepts at most ten pairs, so another code would need Map.ofEntries.
        Map<Integer, Integer> zustaendigkeit_mapping = Map.of(1, 0, 2, 1, 3, 2, 4, 3, 5, 4, 7, 5, 11, 6, 12, 7, 13, 8, 14, 9);
        // The inner join on the water-body table excludes gauges whose wrrl_wasserkoerper has no
        // match.
        String sql = "SELECT pegelkennzahl, zustaendigkeit, zustaendigkeit2, gebietskennzahl, bearbeitungsgebiet, wsv_id, " + "flussgebietskennzahl, fg_einheit, wrrl.bezeichnung as wrrl FROM public.psdb_dt_pegel " + "join public.psdb_st_wrrl_wasserkoerper wrrl on wrrl.id = psdb_dt_pegel.wrrl_wasserkoerper";

        ArrayList<Verwaltung> verwaltungen = new ArrayList<>();
        handleConnection("Verwaltungen", sql, rs -> {
            float messstellen_nr = rs.getFloat("pegelkennzahl") * 10;
            int zustaendigkeit = rs.getInt("zustaendigkeit");
            int zustaendigkeit2 = rs.getInt("zustaendigkeit2");
            long gebietskennzahl = rs.getLong("gebietskennzahl");
            // Source numbering starts at 1 and target numbering at 0, so 1 becomes 0; a NULL
            // column reads as 0 and becomes -1.
            int bearbeitungsgebiet = rs.getInt("bearbeitungsgebiet") - 1;
            String wrrl = rs.getString("wrrl");
            int wsv_id = rs.getInt("wsv_id");
            long flussgebietskennzahl = rs.getLong("flussgebietskennzahl");
            // Shifted down by one for the same reason as bearbeitungsgebiet.
            int flussgebiets_nr = rs.getInt("fg_einheit") - 1;
            // Arguments follow the Verwaltung constructor's positions, not the read order; the
            // mapped zustaendigkeit2 is passed before the mapped zustaendigkeit.
            verwaltungen.add(new Verwaltung((int) messstellen_nr, bearbeitungsgebiet, gebietskennzahl, zustaendigkeit_mapping.get(zustaendigkeit2), zustaendigkeit_mapping.get(zustaendigkeit), flussgebietskennzahl, wsv_id, wrrl, flussgebiets_nr));
        });
        return verwaltungen;
    }

    public List<Status> ladeStatus() {
        String sql = "SELECT * FROM public.psdb_dt_pegel";

        ArrayList<Status> status = new ArrayList<>();
        handleConnection("Status", sql, rs -> {
            float messstellen_nr = rs.getFloat("pegelkennzahl") * 10;
            String bemerkung = rs.getString("bemerkungen");
            // A decommissioned gauge gets status 2; false or NULL gives 1.
            int status_nr = rs.getBoolean("stillgelegt") ? 2 : 1;
            status.add(new Status((int) messstellen_nr, bemerkung, status_nr));
        });
        return status;
    }

    public List<Alarme> ladeAlarme() {
        // Only gauges with at least one alarm level are read, so each result carries one or more
        // alarms.
        String sql = "SELECT * FROM public.psdb_dt_pegel where alarmstufe1 is not null or alarmstufe2 is not null or alarmstufe3 is not null or alarmstufe4 is not null";

        ArrayList<Alarme> alarmListe = new ArrayList<>();
        handleConnection("Alarme", sql, rs -> {
            ArrayList<Integer> alarmwerte = new ArrayList<>();
            float messstellen_nr = rs.getFloat("pegelkennzahl") * 10;
            // getNullableInt keeps NULL apart from a real level of 0, so only filled levels become
            // alarms.
            alarmwerte.add(getNullableInt(rs, "alarmstufe1"));
            alarmwerte.add(getNullableInt(rs, "alarmstufe2"));
            alarmwerte.add(getNullableInt(rs, "alarmstufe3"));
            alarmwerte.add(getNullableInt(rs, "alarmstufe4"));
            Alarme alarme = new Alarme((int) messstellen_nr);
            // Levels are added in column order and NULLs skipped. With alarmstufe1 300,
            // alarmstufe2 NULL and alarmstufe3 350, the list becomes Alarm(300), Alarm(350), and
            // list position no longer tells the level.
            for (Integer wert : alarmwerte) {
                if (wert != null) {
                    alarme.alarme.add(new Alarm(wert));
                }
            }
            alarmListe.add(alarme);
        });
        return alarmListe;
    }

    public List<Festpunkte> ladeFestpunkte() {
        String sql = "SELECT * FROM public.psdb_dt_pegel";

        ArrayList<Festpunkte> festpunkte = new ArrayList<>();
        handleConnection("Festpunkte", sql, rs -> {
            float messstellen_nr = rs.getFloat("pegelkennzahl") * 10;
            // NULL coordinates read as 0.
            int rechtswert = rs.getInt("rechtswert");
            int hochwert = rs.getInt("hochwert");
            festpunkte.add(new Festpunkte((int) messstellen_nr, rechtswert, hochwert));
        });
        return festpunkte;
    }

    public List<LoggerKommunikation> ladeKommunikation() {
        // UNION merges the main and redundant sources and removes duplicate rows. A gauge with
        // both flags set yields two entries, haupt 1 and haupt 0, which getBoolean reads as true
        // and false.
        String sql = "SELECT pegelkennzahl, 1 as haupt FROM public.psdb_dt_pegel where datenfernuebertragung = 1 " + "union SELECT pegelkennzahl, 0 as haupt FROM public.psdb_dt_pegel where redundanz_dfue_ds = 1";

        ArrayList<LoggerKommunikation> kommunikation = new ArrayList<>();
        handleConnection("Logger Kommunikation", sql, rs -> {
            float messstellen_nr = rs.getFloat("pegelkennzahl") * 10;
            boolean haupt = rs.getBoolean("haupt");
            kommunikation.add(new LoggerKommunikation((int) messstellen_nr, haupt));
        });
        return kommunikation;
    }

    public List<Logger> ladeLogger() {
        // Same pattern as the communication query, with datensammler marking the main logger.
        String sql = "SELECT pegelkennzahl, 1 as haupt FROM public.psdb_dt_pegel where datensammler = 1 " + "union SELECT pegelkennzahl, 0 as haupt FROM public.psdb_dt_pegel where redundanz_dfue_ds = 1";

        ArrayList<Logger> logger = new ArrayList<>();
        handleConnection("Logger", sql, rs -> {
            float messstellen_nr = rs.getFloat("pegelkennzahl") * 10;
            boolean haupt = rs.getBoolean("haupt");
            logger.add(new Logger((int) messstellen_nr, haupt));
        });
        return logger;
    }

    public List<Referenz> ladeReferenz() {
        // Only gauges with lattenpegel = 1 get a reference entry.
        String sql = "SELECT pegelkennzahl FROM public.psdb_dt_pegel where lattenpegel = 1";

        ArrayList<Referenz> referenz = new ArrayList<>();
        handleConnection("Referenz", sql, rs -> {
            float messstellen_nr = rs.getFloat("pegelkennzahl") * 10;
            referenz.add(new Referenz((int) messstellen_nr));
        });
        return referenz;
    }

    public List<Messgeraet> ladeMessgeraet() {
        // Chart recorders become device 1 and ultrasonic gauges device 2; a gauge with both flags
        // yields two entries.
        String sql = "SELECT pegelkennzahl, 1 as bezeichnung FROM public.psdb_dt_pegel where schreibpegel = 1 " + "union SELECT pegelkennzahl, 2 as bezeichnung FROM public.psdb_dt_pegel where ultraschall = 1";

        ArrayList<Messgeraet> messgeräte = new ArrayList<>();
        handleConnection("Messgerät", sql, rs -> {
            float messstellen_nr = rs.getFloat("pegelkennzahl") * 10;
            int bezeichnung = rs.getInt("bezeichnung");
            messgeräte.add(new Messgeraet((int) messstellen_nr, bezeichnung));
        });
        return messgeräte;
    }

    public List<Geographie> ladeGeographie() {
        String sql = "SELECT pegelkennzahl, station, gewaesserkennzahl, einzugsgebiet, flaeche_mv, dlm25w FROM public.psdb_dt_pegel";

        ArrayList<Geographie> geographie = new ArrayList<>();
        handleConnection("Geographie", sql, rs -> {
            float messstellen_nr = rs.getFloat("pegelkennzahl") * 10;
            float stationierung = rs.getFloat("station");
            long gewaesserkennzahl = rs.getLong("gewaesserkennzahl");
            float einzugsgebiet = rs.getFloat("einzugsgebiet");
            float einzugsgebiet_bl = rs.getFloat("flaeche_mv");
            // A true dlm25w flag marks catchment source 3; false or NULL gives 2.
            int quelle_einzugsgebiet_nr = rs.getBoolean("dlm25w") ? 3 : 2;
            geographie.add(new Geographie((int) messstellen_nr, einzugsgebiet, gewaesserkennzahl, stationierung, einzugsgebiet_bl, quelle_einzugsgebiet_nr));
        });
        return geographie;
    }

    public List<Rueckstau> ladeRueckstau() {
        // Flag 1 gives backwater type 3 and flag 0 gives type 0; rows where ostseerueckstau is
        // NULL or any other value produce no entry.
        String sql = "SELECT pegelkennzahl, 3 as art FROM public.psdb_dt_pegel where ostseerueckstau = 1 " + "union SELECT pegelkennzahl, 0 as art FROM public.psdb_dt_pegel where ostseerueckstau = 0";

        ArrayList<Rueckstau> rueckstau = new ArrayList<>();
        // The name appears only in the error message if the query fails.
        handleConnection("R\u00dcckstau", sql, rs -> {
            float messstellen_nr = rs.getFloat("pegelkennzahl") * 10;
            int art_nr = rs.getInt("art");
            rueckstau.add(new Rueckstau((int) messstellen_nr, art_nr));
        });
        return rueckstau;
    }

    /**
     * Returns one Aufgaben per gauge even when no flag is set, in which case both lists stay
     * empty.
     */
    public List<Aufgaben> ladeAufgaben() {
        String sql = "SELECT * FROM public.psdb_dt_pegel";


        ArrayList<Aufgaben> aufgabenListe = new ArrayList<>();
        handleConnection("Aufgaben", sql, rs -> {
            float messstellen_nr = rs.getFloat("pegelkennzahl") * 10;
            Aufgaben aufgaben = new Aufgaben((int) messstellen_nr);

            // The three hydrological tasks are added as codes 2, 1 and 6, in that order, when
            // their flags are true.
            boolean hmo = rs.getBoolean("hwmdvo");
            if (hmo) {
                aufgaben.hydro.add(new Hydro(2));
            }

            boolean dgj = rs.getBoolean("jahrbuchpegel");
            if (dgj) {
                aufgaben.hydro.add(new Hydro(1));
            }

            boolean datenaustausch = rs.getBoolean("mobil");
            if (datenaustausch) {
                aufgaben.hydro.add(new Hydro(6));
            }

            // Each remaining flag adds one miscellaneous task code; the codes run from 50 to 59 in
            // the order checked.
            boolean lsp = rs.getBoolean("aufg_lsp");
            if (lsp) {
                aufgaben.sonstige.add(new Sonstige(50));
            }
            if (rs.getBoolean("aufg_oper")) {
                aufgaben.sonstige.add(new Sonstige(51));
            }
            if (rs.getBoolean("aufg_wmb")) {
                aufgaben.sonstige.add(new Sonstige(52));
            }
            if (rs.getBoolean("aufg_guet")) {
                aufgaben.sonstige.add(new Sonstige(53));
            }
            if (rs.getBoolean("aufg_ref")) {
                aufgaben.sonstige.add(new Sonstige(54));
            }
            if (rs.getBoolean("aufg_hydro")) {
                aufgaben.sonstige.add(new Sonstige(55));
            }
            if (rs.getBoolean("aufg_abfl")) {
                aufgaben.sonstige.add(new Sonstige(56));
            }
            if (rs.getBoolean("aufg_ezg")) {
                aufgaben.sonstige.add(new Sonstige(57));
            }
            if (rs.getBoolean("erlasspegel")) {
                aufgaben.sonstige.add(new Sonstige(58));
            }
            if (rs.getBoolean("online")) {
                aufgaben.sonstige.add(new Sonstige(59));
            }
            aufgabenListe.add(aufgaben);
        });
        return aufgabenListe;
    }

    public List<Funktion> ladeFunktion() {
        // Type 205 is excluded; rows with NULL pegeltyp are also dropped, because the SQL
        // comparison with NULL is not true.
        String sql = "SELECT * FROM public.psdb_dt_pegel where pegeltyp != 205";

        ArrayList<Funktion> funktionen = new ArrayList<>();
        handleConnection("Funktion", sql, rs -> {
            float messstellen_nr = rs.getFloat("pegelkennzahl") * 10;

            boolean w = rs.getBoolean("messung_w");
            boolean q = rs.getBoolean("messung_q");
            boolean t = rs.getBoolean("messung_t");
            int pegeltyp = rs.getInt("pegeltyp");

            // Encodes the W, Q, T measurement flags as 1 to 7. The seven conditions are mutually
            // exclusive, so at most one assignment runs; all flags false leaves 0.
            int messung = 0;
            if (!w && !q && t) {
                messung = 1;
            }
            if (!w && q && t) {
                messung = 2;
            }
            if (!w && q && !t) {
                messung = 3;
            }
            if (w && q && t) {
                messung = 4;
            }
            if (w && !q && t) {
                messung = 5;
            }
            if (w && q && !t) {
                messung = 6;
            }
            if (w && !q && !t) {
                messung = 7;
            }

            // Gauge types 203, 202 and 201 become 1, 2 and 3; any other type leaves 0.
            int art = 0;
            if (pegeltyp == 203) {
                art = 1;
            }
            if (pegeltyp == 202) {
                art = 2;
            }
            if (pegeltyp == 201) {
                art = 3;
            }

            // Each type gets its own block of seven numbers, giving 8 to 28. For example, type 202
            // (art 2) measuring W and Q without T (messung 6) gives 2*7+6 = 20; an unknown type or
            // flag set gives 0.
            int pegeltyp_nr = (art == 0 || messung == 0) ? 0 : art * 7 + messung;

            funktionen.add(new Funktion((int) messstellen_nr, pegeltyp_nr));
        });
        return funktionen;
    }

    public List<Bilder> ladeBilder() {
        // Skips file names beginning with foto_vorschau. In LIKE the underscore also matches any
        // single character.
        String sql = "SELECT pegelkennzahl, dateiname FROM public.psdb_dt_fotos join public.psdb_dt_pegel pegel on pegel.id = pegel " + "where dateiname not like 'foto_vorschau%'";

        ArrayList<Bilder> bilder = new ArrayList<>();
        handleConnection("Bilder", sql, rs -> {
            float messstellen_nr = rs.getFloat("pegelkennzahl") * 10;
            String name = rs.getString("dateiname");
            bilder.add(new Bilder((int) messstellen_nr, name));
        });
        return bilder;
    }

    public List<Hauptwerte> ladeHauptwerteW() {
        // One entry per time series with parameter 1; the parameter character is fixed as 'w'
        // below.
        String sql = "SELECT pegelkennzahl, endjahr FROM public.psdb_mv_zeitreihen join public.psdb_dt_pegel pegel on pegel.id = pegel " + "where parameter = 1";

        ArrayList<Hauptwerte> hauptwerte = new ArrayList<>();
        handleConnection("Bezugsperioden", sql, rs -> {
            float messstellen_nr = rs.getFloat("pegelkennzahl") * 10;
            int gesamtEnd = rs.getInt("endjahr");
            // The reference period is ten years ending at endjahr rounded down to a multiple of
            // five. For example, endjahr 2023 gives end 2020 and start 2011.
            int endBezugsperiode = getEndBezugsperiode(gesamtEnd);
            int startBezugsperiode = endBezugsperiode - 9;
            char parameter = 'w';
            hauptwerte.add(new Hauptwerte((int) messstellen_nr, parameter, startBezugsperiode, endBezugsperiode));
        });
        // Runs after the result set is closed and fills the statistics of each entry in place, so
        // the returned list already carries them.
        berechneHauptwerte(hauptwerte);
        return hauptwerte;
    }

    public List<Hauptwerte> ladeHauptwerteQ() {
        // Same as ladeHauptwerteW, but for series with parameter 2, marked 'q'.
        String sql = "SELECT pegelkennzahl, endjahr FROM public.psdb_mv_zeitreihen join public.psdb_dt_pegel pegel on pegel.id = pegel where parameter = 2";

        ArrayList<Hauptwerte> hauptwerte = new ArrayList<>();
        handleConnection("Bezugsperioden", sql, rs -> {
            float messstellen_nr = rs.getFloat("pegelkennzahl") * 10;
            int gesamtEnd = rs.getInt("endjahr");
            int endBezugsperiode = getEndBezugsperiode(gesamtEnd);
            int startBezugsperiode = endBezugsperiode - 9;
            char parameter = 'q';
            hauptwerte.add(new Hauptwerte((int) messstellen_nr, parameter, startBezugsperiode, endBezugsperiode));
        });
        berechneHauptwerte(hauptwerte);
        return hauptwerte;
    }

    /**
     * One client sends the requests one after another. A transport failure or interruption aborts
     * the whole loop with a RuntimeException; a reply that cannot be read only affects its own
     * entry. The HTTP status is not checked, and each body is parsed whatever it contains.
     */
    private static void berechneHauptwerte(ArrayList<Hauptwerte> hauptwerte) {
        try {
            HttpClient client = HttpClient.newBuilder().build();
            for (Hauptwerte hauptwert : hauptwerte) {
                // Host and port come from the environment on each request. For station 1235,
                // period 2011 to 2020 and parameter w, the query is
                // station=1235&from_year=2011&to_year=2020&parameter=w; values are inserted
                // without encoding.
                HttpRequest request = HttpRequest.newBuilder().uri(URI.create(String.format("http://%s:%s/hauptwerte?station=%s&from_year=%s&to_year=%s&parameter=%s", System.getenv("MARLIN_SHIP_LIBRARY_HOST"), System.getenv("MARLIN_SHIP_LIBRARY_PORT"), hauptwert.metadaten.messstellen_nr, hauptwert.start, hauptwert.end, hauptwert.parameter))).build();
                HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
                try {
                    JsonNode tree = new ObjectMapper().readTree(response.body());

                    // treeAsDouble turns missing numeric fields into 0. The year and date fields
                    // are read with get directly, so a missing one throws NullPointerException
                    // here; the fields already assigned stay set and the later ones keep their
                    // prior values.
                    hauptwert.n = treeAsDouble(tree,"N");
                    hauptwert.nJahr = tree.get("N Jahr").asInt();
                    hauptwert.mn = treeAsDouble(tree,"MN");
                    hauptwert.m = treeAsDouble(tree,"M");
                    hauptwert.mh = treeAsDouble(tree,"MH");
                    hauptwert.h = treeAsDouble(tree,"H");
                    hauptwert.hJahr = tree.get("H Jahr").asInt();
                    hauptwert.nn = treeAsDouble(tree,"NN");
                    // An empty date text yields null through asDate.
                    hauptwert.nnDatum = asDate(tree.get("NN Datum").asText());
                    hauptwert.hh = treeAsDouble(tree,"HH");
                    hauptwert.hhDatum = asDate(tree.get("HH Datum").asText());

                } catch (Exception e) {
                    // The failure is printed, the entry keeps whatever was already assigned, and
                    // the loop moves on to the next entry.
                    e.printStackTrace();
                    System.out.println(e.getMessage());
                }
            }
        } catch (IOException | InterruptedException e) {
            // Wraps the checked exceptions so the loaders need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Parses day.month.year text such as 03.02.2011 into 2011-02-03. Non-empty text in any other
     * form throws DateTimeParseException, which the caller's catch reports.
     */
    private static Date asDate(String date) {
        DateTimeFormatter datumsformat = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        if (!date.isEmpty()) {
            LocalDate localDate = LocalDate.from(datumsformat.parse(date));
            return Date.valueOf(localDate);
        }
        return null;
    }

    private static double treeAsDouble(JsonNode tree, String field) {
        // A missing field gives 0; any present node is converted by Jackson's asDouble.
        JsonNode node = tree.get(field);
        return node == null ? 0 : node.asDouble();
    }

    // Rundet das Endjahr auf ein Vielfaches von 5 ab
    public static int getEndBezugsperiode(int gesamtEnd) {
        // Integer division truncates, so 2024 gives 2020 while 2025 stays 2025.
        int faktor = gesamtEnd / 5;
        return faktor * 5;
    }

    // Liefert null, wenn die Spalte in der Datenbank NULL ist
    private static Integer getNullableInt(ResultSet rs, String spalte) throws SQLException {
        // getInt returns 0 for NULL, and wasNull must be called right after it to tell NULL from a
        // stored 0.
        int wert = rs.getInt(spalte);
        return rs.wasNull() ? null : wert;
    }

    /**
     * Unlike java.util.function.Consumer, this interface lets the row lambdas throw SQLException,
     * which handleConnection then wraps.
     */
    private interface ConnectionAction {
        void act(ResultSet rs) throws SQLException;
    }

    /**
     * try-with-resources closes the result set and then the statement, even when the callback
     * throws. Rows reach the callback in the database's order, since no query has ORDER BY. Only
     * SQLException is wrapped; runtime exceptions from the callback propagate unchanged.
     */
    private void handleConnection(String name, String sql, ConnectionAction action) {
        try (PreparedStatement query = connection.prepareStatement(sql)) {
            try (ResultSet rs = query.executeQuery()) {
                while (rs.next()) {
                    action.act(rs);
                }
            }
        } catch (SQLException e) {
            // The message names the data set, so the failing loader can be identified without a
            // stack trace.
            throw new RuntimeException(String.format("Konnte %s nicht aus SQL-Datenbank auslesen: %s", name, e.getMessage()), e);
        }
    }
}

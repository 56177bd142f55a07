/*
 * Writes gauge-station master data into tables of the pegeldaten schema, with one public method
 * per record type. Each method builds a parameterised INSERT and passes it to the inherited insert
 * helpers, whose callback binds one item's values in column order. Most rows first store their
 * metadata through the shared GeneralRepository and bind the returned int as metadaten_id. Several
 * methods call an erweitere method on that repository before inserting. Alarme, Festpunkte and
 * Aufgaben are written as a header row, and the int returned for the header keys the value rows
 * that follow.
 */
package luwa.marlin.importer.stammdaten.repository.pegeldaten;

import java.sql.Connection;
import java.sql.Types;
import java.util.List;

import luwa.marlin.importer.stammdaten.domaene.Alarme;
import luwa.marlin.importer.stammdaten.domaene.Aufgaben;
import luwa.marlin.importer.stammdaten.domaene.Beobachtung;
import luwa.marlin.importer.stammdaten.domaene.Festpunkte;
import luwa.marlin.importer.stammdaten.domaene.Funktion;
import luwa.marlin.importer.stammdaten.domaene.Geographie;
import luwa.marlin.importer.stammdaten.domaene.Hauptwerte;
import luwa.marlin.importer.stammdaten.domaene.Nullpunkte;
import luwa.marlin.importer.stammdaten.domaene.Pegelbezeichnungen;
import luwa.marlin.importer.stammdaten.domaene.Status;
import luwa.marlin.importer.stammdaten.domaene.Verwaltung;
import luwa.marlin.importer.stammdaten.domaene.Vorgaenger;

public class KerndatenRepository extends InsertRepository {

    /**
     * The one GeneralRepository used by every method here, both to store metadata for each row and
     * to run the erweitere calls before some imports.
     */
    public final GeneralRepository generalRepository;

    public KerndatenRepository(Connection connection, GeneralRepository generalRepository) {
        // Assigns the inherited connection field that the insert helpers work with.
        this.connection = connection;
        this.generalRepository = generalRepository;
    }

    public void speicherePegelbezeichnungen(List<Pegelbezeichnungen> pegelbezeichnungen) {
        String sql = "INSERT INTO pegeldaten.sd_kd_pegelbezeichnung (metadaten_id, gueltig_von, standort, gewaesser) VALUES (?, ?, ?, ?)";
        // The callback's index is advanced after every bind, so the order of the set calls must
        // match the column order in the SQL string. Every callback below follows this rule.
        handleMultiInsertConnection("Pegelbezeichnung", sql, pegelbezeichnungen, (stmt, pegelbezeichnung, index) -> {
            // Runs once per item while its row is being bound, so each item's metadata is stored
            // and its returned int is bound as metadaten_id before the row itself is inserted.
            stmt.setInt(index++, generalRepository.speichereMetadaten(pegelbezeichnung.metadaten));
            stmt.setTimestamp(index++, pegelbezeichnung.gueltig_von);
            stmt.setString(index++, pegelbezeichnung.standort);
            stmt.setString(index++, pegelbezeichnung.gewaesser);
        });
    }

    public void speichereNullpunkte(List<Nullpunkte> nullpunkte) {
        // Runs once, before any row is bound.
        generalRepository.erweitereVermessungssysteme();
        // There are only five placeholders, because vermessungssystem_nr is the literal 7 in every
        // inserted row.
        String sql = "INSERT INTO pegeldaten.sd_kd_vermessung_nullpunkte (metadaten_id, gueltig_von, pegelnullpunkt_vermessungsergebnis, vermessungssystem_vermessungsergebnis_nr, pegelnullpunkt, vermessungssystem_nr) VALUES (?, ?, ?, ?, ?, 7)";
        handleMultiInsertConnection("Nullpunkte", sql, nullpunkte, (stmt, nullpunkt, index) -> {
            stmt.setInt(index++, generalRepository.speichereMetadaten(nullpunkt.metadaten));
            stmt.setTimestamp(index++, nullpunkt.gueltig_von);
            // The measured zero point always goes into pegelnullpunkt_vermessungsergebnis, and its
            // system goes into vermessungssystem_vermessungsergebnis_nr. For example, nullpunkt
            // 100.5 in system 5 gives 100.5 and 5 here, NULL for pegelnullpunkt, and 7 for
            // vermessungssystem_nr.
            stmt.setFloat(index++, nullpunkt.nullpunkt);
            stmt.setInt(index++, nullpunkt.vermessungssystem_nr);
            // pegelnullpunkt is only filled when the result was measured in system 7
            if (nullpunkt.vermessungssystem_nr == 7) {
                stmt.setFloat(index++, nullpunkt.nullpunkt);
            } else {
                stmt.setNull(index++, Types.FLOAT);
            }
        });
    }

    public void speichereVorgänger(List<Vorgaenger> vorgängerListe) {
        // Uses the same table as speichereNachfolger but fills vorgaenger_nr, so a station's link
        // to its predecessor and the reverse link end up as separate rows.
        String sql = "INSERT INTO pegeldaten.sd_kd_kette_vorgaengerhistorie (metadaten_id, gueltig_von, vorgaenger_nr) VALUES (?, ?, ?)";
        handleMultiInsertConnection("Vorgänger", sql, vorgängerListe, (stmt, vorgänger, index) -> {
            stmt.setInt(index++, generalRepository.speichereMetadaten(vorgänger.metadaten));
            stmt.setTimestamp(index++, vorgänger.gueltig_von);
            stmt.setInt(index++, vorgänger.vorgänger);
        });
    }

    public void speichereNachfolger(List<Vorgaenger> vorgängerListe) {
        // Takes the same Vorgaenger items as speichereVorgänger and fills nachfolger_nr instead of
        // vorgaenger_nr.
        String sql = "INSERT INTO pegeldaten.sd_kd_kette_vorgaengerhistorie (metadaten_id, gueltig_von, nachfolger_nr) VALUES (?, ?, ?)";
        handleMultiInsertConnection("Nachfolger", sql, vorgängerListe, (stmt, vorgänger, index) -> {
            // the entry is stored at the predecessor, pointing to the current station as successor
            int nachfolger = vorgänger.metadaten.messstellen_nr;
            // The metadata object is changed in place and stays changed after the call. For
            // example, station 100 with predecessor 50 stores metadata for 50 with nachfolger_nr
            // 100, and the item then holds 50. A later speichereVorgänger call on the same list
            // would therefore see the predecessor's number.
            vorgänger.metadaten.messstellen_nr = vorgänger.vorgänger;
            stmt.setInt(index++, generalRepository.speichereMetadaten(vorgänger.metadaten));
            stmt.setTimestamp(index++, vorgänger.gueltig_von);
            stmt.setInt(index++, nachfolger);
        });
    }

    public void speichereBeobachtung(List<Beobachtung> beobachtungen) {
        String sql = "INSERT INTO pegeldaten.sd_kd_beobachtung (metadaten_id, gueltig_von, beobachtung_nr) VALUES (?, ?, ?)";
        handleMultiInsertConnection("Beobachtung", sql, beobachtungen, (stmt, beobachtung, index) -> {
            stmt.setInt(index++, generalRepository.speichereMetadaten(beobachtung.metadaten));
            stmt.setTimestamp(index++, beobachtung.gueltig_von);
            stmt.setInt(index++, beobachtung.beobachtung_nr);
        });
    }

    public void speichereVerwaltungen(List<Verwaltung> verwaltungen) {
        // These four calls run before any Verwaltung row is bound, in this order.
        generalRepository.erweitereFlussgebiet();
        generalRepository.erweitereBearbeitungsgebiet();
        generalRepository.erweitereBetreiber();
        generalRepository.erweitereEigentümer();
        String sql = "INSERT INTO pegeldaten.sd_kd_verwaltung (metadaten_id, gueltig_von, bearbeitungsgebiet_nr, gebietskennzahl, flussgebiet_nr, flussgebietskennzahl, wrrl_wk, wsv_id, betreiber_nr, eigentuemer_nr) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        handleMultiInsertConnection("Verwaltung", sql, verwaltungen, (stmt, verwaltung, index) -> {
            stmt.setInt(index++, generalRepository.speichereMetadaten(verwaltung.metadaten));
            stmt.setTimestamp(index++, verwaltung.gueltig_von);
            stmt.setInt(index++, verwaltung.bearbeitungsgebiet_nr);
            // gebietskennzahl and flussgebietskennzahl are bound as long values, while the other
            // numbers are bound as int.
            stmt.setLong(index++, verwaltung.gebietskennzahl);
            stmt.setInt(index++, verwaltung.flussgebiets_nr);
            stmt.setLong(index++, verwaltung.flussgebietskennzahl);
            stmt.setString(index++, verwaltung.wrrl_wk);
            stmt.setInt(index++, verwaltung.wsv_id);
            stmt.setInt(index++, verwaltung.betreiber_nr);
            stmt.setInt(index++, verwaltung.eigentuemer_nr);
        });
    }

    public void speichereStatus(List<Status> statusListe) {
        String sql = "INSERT INTO pegeldaten.sd_kd_status (metadaten_id, gueltig_von, status, allgemeiner_hinweistext) VALUES (?, ?, ?, ?)";
        handleMultiInsertConnection("Status", sql, statusListe, (stmt, status, index) -> {
            stmt.setInt(index++, generalRepository.speichereMetadaten(status.metadaten));
            stmt.setTimestamp(index++, status.gueltig_von);
            stmt.setInt(index++, status.status_nr);
            stmt.setString(index++, status.hinweis);
        });
    }

    public void speichereAlarme(List<Alarme> alarme) {
        String sql = "INSERT INTO pegeldaten.sd_alarme_werte (alarme_id, meldewert, typ_nr, hmo_nr) VALUES (?, ?, ?, ?)";
        // Unlike the single-batch methods, each alarm is handled on its own. Its header row is
        // inserted first, and the int returned for it is bound as alarme_id for that alarm's value
        // rows.
        for (Alarme alarm : alarme) {
            int alarm_id = speichereAlarm(alarm);
            // Uses the overload with false. If alarm.alarme is empty, only the header row is
            // written for that alarm.
            handleMultiInsertConnection("Alarme", sql, alarm.alarme, false, (stmt, alarmwerte, index) -> {
                stmt.setInt(index++, alarm_id);
                stmt.setInt(index++, alarmwerte.meldewert);
                stmt.setInt(index++, alarmwerte.typ_nr);
                stmt.setInt(index++, alarmwerte.hmo_nr);
            });
        }
        // Counts alarm headers, not value rows. For example, 3 alarms with 2 values each print 3.
        System.out.printf("Alarme importiert: %s%n", alarme.size());
    }

    public int speichereAlarm(Alarme alarme) {
        String sql = "INSERT INTO pegeldaten.sd_kd_alarme (metadaten_id, gueltig_von) VALUES (?, ?)";
        // Returns the int from handleSingleInsertConnection, which speichereAlarme binds as
        // alarme_id.
        return handleSingleInsertConnection("Alarm", sql, (stmt, index) -> {
            stmt.setInt(index++, generalRepository.speichereMetadaten(alarme.metadaten));
            stmt.setTimestamp(index++, alarme.gueltig_von);
        });
    }

    public void speichereFestpunkte(List<Festpunkte> festpunkte) {
        String sql = "INSERT INTO pegeldaten.sd_festpunkte_werte (festpunkte_id, nr, rechtswert, hochwert, massgeblich_nr) VALUES (?, ?, ?, ?, ?)";
        handleMultiInsertConnection("Festpunkte", sql, festpunkte, (stmt, festpunkt, index) -> {
            // The header insert runs inside the binding callback, so each Festpunkte item writes
            // one header row and then one value row keyed by the header's int.
            int festpunkt_id = speichereFestpunkt(festpunkt);
            stmt.setInt(index++, festpunkt_id);
            stmt.setInt(index++, festpunkt.nr);
            stmt.setInt(index++, festpunkt.rechtswert);
            stmt.setInt(index++, festpunkt.hochwert);
            stmt.setInt(index++, festpunkt.massgeblich_nr);
        });
    }

    /**
     * Called from speichereFestpunkte for each item. Its returned int becomes festpunkte_id.
     */
    public int speichereFestpunkt(Festpunkte festpunkte) {
        String sql = "INSERT INTO pegeldaten.sd_kd_vermessung_festpunkte (metadaten_id, gueltig_von) VALUES (?, ?)";
        return handleSingleInsertConnection("Festpunkt", sql, (stmt, index) -> {
            stmt.setInt(index++, generalRepository.speichereMetadaten(festpunkte.metadaten));
            stmt.setTimestamp(index++, festpunkte.gueltig_von);
        });
    }

    public void speichereGeographie(List<Geographie> geographieListe) {
        String sql = "INSERT INTO pegeldaten.sd_kd_geographie (metadaten_id, gueltig_von, einzugsgebiet, einzugsgebiet_bundesland, quelle_einzugsgebiet_nr, gewaesserkennzahl, stationierung) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?)";
        handleMultiInsertConnection("Geographie", sql, geographieListe, (stmt, geographie, index) -> {
            stmt.setInt(index++, generalRepository.speichereMetadaten(geographie.metadaten));
            stmt.setTimestamp(index++, geographie.gueltig_von);
            stmt.setFloat(index++, geographie.einzugsgebiet);
            stmt.setFloat(index++, geographie.einzugsgebiet_bundesland);
            stmt.setInt(index++, geographie.quelle_einzugsgebiet_nr);
            stmt.setLong(index++, geographie.gewaesserkennzahl);
            stmt.setFloat(index++, geographie.stationierung);
        });
    }

    public void speichereAufgaben(List<Aufgaben> aufgaben) {
        // Runs once before any task is stored.
        generalRepository.erweitereSonstigeAufgaben();
        String sqlSonstige = "INSERT INTO pegeldaten.sd_aufgaben_sonstige (aufgaben_id, sonstige_nr) VALUES (?, ?)";
        String sqlHydro = "INSERT INTO pegeldaten.sd_aufgaben_hydrolog_messnetz (aufgaben_id, hydrologisches_messnetz_nr) VALUES (?, ?)";
        for (Aufgaben aufgabe : aufgaben) {
            // Each task gets one header row. Its int is bound as aufgaben_id in both child inserts
            // below, first the sonstige rows and then the hydro rows.
            int aufgabe_id = speichereAufgabe(aufgabe);
            handleMultiInsertConnection("Sonstige Aufgaben", sqlSonstige, aufgabe.sonstige, false, (stmt, sonstige, index) -> {
                stmt.setInt(index++, aufgabe_id);
                stmt.setInt(index++, sonstige.sonstige_nr);
            });
            // Runs even when the sonstige list was empty, so a task can have rows in either child
            // table, both, or neither.
            handleMultiInsertConnection("Aufgaben hydrologisches Messnetz", sqlHydro, aufgabe.hydro, false, (stmt, hydro, index) -> {
                stmt.setInt(index++, aufgabe_id);
                stmt.setInt(index++, hydro.hydrologisches_messnetz_nr);
            });
        }
        // Counts task headers, not child rows.
        System.out.printf("Aufgaben importiert: %s%n", aufgaben.size());
    }

    public int speichereAufgabe(Aufgaben aufgabe) {
        String sql = "INSERT INTO pegeldaten.sd_kd_aufgaben (metadaten_id, gueltig_von) VALUES (?, ?)";
        return handleSingleInsertConnection("Aufgabe", sql, (stmt, index) -> {
            stmt.setInt(index++, generalRepository.speichereMetadaten(aufgabe.metadaten));
            stmt.setTimestamp(index++, aufgabe.gueltig_von);
        });
    }

    public void speichereFunktion(List<Funktion> funktionen) {
        generalRepository.erweiterePegeltyp();
        String sql = "INSERT INTO pegeldaten.sd_kd_funktion (metadaten_id, gueltig_von, pegeltyp_nr, messnetz_nr) VALUES (?, ?, ?, ?)";
        handleMultiInsertConnection("Funktion", sql, funktionen, (stmt, funktion, index) -> {
            stmt.setInt(index++, generalRepository.speichereMetadaten(funktion.metadaten));
            stmt.setTimestamp(index++, funktion.gueltig_von);
            stmt.setFloat(index++, funktion.pegeltyp_nr);
            stmt.setInt(index++, funktion.messnetz_nr);
        });
    }

    public void speichereHauptwerteW(List<Hauptwerte> hauptwerte) {
        // bezugsperiode_von and bezugsperiode_bis are taken from hauptwert.start and hauptwert.end
        // as int values.
        String sql = "INSERT INTO pegeldaten.sd_kd_hauptwerte_wasserstand (metadaten_id, gueltig_von, bezugsperiode_von, bezugsperiode_bis," +
                " nw, nw_jahr, mnw, mw, mhw, hw, hw_jahr, nnw, nnw_datum, hhw, hhw_datum) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        handleMultiInsertConnection("Hauptwerte W", sql, hauptwerte, (stmt, hauptwert, index) -> {
            stmt.setInt(index++, generalRepository.speichereMetadaten(hauptwert.metadaten));
            stmt.setTimestamp(index++, hauptwert.gueltig_von);
            stmt.setInt(index++, hauptwert.start);
            stmt.setInt(index++, hauptwert.end);
            // The (int) casts narrow the water-level values before binding. A fractional value
            // such as 123.7 would be stored as 123, whereas speichereHauptwerteQ binds the same
            // fields with setDouble.
            stmt.setInt(index++, (int) hauptwert.n);
            stmt.setInt(index++, hauptwert.nJahr);
            stmt.setInt(index++, (int) hauptwert.mn);
            stmt.setInt(index++, (int) hauptwert.m);
            stmt.setInt(index++, (int) hauptwert.mh);
            stmt.setInt(index++, (int) hauptwert.h);
            stmt.setInt(index++, hauptwert.hJahr);
            stmt.setInt(index++, (int) hauptwert.nn);
            // The extreme-value dates are bound with setDate, while gueltig_von is bound as a
            // timestamp.
            stmt.setDate(index++, hauptwert.nnDatum);
            stmt.setInt(index++, (int) hauptwert.hh);
            stmt.setDate(index++, hauptwert.hhDatum);
        });
    }

    public void speichereHauptwerteQ(List<Hauptwerte> hauptwerte) {
        // Takes the same Hauptwerte type and column layout as speichereHauptwerteW but writes to
        // the discharge table with q-named columns.
        String sql = "INSERT INTO pegeldaten.sd_kd_hauptwerte_durchfluss (metadaten_id, gueltig_von, bezugsperiode_von, bezugsperiode_bis," +
                " nq, nq_jahr, mnq, mq, mhq, hq, hq_jahr, nnq, nnq_datum, hhq, hhq_datum) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        handleMultiInsertConnection("Hauptwerte Q", sql, hauptwerte, (stmt, hauptwert, index) -> {
            stmt.setInt(index++, generalRepository.speichereMetadaten(hauptwert.metadaten));
            stmt.setTimestamp(index++, hauptwert.gueltig_von);
            stmt.setInt(index++, hauptwert.start);
            stmt.setInt(index++, hauptwert.end);
            // The value fields are bound with setDouble, so any fractional part is kept here,
            // unlike the water-level variant.
            stmt.setDouble(index++, hauptwert.n);
            stmt.setInt(index++, hauptwert.nJahr);
            stmt.setDouble(index++, hauptwert.mn);
            stmt.setDouble(index++, hauptwert.m);
            stmt.setDouble(index++, hauptwert.mh);
            stmt.setDouble(index++, hauptwert.h);
            stmt.setInt(index++, hauptwert.hJahr);
            stmt.setDouble(index++, hauptwert.nn);
            stmt.setDate(index++, hauptwert.nnDatum);
            stmt.setDouble(index++, hauptwert.hh);
            stmt.setDate(index++, hauptwert.hhDatum);
        });
    }

}

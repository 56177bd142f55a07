/*
 * Writes measured time series, additional named series, station notes and values taken from notes
 * into database tables. For most inserts the table and column names come from a Zieltabelle, or
 * from a Parameter for series definitions, and are concatenated into the SQL. Values go in one
 * batch per call. Main series are keyed by station number, while an additional series first gets a
 * definition row whose generated id becomes reihen_nr for its values. Scaling multiplies the
 * values by a factor; for precipitation the factor is first divided by 100. The deletion methods
 * truncate tables, and the two that take a Logdatei log per-table failures and carry on.
 */
package luwa.marlin.importer.hydras.repository.pegeldaten;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import luwa.marlin.importer.hydras.domaene.Notiz;
import luwa.marlin.importer.hydras.domaene.Parameter;
import luwa.marlin.importer.hydras.domaene.Sensornummer;
import luwa.marlin.importer.hydras.domaene.WeitereZeitreihe;
import luwa.marlin.importer.hydras.domaene.ZeitWert;
import luwa.marlin.importer.hydras.domaene.Zeitreihe;
import luwa.marlin.importer.hydras.domaene.sensormatrix.Zieltabelle;
import luwa.marlin.importer.hydras.repository.SqlHelpers;
import luwa.marlin.importer.hydras.util.Logdatei;

public class ZeitreihenRepository {

    private final Connection connection;

    public ZeitreihenRepository(Connection connection) {
        this.connection = connection;
    }

    /**
     * Writes every value of the series against its station number after passing it through
     * skaliere, so the stored value is the scaled one.
     */
    public void fügeZeitreiheEin(Zeitreihe zeitreihe, double skalierungsfaktor) {
        Zieltabelle zieltabelle = zeitreihe.zieltabelle();
        String insertSQL = "INSERT INTO " + zieltabelle.tabellenname() + " (messtellen_nr, "
                + zieltabelle.zeitSpaltenname() + ", " + zieltabelle.wertSpaltenname() + ") VALUES (?, ?, ?)";
        // The whole series goes into a single batch; a failure surfaces at executeBatch as a
        // RuntimeException.
        try (PreparedStatement stmt = connection.prepareStatement(insertSQL)) {
            List<ZeitWert> werte = zeitreihe.werte();
            for (ZeitWert wert : werte) {
                int index = 1;
                stmt.setLong(index++, zeitreihe.messstelle().nummer());
                SqlHelpers.setDateTime(stmt, index++, wert.zeit());
                SqlHelpers.setOptionalDouble(stmt, index++, skaliere(wert.wert(), skalierungsfaktor, zieltabelle));
                stmt.addBatch();
            }
            stmt.executeBatch();
        } catch (SQLException e) {
            throw new RuntimeException("Konnte Zeitreihe nicht in SQL-Datenbank einfügen: " + e.getMessage(), e);
        }
    }

    /**
     * Empty values stay empty. Example: with a factor of 10, a precipitation value of 25.0 becomes
     * 2.5 (s = 0.1), while the same value for any other table becomes 250.0.
     */
    private Optional<Double> skaliere(Optional<Double> wert, double skalierungsfaktor, Zieltabelle zieltabelle) {
        // The factor is a double, so this division keeps fractions: a factor of 5 gives 0.05, not
        // 0.
        double s = (zieltabelle == Zieltabelle.Z_NIEDERSCHLAG) ? skalierungsfaktor / 100 : skalierungsfaktor;
        return wert.map(w -> w * s);
    }


    /**
     * Values of an additional series are stored without scaling and keyed by reihen_nr instead of
     * messtellen_nr.
     */
    public void fügeWeitereZeitreiheEin(WeitereZeitreihe weitereZeitreihe) {
        Zeitreihe zeitreihe = weitereZeitreihe.zeitreihe();
        Zieltabelle zieltabelle = zeitreihe.zieltabelle();
        // The definition row is inserted in its own statement first, so its generated id exists
        // before any value row refers to it; if that insert fails, no values are written.
        long weitereZeitreiheId = legeWeitereZeitreiheDefinitionAn(weitereZeitreihe);
        String insertSQL = "INSERT INTO " + zieltabelle.tabellenname() + " (reihen_nr, "
                + zieltabelle.zeitSpaltenname() + ", " + zieltabelle.wertSpaltenname() + ") VALUES (?, ?, ?)";
        try (PreparedStatement stmt = connection.prepareStatement(insertSQL)) {
            for (ZeitWert wert : zeitreihe.werte()) {
                int index = 1;
                stmt.setLong(index++, weitereZeitreiheId);
                SqlHelpers.setDateTime(stmt, index++, wert.zeit());
                SqlHelpers.setOptionalDouble(stmt, index++, wert.wert());
                stmt.addBatch();
            }
            stmt.executeBatch();
        } catch (SQLException e) {
            throw new RuntimeException("Konnte Weitere Zeitreihe nicht in SQL-Datenbank einfügen: " + e.getMessage(), e);
        }
    }


    private long legeWeitereZeitreiheDefinitionAn(WeitereZeitreihe weitereZeitreihe) {
        Zeitreihe zeitreihe = weitereZeitreihe.zeitreihe();
        Parameter parameter = weitereZeitreihe.parameter();
        String[] generatedKeyColumns = {"id"};
        // The definition table name depends on the series' Parameter, so each parameter has its
        // own definition table.
        String insertSQL = "INSERT INTO " + parameter.tabelleWeitereZeitreihenDefinition()
                + " (messtellen_nr, name, beschreibung, geloescht) VALUES (?, ?, ?, ?)";
        try (PreparedStatement stmt = connection.prepareStatement(insertSQL, generatedKeyColumns)) {
            int index = 1;
            stmt.setLong(index++, zeitreihe.messstelle().nummer());
            stmt.setString(index++, weitereZeitreihe.name());
            // The description is stored as an empty string and geloescht as 0 for each new
            // definition.
            stmt.setString(index++, "");
            stmt.setInt(index++, 0);
            stmt.addBatch();
            stmt.execute();
            ResultSet generatedKeys = stmt.getGeneratedKeys();
            // The single generated key is the id of the definition row just inserted and is
            // returned to fügeWeitereZeitreiheEin.
            generatedKeys.next();
            return generatedKeys.getLong(1);
        } catch (SQLException e) {
            throw new RuntimeException("Konnte Weitere-Zeitreihen-Definition nicht in SQL-Datenbank einfügen: " + e.getMessage(), e);
        }
    }

    /**
     * Every note is stored under its station number with 0 in the notiz column.
     */
    public void fügeNotizenEin(List<Notiz> notizen) {
        String insertSQL = "INSERT INTO z_pegelnotiz_haupt (messtellen_nr, notiz, zeit, notiztext) VALUES (?, ?, ?, ?)";

        try (PreparedStatement stmt = connection.prepareStatement(insertSQL)) {
            for (Notiz notiz : notizen) {
                int index = 1;
                stmt.setLong(index++, notiz.messstelle().nummer());
                stmt.setLong(index++, 0);
                SqlHelpers.setDateTime(stmt, index++, notiz.zeit());

                Optional<Sensornummer> sensornummer = notiz.sensornummer();
                // When a sensor number is present it prefixes the text, e.g. sensor 3 with text
                // "Pegel gereinigt" gives "3: Pegel gereinigt"; otherwise the text is stored
                // unchanged.
                String text = sensornummer.map(sensor -> sensor.nummer() + ": " + notiz.text()).orElseGet(notiz::text);

                stmt.setString(index++, text);
                stmt.addBatch();
            }
            stmt.executeBatch();
        } catch (SQLException e) {
            throw new RuntimeException("Konnte Notizen nicht in SQL-Datenbank einfügen: " + e.getMessage(), e);
        }
    }

    /**
     * Stores each note's own value at the note's time in the given table, scaled exactly as in
     * fügeZeitreiheEin, including the division by 100 for precipitation.
     */
    public void fügeTerminwerteEin(List<Notiz> notizen, Zieltabelle zieltabelle, double skalierungsfaktor) {
        String insertSQL = "INSERT INTO " + zieltabelle.tabellenname() + " (messtellen_nr, " + zieltabelle.zeitSpaltenname() + ", " + zieltabelle.wertSpaltenname() + ") VALUES (?, ?, ?)";
        try (PreparedStatement stmt = connection.prepareStatement(insertSQL)) {
            for (Notiz notiz : notizen) {
                int index = 1;
                stmt.setLong(index++, notiz.messstelle().nummer());
                SqlHelpers.setDateTime(stmt, index++, notiz.zeit());
                SqlHelpers.setOptionalDouble(stmt, index++, skaliere(notiz.wert(), skalierungsfaktor, zieltabelle));
                stmt.addBatch();
            }
            stmt.executeBatch();
        } catch (SQLException e) {
            throw new RuntimeException("Konnte Notiz-Terminwerte nicht in SQL-Datenbank einfügen: " + e.getMessage(), e);
        }
    }

    /**
     * A failure to truncate any Zieltabelle is logged and the loop moves on to the next table. The
     * definition table is truncated outside the try, so its failure throws.
     */
    public void löscheAlleZeitreihen(Logdatei importLog) {
        for (Zieltabelle tabelle : Zieltabelle.values()) {
            try {
                löscheTabelleninhalt(tabelle.tabellenname());
            } catch (Exception e) {
                importLog.logge("Tabelle " + tabelle.tabellenname() + " nicht gelöscht: " + e.getMessage());
            }
        }
        // Only the definition table of Parameter.W is cleared here.
        löscheTabelleninhalt(Parameter.W.tabelleWeitereZeitreihenDefinition());
    }

    public void löscheAlleTerminwerte(Logdatei importLog) {
        // Only these four tables are cleared; failures are logged per table, as in
        // löscheAlleZeitreihen.
        List<Zieltabelle> terminwertTabellen = List.of(Zieltabelle.W_HAND_HAUPT, Zieltabelle.W_SYSTEM_HAUPT,
                Zieltabelle.Q_HAND_HAUPT, Zieltabelle.Q_SYSTEM_HAUPT);
        for (Zieltabelle tabelle : terminwertTabellen) {
            try {
                löscheTabelleninhalt(tabelle.tabellenname());
            } catch (Exception e) {
                importLog.logge("Tabelle " + tabelle.tabellenname() + " nicht gelöscht: " + e.getMessage());
            }
        }
    }

    /**
     * Unlike the two methods above, a failure here is not logged but thrown.
     */
    public void löscheAlleNotizen() {
        löscheTabelleninhalt("z_pegelnotiz_haupt");
    }

    private void löscheTabelleninhalt(String tabellenname) {
        String deleteSQL = "TRUNCATE TABLE " + tabellenname;
        executeSQL(deleteSQL);
    }

    private void löscheTabelleninhaltBis(Zieltabelle tabelle) {
        String deleteSQL = "DELETE FROM " +
                tabelle.tabellenname() +
                " WHERE " + tabelle.zeitSpaltenname() + "<'2024-03-01'";
        executeSQL(deleteSQL);
    }

    /**
     * Runs one statement and rethrows any SQLException unchecked, with the SQL text in the
     * message.
     */
    private void executeSQL(String sql) {
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.execute();
        } catch (SQLException e) {
            throw new RuntimeException("Konnte SQL-Query nicht ausführen (" + sql + "): " + e.getMessage(), e);
        }
    }
}

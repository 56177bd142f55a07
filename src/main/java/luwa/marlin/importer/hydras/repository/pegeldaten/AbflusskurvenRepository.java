/*
 * Stores discharge curves in three tables: ak holds one row per curve with its station number and
 * name, ak_wert holds that curve's W/Q pairs, and ak_gueltigkeit holds validity periods.
 * speichereAbflusskurve inserts the ak row, reads back the generated id, writes the pairs under
 * that id and returns it. Callers then pass the id to speichereGültigkeit. All statements run on
 * the one shared Connection, and every SQLException is rethrown as a RuntimeException.
 */
package luwa.marlin.importer.hydras.repository.pegeldaten;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import luwa.marlin.importer.hydras.domaene.Abflusskurve;
import luwa.marlin.importer.hydras.domaene.Kurvengueltigkeit;
import luwa.marlin.importer.hydras.domaene.Messstelle;
import luwa.marlin.importer.hydras.domaene.WQPaar;
import luwa.marlin.importer.hydras.repository.SqlHelpers;

public class AbflusskurvenRepository {

    /**
     * Supplied by the caller and never closed here; only the statements are closed, by
     * try-with-resources.
     */
    private final Connection connection;

    public AbflusskurvenRepository(Connection connection) {
        this.connection = connection;
    }

    /**
     * @return Id der gespeicherten Abflusskurve
     */
    public long speichereAbflusskurve(Abflusskurve abflusskurve) {
        String insertSQL = "INSERT INTO ak (messtellen_nr, kurve) VALUES (?, ?)";
        // Asking the driver for the "id" column makes getGeneratedKeys return the key of the new
        // ak row.
        String[] generatedKeyColumns = { "id" };
        try (PreparedStatement stmt = connection.prepareStatement(insertSQL, generatedKeyColumns)) {
            int index = 1;
            stmt.setLong(index++, abflusskurve.messstelle().nummer());
            stmt.setString(index++, abflusskurve.name());
            stmt.execute();
            ResultSet generatedKeys = stmt.getGeneratedKeys();
            // Moves the cursor onto the generated-key row so that getLong(1) can read it.
            generatedKeys.next();
            long abflusskurvenId = generatedKeys.getLong(1);
            // The pairs are written after the ak row because they need its id; if that insert
            // fails, the exception propagates and the ak row already inserted is not removed here.
            speichereAbflusskurvenTabelle(abflusskurve, abflusskurvenId);
            return abflusskurvenId;
        } catch (SQLException e) {
            throw new RuntimeException("Konnte Abflusskurve nicht in SQL-Datenbank einfügen: " + e.getMessage(), e);
        }
    }

    /**
     * Collects every W/Q pair into a single batch keyed by the curve id; a curve with an empty
     * table executes an empty batch.
     */
    private void speichereAbflusskurvenTabelle(Abflusskurve abflusskurve, long abflusskurvenId) {
        String insertSQL = "INSERT INTO ak_wert (kurve, w, q) VALUES (?, ?, ?)";
        try (PreparedStatement stmt = connection.prepareStatement(insertSQL)) {
            for (WQPaar wqPaar : abflusskurve.tabelle()) {
                int index = 1;
                stmt.setLong(index++, abflusskurvenId);
                stmt.setDouble(index++, wqPaar.W());
                stmt.setDouble(index++, wqPaar.Q());
                stmt.addBatch();
            }
            stmt.executeBatch();
        } catch (SQLException e) {
            throw new RuntimeException("Konnte Werte für Abflusskurve mit ID " + abflusskurvenId + " nicht in SQL-Datenbank einfügen: " + e.getMessage(), e);
        }
    }


    /**
     * Each table is truncated in its own statement in the order shown; an exception from one stops
     * the remaining truncations.
     */
    public void löscheAlleAbflusskurven() {
        löscheTabelleninhalt("ak");
        löscheTabelleninhalt("ak_wert");
        löscheTabelleninhalt("ak_gueltigkeit");
    }

    private void löscheTabelleninhalt(String tabellenname) {
        String deleteSQL = "TRUNCATE TABLE " + tabellenname;
        executeSQL(deleteSQL);
    }

    private void executeSQL(String sql) {
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.execute();
        } catch (SQLException e) {
            throw new RuntimeException("Konnte SQL-Query nicht ausführen (" + sql + "): " + e.getMessage(), e);
        }
    }

    /**
     * gültigVon goes through the helper for required timestamps and gültigBis through the one for
     * optional values, so a validity period can be open-ended.
     */
    public void speichereGültigkeit(Messstelle messstelle, Kurvengueltigkeit gültigkeit, long abflusskurvenId) {
        String insertSQL = "INSERT INTO ak_gueltigkeit (messtellen_nr, kurve, von, bis) VALUES (?, ?, ?, ?)";
        try (PreparedStatement stmt = connection.prepareStatement(insertSQL)) {
            int index = 1;
            stmt.setLong(index++, messstelle.nummer());
            stmt.setLong(index++, abflusskurvenId);
            SqlHelpers.setDateTime(stmt, index++, gültigkeit.gültigVon());
            SqlHelpers.setOptionalDateTime(stmt, index++, gültigkeit.gültigBis());
            stmt.execute();
        } catch (SQLException e) {
            throw new RuntimeException("Konnte Abflusskurvengültigkeit für Messstelle " + messstelle.nummer() + " nicht in SQL-Datenbank einfügen: " + e.getMessage(), e);
        }
    }
}

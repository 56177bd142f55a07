/*
 * Loads station master data into three tables: owners into sl_gwd, operators into sl_gwb and
 * gauging stations into messtelle_pegel. Each legeXAn method adds one batched row per list element
 * and executes the batch once. Operator rows carry their owner's number in gwd_nr, and station
 * rows carry their operator's number in gwb_nr. The löscheAlle methods empty one table each with
 * TRUNCATE ... CASCADE. All work runs on the caller's Connection, and SQLExceptions are rethrown
 * unchecked.
 */
package luwa.marlin.importer.hydras.repository.pegeldaten;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import luwa.marlin.importer.hydras.domaene.Betreiber;
import luwa.marlin.importer.hydras.domaene.Eigentuemer;
import luwa.marlin.importer.hydras.domaene.Messstelle;
import luwa.marlin.importer.hydras.domaene.MessstelleStammdaten;

public class MessstellenRepository {

    private final Connection connection;
    /**
     * Written as status for every station inserted by legeMessstellenAn.
     */
    private static final int statusAktiv = 1;
    /**
     * Written as messnetz for every inserted station, matching the "1 = Landespegel" note at the
     * insert.
     */
    private static final int messnetzLandespegel = 1;

    public MessstellenRepository(Connection connection) {
        this.connection = connection;
    }


    /**
     * A station is inserted only if Messstelle.ausPKZ can map its pkz; others are skipped without
     * notice. If none map, an empty batch is executed.
     */
    public void legeMessstellenAn(List<MessstelleStammdaten> messstellen) {
        String insertSQL = "INSERT INTO messtelle_pegel (messtellen_nr, standort, gewaesser, status, gwb_nr, messnetz, bemerkung_allgemein) VALUES (?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement stmt = connection.prepareStatement(insertSQL)) {
            for (MessstelleStammdaten messstelleStammdaten : messstellen) {
                // The station number used as messtellen_nr comes from this mapping, not from the
                // Stammdaten object directly.
                Optional<Messstelle> messstelle = Messstelle.ausPKZ(messstelleStammdaten.messstelle().pkz());
                if (messstelle.isEmpty()) continue;
                int index = 1;
                stmt.setLong(index++, messstelle.get().nummer());
                stmt.setString(index++, ""); // Standort
                // The station's name is stored in the gewaesser column.
                stmt.setString(index++, messstelleStammdaten.name());
                stmt.setInt(index++, statusAktiv);
                stmt.setLong(index++, messstelleStammdaten.betreiber().nummer()); // Betreibernummer
                stmt.setInt(index++, messnetzLandespegel); // 1 = Landespegel
                // A missing note is stored as an empty string rather than as SQL NULL.
                stmt.setString(index++, messstelleStammdaten.notiz().orElse(""));
                stmt.addBatch();
            }
            stmt.executeBatch();
        } catch (SQLException e) {
            throw new RuntimeException("Konnte Messstellen nicht in SQL-Datenbank einfügen: " + e.getMessage(), e);
        }
    }

    public void löscheAlleMessstellen() {
        löscheTabelleninhalt("messtelle_pegel");
    }

    public void löscheAlleEigentümer() {
        löscheTabelleninhalt("sl_gwd");
    }

    public void löscheAlleBetreiber() {
        löscheTabelleninhalt("sl_gwb");
    }

    private void löscheTabelleninhalt(String tabellenname) {
        // CASCADE makes the database also truncate tables that reference this one through foreign
        // keys, so clearing one of these tables can empty dependent tables as well.
        String deleteSQL = "TRUNCATE TABLE " + tabellenname + " CASCADE";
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
     * The owner's single name is written into both the short-name and long-name columns.
     */
    public void legeEigentümerAn(List<Eigentuemer> eigentümer) {
        String insertSQL = "INSERT INTO sl_gwd (gwd_nr, gwd_kurzname, gwd_langname) VALUES (?, ?, ?)";
        try (PreparedStatement stmt = connection.prepareStatement(insertSQL)) {
            for (Eigentuemer e : eigentümer) {
                int index = 1;
                stmt.setLong(index++, e.nummer());
                stmt.setString(index++, e.name());
                stmt.setString(index++, e.name());
                stmt.addBatch();
            }
            stmt.executeBatch();
        } catch (SQLException e) {
            throw new RuntimeException("Konnte Eigentümer nicht in SQL-Datenbank einfügen: " + e.getMessage(), e);
        }
    }

    /**
     * Each row takes the operator's own number, its owner's number, and the owner's name for both
     * name columns.
     */
    public void legeBetreiberAn(List<Betreiber> betreiber) {
        String insertSQL = "INSERT INTO sl_gwb (gwb_nr, gwd_nr, gwb_kurzname, gwb_langname) VALUES (?, ?, ?, ?)";
        try (PreparedStatement stmt = connection.prepareStatement(insertSQL)) {

            for (Betreiber b : betreiber) {
                int index = 1;
                stmt.setLong(index++, b.nummer()); // Betreibernummer
                stmt.setLong(index++, b.eigentümer().nummer());
                stmt.setString(index++, b.eigentümer().name());
                stmt.setString(index++, b.eigentümer().name());
                stmt.addBatch();
            }
            stmt.executeBatch();
        } catch (SQLException e) {
            throw new RuntimeException("Konnte Eigentümer nicht in SQL-Datenbank einfügen: " + e.getMessage(), e);
        }
    }
}

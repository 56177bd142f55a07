/*
 * Reads the workstation-wide catalogue: areas from gb_datei, the stations of an area, and station
 * master data from ms_datei. Station numbers stored as digit strings become pkz values by
 * inserting a period before the last two digits. messstellen falls back to the full master-data
 * list when an area has no table of its own. The StALU supplies the owner, who also becomes the
 * operator of every station. The optional log records rows that were skipped because of bad
 * numbers.
 */
package luwa.marlin.importer.hydras.repository.hydras;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import luwa.marlin.importer.hydras.domaene.Betreiber;
import luwa.marlin.importer.hydras.domaene.Eigentuemer;
import luwa.marlin.importer.hydras.domaene.Gebiet;
import luwa.marlin.importer.hydras.domaene.HydrasMessstelle;
import luwa.marlin.importer.hydras.domaene.Messstelle;
import luwa.marlin.importer.hydras.domaene.MessstelleStammdaten;
import luwa.marlin.importer.hydras.domaene.StALU;
import luwa.marlin.importer.hydras.util.Logdatei;

public class HydrasArbeitsplatzRepository {
    private final Connection connection;
    private final StALU stalu;
    /**
     * When this is empty, rows skipped in stammdaten() are dropped without any record.
     */
    private final Optional<Logdatei> importLog;

    public HydrasArbeitsplatzRepository(Connection connection, StALU stalu, Optional<Logdatei> importLog) {
        this.connection = connection;
        this.stalu = stalu;
        this.importLog = importLog;
    }

    public List<Gebiet> gebiete() {
        try {
            String sql = "SELECT * FROM gb_datei";
            try (PreparedStatement query = connection.prepareStatement(sql);
                 ResultSet rs = query.executeQuery()) {
                ArrayList<Gebiet> result = new ArrayList<>();
                // gb_mdatei names the table that lists the area's stations, and NULL becomes an
                // empty Optional. messstellen relies on that distinction.
                while (rs.next())
                    result.add(new Gebiet(
                            rs.getLong("gb_nr"),
                            rs.getString("gb_text"),
                            Optional.ofNullable(rs.getString("gb_mdatei"))
                    ));
                return result;
            }
        } catch (SQLException e) {
            throw new RuntimeException("Konnte Gebiete nicht aus Paradox-Datenbank laden", e);
        }
    }

    public List<HydrasMessstelle> messstellen(Gebiet gebiet) {
        if (gebiet.tabelle().isEmpty())
            return stammdaten().stream().map(MessstelleStammdaten::messstelle).collect(Collectors.toList());
        try {
            String sql = "SELECT * FROM " + gebiet.tabelle().get();
            try (PreparedStatement query = connection.prepareStatement(sql);
                 ResultSet rs = query.executeQuery()) {
                ArrayList<HydrasMessstelle> result = new ArrayList<>();
                while (rs.next()) {
                    String gbmMsnr = rs.getString("gbm_msnr");
                    // Numbers that are null or too short for insertPeriodBeforeLastTwo are skipped
                    // here, so one bad row does not abort the list.
                    if (gbmMsnr == null || gbmMsnr.length() < 3)
                        continue;
                    String pkz = insertPeriodBeforeLastTwo(gbmMsnr);
                    result.add(new HydrasMessstelle(pkz));
                }
                return result;
            }
        } catch (SQLException e) {
            throw new RuntimeException("Konnte Messstellen für Gebiet '" + gebiet.name() + "' nicht aus Paradox-Datenbank laden", e);
        }
    }

    /** Setzt einen Punkt vor die letzten beiden Zeichen, z.B. 50956008012 => 509560080.12 */
    public static String insertPeriodBeforeLastTwo(String str) {
        if (str == null || str.length() < 3) {
            throw new IllegalArgumentException("String must have at least 3 characters");
        }
        // Example: "12345" becomes "123.45", and the shortest allowed input "123" becomes "1.23".
        return str.substring(0, str.length() - 2) + "." + str.substring(str.length() - 2);
    }

    public Optional<MessstelleStammdaten> stammdaten(Messstelle messstelle){
        try {
            String sql = "SELECT * FROM ms_datei WHERE nr=?";
            try (PreparedStatement query = connection.prepareStatement(sql)) {
                // The station number is zero-padded to ten digits to match the text column nr, for
                // example 42 becomes "0000000042".
                query.setString(1, String.format("%010d", messstelle.nummer()));
                try (ResultSet rs = query.executeQuery()) {
                    // Only the first matching row is used. An IllegalArgumentException from
                    // stammdatenAus reaches the caller here without being logged.
                    if (rs.next())
                        return Optional.of(stammdatenAus(rs));
                    else
                        return Optional.empty();
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException("Konnte Stammdaten für Messstelle '" + messstelle.nummer() + "' nicht aus Paradox-Datenbank laden", e);
        }
    }

    public List<MessstelleStammdaten> stammdaten(){
        try {
            String sql = "SELECT * FROM ms_datei";
            try (PreparedStatement query = connection.prepareStatement(sql);
                 ResultSet rs = query.executeQuery()) {
                ArrayList<MessstelleStammdaten> result = new ArrayList<>();
                while (rs.next()) {
                    try {
                        result.add(stammdatenAus(rs));
                    } catch (IllegalArgumentException e) {
                        importLog.ifPresent(logdatei -> logdatei.logge("! Ungültige Messstellennummer. " + e.getMessage()));
                    }
                }
                return result;
            }
        } catch (SQLException e) {
            throw new RuntimeException("Konnte Stammdaten nicht aus Paradox-Datenbank laden", e);
        }

    }

    private MessstelleStammdaten stammdatenAus(ResultSet rs) throws SQLException {
        // Every station gets the same owner, and the operator is built from the owner's number and
        // the owner itself.
        Eigentuemer eigentümer = stalu.eigentümer();
        Betreiber betreiber = new Betreiber(eigentümer.nummer(), eigentümer);
        String pkz = insertPeriodBeforeLastTwo(rs.getString("nr"));
        return new MessstelleStammdaten(
                new HydrasMessstelle(pkz),
                rs.getString("name"),
                Optional.ofNullable(rs.getString("ort")),
                betreiber,
                Optional.ofNullable(rs.getString("notiz")));
    }

}

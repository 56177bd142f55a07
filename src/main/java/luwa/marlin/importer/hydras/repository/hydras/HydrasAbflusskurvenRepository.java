/*
 * Reads rating-curve data for one gauging station through that station's own connection.
 * gültigkeiten builds validity periods from table setatv0. etaKurven loads a
 * water-level-to-discharge table with minimum and maximum discharge for one virtual sensor. SQL
 * errors are rethrown as RuntimeException with the station's pkz in the message. zielMessstelle is
 * only passed through into the result.
 */
package luwa.marlin.importer.hydras.repository.hydras;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import luwa.marlin.importer.hydras.domaene.AbflusskurveEta;
import luwa.marlin.importer.hydras.domaene.HydrasMessstelle;
import luwa.marlin.importer.hydras.domaene.Kurvengueltigkeit;
import luwa.marlin.importer.hydras.domaene.Messstelle;
import luwa.marlin.importer.hydras.domaene.WQPaar;
import luwa.marlin.importer.hydras.repository.SqlHelpers;

public class HydrasAbflusskurvenRepository {

    private final Connection connection;
    private final HydrasMessstelle messstelle;

    public HydrasAbflusskurvenRepository(Connection messstelleDatenbankConnection, HydrasMessstelle messstelle) {
        this.connection = messstelleDatenbankConnection;
        this.messstelle = messstelle;
    }

    public List<Kurvengueltigkeit> gültigkeiten() {
        try {
            String tabellenName = "setatv0";
            // A station without this table has no curve periods, so the method returns an empty
            // list instead of failing.
            if (!SqlHelpers.istTabelleVorhanden(connection, tabellenName))
                return Collections.emptyList();
            // Rows come newest first, so when a row is read, the next-later start date has already
            // been seen.
            String sql = "SELECT * FROM " + tabellenName + " ORDER BY vdate desc";
            try (PreparedStatement query = connection.prepareStatement(sql);
                 ResultSet rs = query.executeQuery()) {
                ArrayList<Kurvengueltigkeit> gültigkeiten = new ArrayList<>();
                // This holds the vdate of the previously read, later row, and it is empty for the
                // newest row. Example: vdates t3 > t2 > t1 produce (t3, empty), (t2, t3), (t1,
                // t2).
                Optional<ZonedDateTime> letztesGültigVon = Optional.empty();
                while (rs.next()) {
                    long nummer = rs.getLong("index");
                    ZonedDateTime gültigVon = SqlHelpers.getDateTime(rs, "vdate");
                    gültigkeiten.add(new Kurvengueltigkeit(nummer, gültigVon, letztesGültigVon));
                    letztesGültigVon = Optional.of(gültigVon);
                }
                return gültigkeiten;
            }
        } catch (SQLException e) {
            // Only the message of the SQLException is kept; the exception is not attached as the
            // cause.
            throw new RuntimeException("Keine Kurvengültigkeiten für Messstelle " + messstelle.pkz() + " in Paradox-Datenbank: " + e.getMessage());
        }
    }

    public AbflusskurveEta etaKurven(long virtuelleSondeId, Messstelle zielMessstelle) {
        try {
            // The sensor id is zero-padded to at least three digits, so 7 gives setat007 and 123
            // gives setat123. Ids above 999 produce longer names.
            String tabellenname = String.format("setat%03d", virtuelleSondeId);
            // Unlike gültigkeiten, there is no existence check, so a missing table becomes a
            // RuntimeException. The query has no ORDER BY, so the pairs keep whatever order the
            // database returns.
            String sql = "SELECT * FROM " + tabellenname;
            try (PreparedStatement query = connection.prepareStatement(sql);
                 ResultSet rs = query.executeQuery()) {
                // Je Wasserstand ein WQ-Paar für den minimalen und eines für den maximalen Abfluss
                ArrayList<WQPaar> tabelleMin = new ArrayList<>();
                ArrayList<WQPaar> tabelleMax = new ArrayList<>();
                while (rs.next()) {
                    // Each row adds one pair to both lists, so tabelleMin and tabelleMax always
                    // have the same length and the same index order. A NULL qmin or qmax is read
                    // as 0.0.
                    tabelleMin.add(new WQPaar(rs.getInt("wlevel"), rs.getDouble("qmin")));
                    tabelleMax.add(new WQPaar(rs.getInt("wlevel"), rs.getDouble("qmax")));
                }
                // The curve name is the sensor id as plain decimal text, without the padding used
                // for the table name.
                String name = String.valueOf(virtuelleSondeId);
                return new AbflusskurveEta(zielMessstelle, name, tabelleMin, tabelleMax);
            }
        } catch (SQLException e) {
            throw new RuntimeException("Konnte Abflusskurve nicht aus Paradox-Datenbank für virtuelle Sonde " + virtuelleSondeId + " von Messstelle " + messstelle.pkz() + " laden", e);
        }
    }
}

/*
 * Converts between JDBC columns or parameters and Java values. Timestamps are read and written
 * through a Calendar in Zeitzone.calendarZeitzoneMEZ and returned as ZonedDateTime in
 * Zeitzone.zeitzoneMEZ. Nullable doubles map to an Optional, or to NaN on the write side. A
 * table-existence check scans the connection's metadata. Every method is static and keeps no state
 * between calls.
 */
package luwa.marlin.importer.hydras.repository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Optional;

import luwa.marlin.importer.hydras.domaene.Zeitzone;

public final class SqlHelpers {

    /** Liest ein optionales Datum aus dem ResultSet, interpretiert in MEZ. */
    private static Optional<ZonedDateTime> getOptionalDateTime(ResultSet rs, String spaltenname) throws SQLException {
        // The Calendar tells the driver which zone the stored wall-clock time is in. wasNull is
        // only meaningful right after this read.
        Timestamp ts = rs.getTimestamp(spaltenname, calendar());
        if (rs.wasNull())
            return Optional.empty();
        return Optional.of(ts.toInstant().atZone(Zeitzone.zeitzoneMEZ));
    }

    public static ZonedDateTime getDateTime(ResultSet rs, String spaltenname) throws SQLException {
        // There is no NULL check here. For SQL NULL, getTimestamp returns null and toInstant
        // throws a NullPointerException, so the column must always hold a value.
        return rs.getTimestamp(spaltenname, calendar()).toInstant().atZone(Zeitzone.zeitzoneMEZ);
    }

    public static void setDateTime(PreparedStatement s, int index, ZonedDateTime datum) throws SQLException {
        s.setTimestamp(index, timestamp(datum), calendar());
    }

    public static void setOptionalDateTime(PreparedStatement s, int index, Optional<ZonedDateTime> datum) throws SQLException {
        if (datum.isEmpty()) {
            // An empty Optional is passed on as a null Timestamp, with the same Calendar as a
            // present value.
            s.setTimestamp(index, null, calendar());
        } else {
            s.setTimestamp(index, timestamp(datum.get()), calendar());
        }
    }


    public static Optional<Double> getOptionalDouble(ResultSet rs, String spaltenname) throws SQLException {
        // getDouble yields 0.0 for SQL NULL, so wasNull is what separates a stored 0 from a
        // missing value.
        double value = rs.getDouble(spaltenname);
        if (rs.wasNull())
            return Optional.empty();
        return Optional.of(value);
    }

    public static void setOptionalDouble(PreparedStatement s, int index, Optional<Double> value) throws SQLException {
        if (value.isEmpty()) {
            s.setNull(index, java.sql.Types.DOUBLE);
        } else {
            s.setDouble(index, value.get());
        }
    }

    public static void setDouble(PreparedStatement s, int index, double value) throws SQLException {
        // NaN stands for a gap in memory, as produced by the time-series parser, and is written as
        // SQL NULL rather than as a NaN value.
        if (Double.isNaN(value)) {
            s.setNull(index, java.sql.Types.DOUBLE);
        } else {
            s.setDouble(index, value);
        }
    }

    /**
     * A fresh Calendar is created on each call, so no mutable Calendar instance is shared between
     * statements.
     */
    private static Calendar calendar() {
        return Calendar.getInstance(Zeitzone.calendarZeitzoneMEZ);
    }

    private static Timestamp timestamp(ZonedDateTime datum) {
        if (null == datum)
            return null;
        // The conversion goes through the Instant, so the zone of datum is dropped and only the
        // point in time is stored.
        return Timestamp.from(datum.toInstant());
    }

    public static boolean istTabelleVorhanden(Connection connection, String tabellenName) throws SQLException {
        List<String> tabellen = alleTabellenNamen(connection);
        // The comparison ignores case, so a table listed as "SETATV0" matches "setatv0". The full
        // table list is fetched again on every call.
        return tabellen.stream().anyMatch(tn -> tn.equalsIgnoreCase(tabellenName));
    }

    private static List<String> alleTabellenNamen(Connection connection) throws SQLException {
        List<String> tables = new ArrayList<>();
        // The search is limited to the connection's current catalog and schema, and a null type
        // filter admits every table type. Column 3 of the getTables result is TABLE_NAME.
        try (ResultSet rs = connection.getMetaData().getTables(connection.getCatalog(), connection.getSchema(), "", null)) {
            while (rs.next()) {
                String tableName = rs.getString(3);
                tables.add(tableName);
            }
        }
        return tables;
    }

}

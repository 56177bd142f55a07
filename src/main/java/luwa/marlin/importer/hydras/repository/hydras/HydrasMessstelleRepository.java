/*
 * Reads the sensor list and notes from the database of a single gauging station. sonden lists
 * sensors from ss_datei together with their optional data-range timestamps. infos and
 * infosFürSensor both go through infosAusTabelle, which reads station notes from msinfo or sensor
 * notes from a per-sensor info table, ordered by time. All timestamps are turned into
 * ZonedDateTime in Zeitzone.zeitzoneMEZ. The stored station only appears in error messages, and
 * zielMessstelle is attached to each Notiz.
 */
package luwa.marlin.importer.hydras.repository.hydras;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import luwa.marlin.importer.hydras.domaene.HydrasMessstelle;
import luwa.marlin.importer.hydras.domaene.Messstelle;
import luwa.marlin.importer.hydras.domaene.Notiz;
import luwa.marlin.importer.hydras.domaene.Sensor;
import luwa.marlin.importer.hydras.domaene.Sensornummer;
import luwa.marlin.importer.hydras.domaene.Zeitzone;
import luwa.marlin.importer.hydras.repository.SqlHelpers;

public class HydrasMessstelleRepository {
    private final Connection connection;
    private final HydrasMessstelle messstelle;

    public HydrasMessstelleRepository(Connection connection, HydrasMessstelle messstelle) {
        this.connection = connection;
        this.messstelle = messstelle;
    }

    public List<Sensor> sonden() {
        try {
            String sql = "SELECT * FROM ss_datei";
            try (PreparedStatement query = connection.prepareStatement(sql);
                 ResultSet rs = query.executeQuery()) {
                ArrayList<Sensor> result = new ArrayList<>();
                while (rs.next()) {
                    // These reads pass no Calendar, unlike SqlHelpers.getDateTime, so the driver's
                    // default zone handling applies. A NULL column reaches Sensor as null, not as
                    // an Optional.
                    Optional<Timestamp> datenVon = Optional.ofNullable(rs.getTimestamp("daten_von"));
                    Optional<Timestamp> datenBis = Optional.ofNullable(rs.getTimestamp("daten_bis"));
                    Optional<Timestamp> datenNeu = Optional.ofNullable(rs.getTimestamp("daten_neu"));
                    result.add(new Sensor(new Sensornummer(rs.getString("nr")),
                                           rs.getString("name"),
                                           datenVon.map(d -> ZonedDateTime.ofInstant(d.toInstant(), Zeitzone.zeitzoneMEZ)).orElse(null),
                                           datenBis.map(d -> ZonedDateTime.ofInstant(d.toInstant(), Zeitzone.zeitzoneMEZ)).orElse(null),
                                           datenNeu.map(d -> ZonedDateTime.ofInstant(d.toInstant(), Zeitzone.zeitzoneMEZ)).orElse(null)));
                }
                return result;
            }
        } catch (SQLException e) {
            // Only the message of the SQLException is kept; the exception is not chained as the
            // cause.
            throw new RuntimeException("Konnte Sensoren in Paradox-Datenbank für Messstelle " + messstelle.pkz() + " nicht laden (Exception: " + e.getMessage() + ")");
        }
    }

    public List<Notiz> infos(Messstelle zielMessstelle) {
        return infosAusTabelle("msinfo", Optional.empty(), zielMessstelle);
    }

    public List<Notiz> infosFürSensor(Sensornummer sensornummer, Messstelle zielMessstelle) {
        // The sensor number text is appended directly to the table name, so a sensor numbered 05
        // is read from info05.
        return infosAusTabelle("info" + sensornummer.nummer(), Optional.of(sensornummer), zielMessstelle);
    }

    private List<Notiz> infosAusTabelle(String tabellenName, Optional<Sensornummer> sensornummer, Messstelle zielMessstelle) {
        try {
            // A missing table means there are no notes, so an empty list is returned instead of an
            // error.
            if (!SqlHelpers.istTabelleVorhanden(connection, tabellenName))
                return Collections.emptyList();
            String sql = "SELECT * FROM " + tabellenName + " ORDER BY datetime";
            try (PreparedStatement query = connection.prepareStatement(sql);
                 ResultSet rs = query.executeQuery()) {
                ArrayList<Notiz> result = new ArrayList<>();
                while (rs.next()) {
                    // A NULL datetime would throw a NullPointerException at toInstant, and a NULL
                    // note becomes an empty string. The value column is read only for sensor
                    // tables, and station notes always get an empty value.
                    result.add(new Notiz(zielMessstelle,
                                          ZonedDateTime.ofInstant(rs.getTimestamp("datetime").toInstant(), Zeitzone.zeitzoneMEZ),
                                          Optional.ofNullable(rs.getString("note")).orElse(""),
                                          sensornummer.isPresent() ? SqlHelpers.getOptionalDouble(rs, "value") : Optional.empty(),
                                          sensornummer
                    ));
                }
                return result;
            }
        } catch (SQLException e) {
            throw new RuntimeException("Konnte Infos aus Paradox-Datenbank-Tabelle '" + tabellenName + "' für Messstelle " + messstelle.pkz() + " nicht laden", e);
        }
    }
}

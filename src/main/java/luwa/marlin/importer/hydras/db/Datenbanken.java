/*
 * Provides database access: two PostgreSQL data sources configured from environment variables, and
 * JDBC connections to Paradox tables. Both Paradox methods go through paradoxConnection and differ
 * only in the directory they pass: the workplace directory, or the PKZ subdirectory of one
 * HydrasMessstelle. Each returned Connection is newly opened, and the caller must close it.
 */
package luwa.marlin.importer.hydras.db;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.sql.DataSource;

import luwa.marlin.importer.hydras.domaene.HydrasMessstelle;
import luwa.marlin.importer.hydras.util.Umgebungsvariable;

import org.postgresql.ds.PGSimpleDataSource;

//TODO: Auf Methoden beschränken, Hilfsklasse ist nicht zulässig
public class Datenbanken {


    public static DataSource ohydDataSource() {
        final PGSimpleDataSource dataSource = new PGSimpleDataSource();
        dataSource.setURL(Umgebungsvariable.mitFallback("MARLIN_OHYD_DB_URL", ""));
        dataSource.setUser(Umgebungsvariable.mitFallback("MARLIN_OHYD_DB_USER", "pegeldaten"));
        dataSource.setPassword(Umgebungsvariable.mitFallback("MARLIN_OHYD_DB_PASSWORD", ""));
        return dataSource;
    }


    /**
     * Unlike ohydDataSource, this returns the concrete PGSimpleDataSource, so callers can still
     * use its PostgreSQL-specific setters. The second argument of each mitFallback call is the
     * fallback handed to Umgebungsvariable.
     */
    public static PGSimpleDataSource pegeldatenDataSource() {
        final PGSimpleDataSource dataSource = new PGSimpleDataSource();
        dataSource.setURL(Umgebungsvariable.mitFallback("MARLIN_PEGELDATEN_DB_URL", ""));
        dataSource.setUser(Umgebungsvariable.mitFallback("MARLIN_PEGELDATEN_DB_USER", "pegeldaten"));
        dataSource.setPassword(Umgebungsvariable.mitFallback("MARLIN_PEGELDATEN_DB_PASSWORD", ""));
        return dataSource;
    }

    //TODO: Exceptions vermeiden
    /**
     * Erzeugt eine neue Verbindung zur Hydras-Datenbank am Arbeitsplatz.
     *
     * @param arbeitsplatz Hydras-Arbeitsplatz, zu dessen Verzeichnis die Verbindung geöffnet wird.
     * @return Verbindung zur Datenbank.
     */
    public static Connection arbeitsplatzConnection(HydrasArbeitsplatz arbeitsplatz)
            throws ClassNotFoundException, SQLException
    {
        return paradoxConnection(arbeitsplatz.verzeichnis());
    }

    public static Connection hydrasMessstelle(HydrasArbeitsplatz arbeitsplatz,
                                              HydrasMessstelle messstelle)
            throws SQLException, ClassNotFoundException {
        // The directory comes from HydrasArbeitsplatz. For example, workplace /hydras and PKZ
        // 12.345 give /hydras/12.345, and so the connection string jdbc:paradox:/hydras/12.345.
        return paradoxConnection(arbeitsplatz.messstellenVerzeichnis(messstelle));
    }

    private static Connection paradoxConnection(Path verzeichnis) throws ClassNotFoundException, SQLException {
        // Loading the class registers the driver with DriverManager. If the driver jar is not on
        // the classpath, this throws ClassNotFoundException before any connection is attempted.
        Class.forName("com.googlecode.paradox.Driver");
        String connectionString = "jdbc:paradox:" + verzeichnis;
        return DriverManager.getConnection(connectionString);
    }
}

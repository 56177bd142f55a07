/*
 * Supplies the JDBC data sources for the master-data import. One is taken over from the hydras
 * package's class of the same name. The other is a PostgreSQL source configured from environment
 * variables.
 */
package luwa.marlin.importer.stammdaten.db;

import javax.sql.DataSource;

import luwa.marlin.importer.hydras.util.Umgebungsvariable;

import org.postgresql.ds.PGSimpleDataSource;

public class Datenbanken {

    /**
     * Returns whatever the hydras package's pegeldatenDataSource builds, so both importers read
     * that database through one configuration.
     */
    public static DataSource pegeldatenDataSource() {
       return luwa.marlin.importer.hydras.db.Datenbanken.pegeldatenDataSource();
    }

    /**
     * Builds a new PGSimpleDataSource on every call. It has no pooling. URL, user and password
     * come from the MV_STAMMDATEN_DB_* variables through Umgebungsvariable.mitFallback with the
     * given defaults.
     */
    public static DataSource alteStammdatenDataSource() {
        PGSimpleDataSource dataSource = new PGSimpleDataSource();
        dataSource.setURL(Umgebungsvariable
                .mitFallback("MV_STAMMDATEN_DB_URL", ""));
        dataSource.setUser(Umgebungsvariable
                .mitFallback("MV_STAMMDATEN_DB_USER", "postgres"));
        dataSource.setPassword(Umgebungsvariable
                .mitFallback("MV_STAMMDATEN_DB_PASSWORD", ""));
        return dataSource;
    }
}

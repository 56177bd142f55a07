/*
 * Entry point that opens a connection to the pegeldaten target and one to the old stammdaten
 * source, builds the repositories on them and runs a single import. The three pegeldaten
 * repositories share one connection, and the kerndaten and arbeitsplatz repositories also get the
 * general repository.
 */
package luwa.marlin.importer.stammdaten;

import java.sql.Connection;
import java.sql.SQLException;

import luwa.marlin.importer.stammdaten.db.Datenbanken;
import luwa.marlin.importer.stammdaten.repository.pegeldaten.ArbeitsplatzRepository;
import luwa.marlin.importer.stammdaten.repository.pegeldaten.GeneralRepository;
import luwa.marlin.importer.stammdaten.repository.pegeldaten.KerndatenRepository;
import luwa.marlin.importer.stammdaten.repository.stammdatenMV.PegelRepository;

public class Main {
    public static void main(String[] args) throws SQLException {
        // Try-with-resources closes both connections when the import ends or throws, in reverse
        // order. A SQLException from opening or closing them leaves main.
        try (
                Connection pegeldatenConnection = Datenbanken.pegeldatenDataSource().getConnection();
                Connection stammdatenMVConnection  = Datenbanken.alteStammdatenDataSource().getConnection()
                ) {
            GeneralRepository generalRepository = new GeneralRepository(pegeldatenConnection);
            // Gets the same connection and general repository that the arbeitsplatz repository
            // gets below.
            KerndatenRepository kerndatenRepository = new KerndatenRepository(pegeldatenConnection, generalRepository);
            ArbeitsplatzRepository arbeitsplatzRepository = new ArbeitsplatzRepository(pegeldatenConnection, generalRepository);

            // Only the source repository uses the second connection.
            PegelRepository pegelRepository = new PegelRepository(stammdatenMVConnection);
            Importer importer = new Importer(generalRepository, kerndatenRepository, arbeitsplatzRepository, pegelRepository);
            // Runs the whole import synchronously before the connections are closed.
            importer.importStammdaten();
        }
    }
}

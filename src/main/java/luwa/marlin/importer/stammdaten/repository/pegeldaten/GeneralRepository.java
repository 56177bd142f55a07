/*
 * Writes and resets gauging-station master data through one JDBC connection that is passed to the
 * constructor and stored in the inherited connection field. Each erweitere method resets a lookup
 * table: it deletes a fixed set of key numbers, or the whole table, and then inserts hard-coded
 * rows, so a rerun does not add the same numbers twice. The insert methods bind domain objects to
 * prepared statements, either directly as a batch or through binder lambdas handed to the
 * inherited single-insert and multi-insert helpers. deleteAllStammdaten clears the imported
 * tables, ladeBetriebspegel reads the stations not yet listed in sd_messstellen, and
 * refreshMaterializedViews recomputes the views; each SQLException is rethrown as a
 * RuntimeException carrying the driver message.
 */
package luwa.marlin.importer.stammdaten.repository.pegeldaten;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import luwa.marlin.importer.stammdaten.domaene.Betriebspegel;
import luwa.marlin.importer.stammdaten.domaene.Bilder;
import luwa.marlin.importer.stammdaten.domaene.Funktion;
import luwa.marlin.importer.stammdaten.domaene.Metadaten;
import luwa.marlin.importer.stammdaten.domaene.Pegelbezeichnungen;
import luwa.marlin.importer.stammdaten.domaene.Status;

public class GeneralRepository extends InsertRepository {

    /**
     * Each method closes its own statements through try-with-resources, but no code here closes
     * the connection itself, so the caller keeps ownership of its lifecycle.
     */
    public GeneralRepository( Connection connection )
    {
        this.connection = connection;
    }

    public int speichereMetadaten( final Metadaten metadaten )
    {
        // The five placeholders follow the column list in order, and the binder lambda below must
        // fill them in exactly that order.
        String sql = "INSERT INTO pegeldaten.sd_metadaten" +
                     " (messstelle_nr, kategorie_id, ersteller_nr, erfasst_am, bemerkung)" +
                     " VALUES (?, ?, ?, ?, ?)";

        // The helper supplies the statement and the first parameter index; each index++ moves to
        // the next placeholder, so messstellen_nr fills the first one and bemerkung the fifth,
        // matching messstelle_nr through bemerkung. The int this method returns comes straight
        // from the helper.
        return handleSingleInsertConnection( "Metadaten", sql, ( stmt, index ) -> {
            stmt.setLong( index++, metadaten.messstellen_nr );
            stmt.setInt( index++, metadaten.kategorie_id );
            stmt.setInt( index++, metadaten.ersteller_nr );
            stmt.setDate( index++, metadaten.erfasst_am );
            stmt.setString( index++, metadaten.bemerkung );
        } );
    }

    /**
     * Inserts every number as its own row in a single JDBC batch; an empty list sends an empty
     * batch and prints 0.
     */
    public void speichereMessstellen( final List<Integer> messstellen )
    {
        String sql = "INSERT INTO pegeldaten.sd_messstellen (messstelle_nr) VALUES (?)";

        try ( PreparedStatement stmt = connection.prepareStatement( sql ) ) {
            // Unboxing each Integer to int means a null element throws a NullPointerException,
            // which is not caught as an SQLException.
            for ( final int messstelle : messstellen ) {
                // The index restarts at 1 for every element because each batched row binds its own
                // copy of the single placeholder.
                int index = 1;
                stmt.setInt( index++, messstelle );
                stmt.addBatch();
            }

            // All rows queued by addBatch are sent only here, so nothing reaches the table if the
            // loop stops before this call.
            stmt.executeBatch();
            // The printed count is the size of the input list, not the update counts that
            // executeBatch returns.
            System.out.printf( "Messstellennummern importiert: %s%n", messstellen.size() );
        }
        catch ( final SQLException e ) {
            throw new RuntimeException( "Konnte Messstellen nicht in SQL-Datenbank einfügen: " + e.getMessage(), e );
        }
    }

    /**
     * Only numbers 9 and 10 are deleted before they are reinserted, so any other surveying-system
     * rows stay untouched.
     */
    public void erweitereVermessungssysteme()
    {
        final String deleteSql = "DELETE FROM ohyd.sl_vermessungssystem WHERE vermessungssystem_nr in (9,10)";
        final String sql = "INSERT INTO ohyd.sl_vermessungssystem (vermessungssystem_nr, vermessungssystem)" +
                           " VALUES (9, 'SNN76'),(10, 'SNN56')";

        try ( PreparedStatement deleteStmt = connection.prepareStatement( deleteSql );
              PreparedStatement stmt = connection.prepareStatement( sql ) ) {
            // Delete must run before insert; the reverse order would remove the rows that were
            // just written.
            deleteStmt.execute();
            stmt.execute();
            System.out.println( "# Vermessungssysteme erweitert" );
        }
        catch ( final SQLException e ) {
            throw new RuntimeException( "Konnte Vermessungsysteme nicht in SQL-Datenbank einfügen: " + e.getMessage(),
                                        e );
        }
    }

    /**
     * Resets keys 1 to 4 in pegeldaten.sl_flussgebiet and leaves other keys in place.
     */
    public void erweitereFlussgebiet()
    {
        final String deleteSql = "DELETE FROM pegeldaten.sl_flussgebiet WHERE flussgebiet_nr in (1,2,3,4)";
        final String sql = "INSERT INTO pegeldaten.sl_flussgebiet (flussgebiet_nr, flussgebiet)" +
                           " VALUES (1, 'Warnow/Peene'),(2, 'Elbe'),(3, 'Oder'),(4, 'Schlei/Trave')";

        try ( PreparedStatement deleteStmt = connection.prepareStatement( deleteSql );
              PreparedStatement stmt = connection.prepareStatement( sql ) ) {
            deleteStmt.execute();
            stmt.execute();
            System.out.println( "# Flussgebiete erweitert" );
        }
        catch ( final SQLException e ) {
            throw new RuntimeException( "Konnte Flussgebiete nicht in SQL-Datenbank einfügen: " + e.getMessage(), e );
        }
    }

    /**
     * Targets ohyd.sl_flussgebiet, which is a different table from the pegeldaten.sl_flussgebiet
     * filled by erweitereFlussgebiet, even though both use the same column names.
     */
    public void erweitereBearbeitungsgebiet()
    {
        // No WHERE clause, so the whole table is emptied and afterwards holds exactly the twelve
        // rows 0 to 11 listed below.
        final String deleteSql = "DELETE FROM ohyd.sl_flussgebiet";
        final String sql = "INSERT INTO ohyd.sl_flussgebiet (flussgebiet_nr, flussgebiet)" +
                           " VALUES (0, '-'), (1, 'Küstengebiet West'),(2, 'Warnow'),(3, 'Peene'),(4, 'Elde/Müritz')," +
                           "(5, 'Uecker/Zarow'),(6, 'Havel'),(7, 'Küstengebiet Ost'),(8, 'Oder'),(9, 'Stepenitz'),(10, 'Sude')," +
                           "(11, 'Stettiner Haff')";

        try ( PreparedStatement deleteStmt = connection.prepareStatement( deleteSql );
              PreparedStatement stmt = connection.prepareStatement( sql ) ) {
            deleteStmt.execute();
            stmt.execute();
            System.out.println( "# Bearbeitungsgebiete erweitert" );
        }
        catch ( final SQLException e ) {
            throw new RuntimeException( "Konnte Bearbeitungsgebiete nicht in SQL-Datenbank einfügen: " + e.getMessage(),
                                        e );
        }
    }

    /**
     * Empties ohyd.sl_gwd completely and refills it with rows 0 to 9, where 0 carries the
     * placeholder name '-'.
     */
    public void erweitereEigentümer()
    {
        final String deleteSql = "DELETE FROM ohyd.sl_gwd";
        // The same ten numbers and names are written to ohyd.sl_gwb by erweitereBetreiber, so a
        // name change has to be made in both methods to keep the two tables aligned.
        final String sql = "INSERT INTO ohyd.sl_gwd (gwd_nr, gwd_langname)" +
                           " VALUES (0, '-'), (1, 'StALU MS'),(2, 'StALU WM'),(3, 'StALU MM'),(4, 'StALU VP (UEM)')," +
                           "(5, 'WSV'),(6, 'LOWO-ID 111'),(7, 'LOWO-ID 999'),(8, 'StALU VP (HST) '),(9, 'BB')";

        try ( PreparedStatement deleteStmt = connection.prepareStatement( deleteSql );
              PreparedStatement stmt = connection.prepareStatement( sql ) ) {
            deleteStmt.execute();
            stmt.execute();
            System.out.println( "# Eigentümer erweitert" );
        }
        catch ( final SQLException e ) {
            throw new RuntimeException( "Konnte Eigentümer nicht in SQL-Datenbank einfügen: " + e.getMessage(), e );
        }
    }

    /**
     * Same full reset as erweitereEigentümer, applied to the gwb table and its gwb_nr and
     * gwb_langname columns.
     */
    public void erweitereBetreiber()
    {
        final String deleteSql = "DELETE FROM ohyd.sl_gwb";
        final String sql = "INSERT INTO ohyd.sl_gwb (gwb_nr, gwb_langname)" +
                           " VALUES (0, '-'), (1, 'StALU MS'),(2, 'StALU WM'),(3, 'StALU MM'),(4, 'StALU VP (UEM)')," +
                           "(5, 'WSV'),(6, 'LOWO-ID 111'),(7, 'LOWO-ID 999'),(8, 'StALU VP (HST) '),(9, 'BB')";

        try ( PreparedStatement deleteStmt = connection.prepareStatement( deleteSql );
              PreparedStatement stmt = connection.prepareStatement( sql ) ) {
            deleteStmt.execute();
            stmt.execute();
            System.out.println( "# Betreiber erweitert" );
        }
        catch ( final SQLException e ) {
            throw new RuntimeException( "Konnte Betreiber nicht in SQL-Datenbank einfügen: " + e.getMessage(), e );
        }
    }

    /**
     * Touches two tables: manufacturer 0 and device designations 1 and 2, which name manufacturer
     * 0 in their third column.
     */
    public void erweitereMessgeraetBezeichnung()
    {
        // Both DELETE statements travel in one statement string and are sent by a single execute
        // call.
        final String deleteSql = "DELETE FROM ohyd.sl_messgeraet_bezeichnung WHERE messgeraet_bezeichnung_nr in (1,2);" +
                                 " DELETE FROM ohyd.sl_messgeraet_hersteller WHERE messgeraet_hersteller_nr in (0);";
        final String herstellerSql = "INSERT INTO ohyd.sl_messgeraet_hersteller (messgeraet_hersteller_nr, messgeraet_hersteller)" +
                                     " VALUES (0, 'unbekannt')";
        final String sql = "INSERT INTO ohyd.sl_messgeraet_bezeichnung (messgeraet_bezeichnung_nr, messgeraet_messprinzip, messgeraet_hersteller)" +
                           " VALUES (1, 1, 0),(2, 3, 0)";


        // Statements are prepared in the order delete, designation, manufacturer, but what counts
        // is the order of the execute calls below.
        try ( PreparedStatement deleteStmt = connection.prepareStatement( deleteSql );
              PreparedStatement stmt = connection.prepareStatement( sql );
              PreparedStatement herstellerStmt = connection.prepareStatement( herstellerSql ) ) {
            deleteStmt.execute();
            // The manufacturer row 0 is inserted before the designation rows so that it already
            // exists when rows 1 and 2 refer to it.
            herstellerStmt.execute();
            stmt.execute();
            System.out.println( "# Messgeraet Bezeichnung erweitert" );
        }
        catch ( final SQLException e ) {
            throw new RuntimeException( "Konnte Messgeraet Bezeichnung nicht in SQL-Datenbank einfügen: " +
                                                e.getMessage(), e );
        }
    }

    /**
     * Only numbers 51 to 59 are replaced; any other special-task rows stay as they are.
     */
    public void erweitereSonstigeAufgaben()
    {
        final String deleteSql = "DELETE FROM ohyd.sl_sonderaufgabe WHERE sonderaufgabe_nr in (51,52,53,54,55,56,57,58,59)";
        final String sql = "INSERT INTO ohyd.sl_sonderaufgabe (sonderaufgabe_nr, sonderaufgabe)" +
                           " VALUES (51, 'Operative Aufgaben'), (52, 'Wassermengenbewirtschaftung'), (53, 'Überwachung der Gewässergüte')," +
                           " (54, 'Eignung als Referenzmessstelle WRRL'), (55, 'Besondere hydrolog. Konstellationen')," +
                           " (56, 'Markante Abflussregulierungen'), (57, 'Größere Einzugsgebiete')," +
                           " (58, 'Erlass-Pegel'), (59, 'Online-Pegel')";

        try ( PreparedStatement deleteStmt = connection.prepareStatement( deleteSql );
              PreparedStatement stmt = connection.prepareStatement( sql ) ) {
            deleteStmt.execute();
            stmt.execute();
            System.out.println( "# Sonstige Aufgaben erweitert" );
        }
        catch ( final SQLException e ) {
            throw new RuntimeException( "Konnte Sonstige Aufgaben nicht in SQL-Datenbank einfügen: " + e.getMessage(),
                                        e );
        }
    }

    /**
     * Empties ohyd.sl_pegeltyp and refills it with rows 0 to 28.
     */
    public void erweiterePegeltyp()
    {
        final String deleteSql = "DELETE FROM ohyd.sl_pegeltyp";
        // Rows 1 to 28 form four groups of seven, one group per gauge kind, and each group uses
        // the same order of measured quantities: T, Q+T, Q, W+Q+T, W+T, W+Q, W. The pegeltyp_wq
        // column repeats the letters from the name, so 11 is 'Küstengewässerpegel W, Q und T' with
        // 'W,Q,T'. Row 0 has an empty letter list.
        final String sql = "INSERT INTO ohyd.sl_pegeltyp (pegeltyp_nr, pegeltyp, pegeltyp_wq)" +
                           " VALUES (0, 'unbekannt', ''), (1, 'Betriebspegel T', 'T'),(2, 'Betriebspegel Q und T', 'Q,T')," +
                           "(3, 'Betriebspegel Q', 'Q'),(4, 'Betriebspegel W, Q und T', 'W,Q,T')," +
                           "(5, 'Betriebspegel W und T', 'W,T'),(6, 'Betriebspegel W und Q', 'W,Q'),(7, 'Betriebspegel W', 'W')," +
                           "(8, 'Küstengewässerpegel T', 'T'),(9, 'Küstengewässerpegel Q und T', 'Q,T')," +
                           "(10, 'Küstengewässerpegel Q', 'Q'),(11, 'Küstengewässerpegel W, Q und T', 'W,Q,T')," +
                           "(12, 'Küstengewässerpegel W und T', 'W,T'),(13, 'Küstengewässerpegel W und Q', 'W,Q')," +
                           "(14, 'Küstengewässerpegel W', 'W'),(15, 'Standgewässerpegel T', 'T')," +
                           "(16, 'Standgewässerpegel Q und T', 'Q,T'),(17, 'Standgewässerpegel Q', 'Q')," +
                           "(18, 'Standgewässerpegel W, Q und T', 'W,Q,T'),(19, 'Standgewässerpegel W und T', 'W,T')," +
                           "(20, 'Standgewässerpegel W und Q', 'W,Q'),(21, 'Standgewässerpegel W', 'W')," +
                           "(22, 'Fließgewässerpegel T', 'T'),(23, 'Fließgewässerpegel Q und T', 'Q,T')," +
                           "(24, 'Fließgewässerpegel Q', 'Q'),(25, 'Fließgewässerpegel W, Q und T', 'W,Q,T')," +
                           "(26, 'Fließgewässerpegel W und T', 'W,T'),(27, 'Fließgewässerpegel W und Q', 'W,Q')," +
                           "(28, 'Fließgewässerpegel W', 'W')";
        try ( PreparedStatement deleteStmt = connection.prepareStatement( deleteSql );
              PreparedStatement stmt = connection.prepareStatement( sql ) ) {
            deleteStmt.execute();
            stmt.execute();
            System.out.println( "# Pegeltyp erweitert" );
        }
        catch ( final SQLException e ) {
            throw new RuntimeException( "Konnte Pegeltyp nicht in SQL-Datenbank einfügen: " + e.getMessage(), e );
        }
    }

    /**
     * Recomputes the 24 materialized views listed below so they reflect the master data written by
     * the other methods.
     */
    public void refreshMaterializedViews()
    {
        // The view names carry no schema prefix, so the database resolves them against the
        // connection's default schema.
        final String sql =
                "refresh materialized view mv_sd_logger;" +
                "refresh materialized view mv_sd_logger_kommunikation;" +
                "refresh materialized view mv_sd_massgeb_gewaesserab;" +
                "refresh materialized view mv_sd_messgeraet;" +
                "refresh materialized view mv_sd_messgeraet_kommunikation;" +
                "refresh materialized view mv_sd_nullpunkte;" +
                "refresh materialized view mv_sd_pegelbau;" +
                "refresh materialized view mv_sd_pegelschau;" +
                "refresh materialized view mv_sd_relevante_werte;" +
                "refresh materialized view mv_sd_ska;" +
                "refresh materialized view mv_sd_standortqualitaet;" +
                "refresh materialized view mv_sd_vorgaengerhistorie;" +
                "refresh materialized view mv_sd_pegelbezeichnung;" +
                "refresh materialized view mv_sd_aufgaben;" +
                "refresh materialized view mv_sd_funktion;" +
                "refresh materialized view mv_sd_beobachtung;" +
                "refresh materialized view mv_sd_status;" +
                "refresh materialized view mv_sd_geographie;" +
                "refresh materialized view mv_sd_verwaltung;" +
                "refresh materialized view mv_sd_pegeldaten;" +
                "refresh materialized view mv_sd_hauptwerte_wasserstand;" +
                "refresh materialized view mv_sd_hauptwerte_durchfluss;" +
                "refresh materialized view mv_sd_hw_wiederkehr;" +
                "refresh materialized view mv_sd_rueckstau;";

        // All refresh commands are sent as one semicolon-separated string in a single execute
        // call.
        try ( PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.execute();
            System.out.println( "* Materialized Views aktualisiert *" );
        }
        catch ( final SQLException e ) {
            throw new RuntimeException( "Konnte Materialized Views nicht aktualisieren: " + e.getMessage(), e );
        }
    }

    /**
     * Removes the imported master data before a new import run.
     */
    public void deleteAllStammdaten()
    {
        // The list truncates 23 tables, including ohyd.photos, and then runs DELETE on six more.
        // The last DELETE removes only the ohyd.messtelle_pegel row whose messtellen_nr is 1 and
        // leaves the other station rows in place.
        final String sql =
                "truncate table SD_KD_STATUS;" +
                "truncate table SD_KD_FUNKTION;" +
                "truncate table SD_AUFGABEN_SONSTIGE;" +
                "truncate table SD_ALARME_WERTE;" +
                "truncate table SD_AUFGABEN_HYDROLOG_MESSNETZ;" +
                "truncate table SD_AP_MGT_LOGGER_KOMMUNIKA;" +
                "truncate table SD_KD_GEOGRAPHIE;" +
                "truncate table SD_KD_PEGELBEZEICHNUNG;" +
                "truncate table SD_KD_VERWALTUNG;" +
                "truncate table SD_KD_BEOBACHTUNG;" +
                "truncate table SD_REFERENZEN_WERTE;" +
                "truncate table SD_MESSSTELLEN;" +
                "truncate table SD_FESTPUNKTE_WERTE;" +
                "truncate table SD_AP_MGT_LOGGER;" +
                "truncate table SD_AP_MGT_MESSGERAET;" +
                "truncate table SD_AP_VERFAHRANLAGEN_SKA;" +
                "truncate table SD_KD_KETTE_VORGAENGERHISTORIE;" +
                "truncate table SD_KD_PEGELBAU;" +
                "truncate table SD_KD_VERMESSUNG_NULLPUNKTE;" +
                "truncate table sd_ap_rueckstau;" +
                "truncate table SD_KD_HAUPTWERTE_WASSERSTAND;" +
                "truncate table SD_KD_HAUPTWERTE_DURCHFLUSS;" +
                "truncate table ohyd.photos;" +
                "delete from SD_KD_ALARME;" +
                "delete from SD_KD_AUFGABEN;" +
                "delete from SD_AP_MGT_REFERENZ;" +
                "delete from SD_KD_VERMESSUNG_FESTPUNKTE;" +
                "delete from SD_METADATEN;" +
                "delete from ohyd.messtelle_pegel where messtellen_nr = 1;";

        // Sent as one semicolon-separated string through a single prepared statement; a failure
        // surfaces as the RuntimeException below.
        try ( PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.execute();
            System.out.println( "* Tabellen geleert *" );
        }
        catch ( final SQLException e ) {
            throw new RuntimeException( "Konnte alte Stammdaten nicht löschen: " + e.getMessage(), e );
        }
    }

    /**
     * Builds a Betriebspegel from every ohyd.messtelle_pegel row whose number is not yet in
     * sd_messstellen. Once speichereMessstellen has stored the numbers, later calls therefore skip
     * those stations.
     */
    public Betriebspegel ladeBetriebspegel()
    {
        final String sql = "SELECT messtellen_nr, standort, gewaesser, bemerkung_allgemein" +
                           " FROM ohyd.messtelle_pegel" +
                           " WHERE messtellen_nr not in (select messstelle_nr from sd_messstellen)";
        // The four lists are filled in step, so position i in each list belongs to the same result
        // row; an empty result gives four empty lists.
        ArrayList<Integer> messstelle = new ArrayList<>();
        ArrayList<Pegelbezeichnungen> pegelbezeichnung = new ArrayList<>();
        ArrayList<Status> status = new ArrayList<>();
        ArrayList<Funktion> funktion = new ArrayList<>();
        try ( PreparedStatement query = connection.prepareStatement( sql );
              ResultSet rs = query.executeQuery() ) {

            while (rs.next()) {
                // getInt returns 0 when the column is SQL NULL, so such a row is kept under
                // station number 0.
                int messstellen_nr = rs.getInt( "messtellen_nr" );
                String bemerkung = rs.getString( "bemerkung_allgemein" );
                String standort = rs.getString( "standort" );
                String gewaesser = rs.getString( "gewaesser" );
                messstelle.add(messstellen_nr);
                // Each Status gets the row's general remark together with the fixed value 1.
                status.add(new Status( messstellen_nr, bemerkung, 1 ));
                pegelbezeichnung.add(new Pegelbezeichnungen( messstellen_nr, standort, gewaesser));
                // Every station read here gets the same fixed function value 7.
                funktion.add(new Funktion( messstellen_nr, 7 ));
            }
        }
        catch ( final SQLException e ) {
            throw new RuntimeException(
                    String.format( "Konnte Betriebspegel nicht aus SQL-Datenbank auslesen: %s", e.getMessage() ),
                    e );
        }
        // Only reached if the whole result set was read; a SQLException leaves through the throw
        // above, so no partly filled object is returned.
        return new Betriebspegel( messstelle, pegelbezeichnung, status, funktion );
    }

    /**
     * Writes one ohyd.photos row per Bilder element, pairing the station number with the image
     * file name.
     */
    public void speichereBilderOHYD( final List<Bilder> bilder )
    {
        final String sql = "INSERT INTO ohyd.photos (gauging_station_id, image_file_name)" +
                           " VALUES (?, ?)";

        // The multi-insert helper calls this binder once per element with a starting index;
        // index++ fills gauging_station_id first and image_file_name second, in the column order
        // of the SQL.
        handleMultiInsertConnection( "Bilder", sql, bilder, ( stmt, bild, index ) -> {
            stmt.setInt( index++, bild.messstellen_nr );
            stmt.setString( index++, bild.name );
        } );
    }
}

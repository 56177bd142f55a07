/*
 * Inserts lists of domain records into tables of the pegeldaten schema, one batched statement per
 * list. For each record it first stores the record's metadata through GeneralRepository and binds
 * the returned integer as metadaten_id, so metadata rows are written while the batch is built,
 * before it executes. References take two levels: each is inserted singly to get a generated id,
 * which then keys its batched value row.
 */
package luwa.marlin.importer.stammdaten.repository.pegeldaten;

import java.sql.Connection;
import java.util.List;

import luwa.marlin.importer.stammdaten.domaene.Logger;
import luwa.marlin.importer.stammdaten.domaene.LoggerKommunikation;
import luwa.marlin.importer.stammdaten.domaene.Messgeraet;
import luwa.marlin.importer.stammdaten.domaene.Referenz;
import luwa.marlin.importer.stammdaten.domaene.Rueckstau;

public class ArbeitsplatzRepository extends InsertRepository {

  /**
   * Used, directly or through speichereReferenzen, by each save method to store metadata.
   */
  public final GeneralRepository generalRepository;

  public ArbeitsplatzRepository(Connection connection, GeneralRepository generalRepository) {
    // Fills the inherited field that both insert helpers read; a null connection would fail at
    // prepareStatement.
    this.connection = connection;
    this.generalRepository = generalRepository;
  }

  public void speichereKommunikation(List<LoggerKommunikation> kommunikationen) {
    final String sql =
        "INSERT INTO pegeldaten.sd_ap_mgt_logger_kommunika (metadaten_id, gueltig_von, messsystem_nr, zugang) "
            + "VALUES (?, ?, ?, ?)";

    handleMultiInsertConnection("Logger Kommunikation", sql, kommunikationen, (stmt, kommunikation, index) -> {
      // The index parameter starts at 1 for each item, so the post-increments bind positions 1 to
      // 4 in column order.
      stmt.setInt(index++, generalRepository.speichereMetadaten(kommunikation.metadaten));
      stmt.setTimestamp(index++, kommunikation.gueltig_von);
      stmt.setInt(index++, kommunikation.messsystem_nr);
      stmt.setString(index++, kommunikation.zugang);
    });
  }

  public void speichereLogger(List<Logger> loggerList) {
    final String sql =
        "INSERT INTO pegeldaten.sd_ap_mgt_logger (metadaten_id, gueltig_von, messsystem_nr) " +
            "VALUES (?, ?, ?)";

    handleMultiInsertConnection("Logger", sql, loggerList, (stmt, logger, index) -> {
      stmt.setInt(index++, generalRepository.speichereMetadaten(logger.metadaten));
      stmt.setTimestamp(index++, logger.gueltig_von);
      stmt.setInt(index++, logger.messsystem_nr);
    });
  }

  public void speichereReferenz(List<Referenz> referenzen) {
    final String sql =
        "INSERT INTO pegeldaten.sd_referenzen_werte (referenz_id, nr, art_nr) " +
            "VALUES (?, ?, ?)";

    handleMultiInsertConnection("Referenzen", sql, referenzen, (stmt, referenz, index) -> {
      // One single INSERT per item: three references give three reference inserts, each with its
      // own metadata insert, then one batch of three value rows.
      int referenz_id = speichereReferenzen(referenz);
      stmt.setInt(index++, referenz_id);
      stmt.setInt(index++, referenz.nr);
      stmt.setInt(index++, referenz.art_nr);
    });
  }

  /**
   * Returns the database-generated id of the new reference row, used by speichereReferenz as
   * referenz_id.
   */
  public int speichereReferenzen(Referenz referenz) {
    final String sql =
        "INSERT INTO pegeldaten.sd_ap_mgt_referenz (metadaten_id, gueltig_von) " +
            "VALUES (?, ?)";

    return handleSingleInsertConnection("Referenz", sql, (stmt, index) -> {
      stmt.setInt(index++, generalRepository.speichereMetadaten(referenz.metadaten));
      stmt.setTimestamp(index++, referenz.gueltig_von);
    });
  }

  public void speichereMessgeraet(List<Messgeraet> messgeräte) {
    // Runs once, before the device statement is prepared, so it precedes every device insert of
    // this call.
    generalRepository.erweitereMessgeraetBezeichnung();

    final String sql =
        "INSERT INTO pegeldaten.sd_ap_mgt_messgeraet (metadaten_id, gueltig_von, messsystem_nr, parameter_nr, bezeichnung_nr) "
            + "VALUES (?, ?, ?, ?, ?)";

    handleMultiInsertConnection("Messgeräte", sql, messgeräte, (stmt, messgerät, index) -> {
      stmt.setInt(index++, generalRepository.speichereMetadaten(messgerät.metadaten));
      stmt.setTimestamp(index++, messgerät.gueltig_von);
      stmt.setInt(index++, messgerät.messsystem_nr);
      stmt.setInt(index++, messgerät.parameter_nr);
      // The field bezeichnung goes into column bezeichnung_nr as parameter five.
      stmt.setInt(index++, messgerät.bezeichnung);
    });
  }

  public void speichereRueckstau(List<Rueckstau> rueckstauListe) {
    final String sql =
        "INSERT INTO pegeldaten.sd_ap_rueckstau (metadaten_id, gueltig_von, art_nr) " +
            "VALUES (?, ?, ?)";

    handleMultiInsertConnection("Rückstau", sql, rueckstauListe, (stmt, rueckstau, index) -> {
      stmt.setInt(index++, generalRepository.speichereMetadaten(rueckstau.metadaten));
      stmt.setTimestamp(index++, rueckstau.gueltig_von);
      stmt.setInt(index++, rueckstau.art_nr);
    });
  }
}

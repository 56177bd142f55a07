/*
 * Provides the JDBC insert helpers the repositories build on: a batched variant that lets a
 * callback bind each list item and sends all rows at once, and a single-row variant that returns
 * the generated id.
 */
package luwa.marlin.importer.stammdaten.repository.pegeldaten;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class InsertRepository {

  protected Connection connection;

  /**
   * Binds one item's parameters starting at position index, which the helper passes as 1.
   */
  protected interface MultiInsertAction<T> {
    void act(PreparedStatement stmt, T object, int index) throws SQLException;
  }

  protected interface SingleInsertAction {
    void act(PreparedStatement stmt, int index) throws SQLException;
  }

  protected <T> void handleMultiInsertConnection(String name, String sql, List<T> liste, MultiInsertAction<T> action) {
    // Defaults to printing the imported row count.
    handleMultiInsertConnection(name, sql, liste, true, action);
  }

  protected <T> void handleMultiInsertConnection(String name, String sql, List<T> liste, boolean log, MultiInsertAction<T> action) {
    try (PreparedStatement stmt = connection.prepareStatement(sql)) {
      for (T item : liste) {
        // Reset per item, since increments inside the action only change its own copy.
        int index = 1;
        action.act(stmt, item, index);

        stmt.addBatch();
      }
      stmt.executeBatch();

      if (log) {
        // The count is liste.size(), not the update counts from executeBatch.
        System.out.printf("%s importiert: %s%n", name, liste.size());
      }
    } catch (SQLException e) {
      // Rethrows any SQLException from preparing, binding or executing unchecked, prefixed with
      // the name.
      throw new RuntimeException(String.format("Konnte %s nicht in SQL-Datenbank einfügen: %s", name, e.getMessage()), e);
    }
  }

  // Fuehrt ein einzelnes INSERT aus und liefert die generierte "id" zurueck.
  protected int handleSingleInsertConnection(String name, String sql, SingleInsertAction action) {
    String[] generatedKeyColumns = {"id"};

    try (PreparedStatement stmt = connection.prepareStatement(sql, generatedKeyColumns)) {
      int index = 1;
      action.act(stmt, index);

      stmt.execute();
      ResultSet generatedKeys = stmt.getGeneratedKeys();
      // Moves to the first key row; column 1 is the requested id.
      generatedKeys.next();
      return generatedKeys.getInt(1);
    } catch (SQLException e) {
      throw new RuntimeException(String.format("Konnte %s nicht in SQL-Datenbank einfügen: %s", name, e.getMessage()), e);
    }
  }
}

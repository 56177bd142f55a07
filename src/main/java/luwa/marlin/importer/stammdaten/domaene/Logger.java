/*
 * Marks a data logger at a station as the main or the secondary device, under LOGGER metadata.
 */
package luwa.marlin.importer.stammdaten.domaene;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class Logger {
    public final int messsystem_nr;

    public Timestamp gueltig_von;

    public Metadaten metadaten;

    /**
     * Apart from the station, the boolean is the only input. Validity begins at construction time
     * and the capture date is today.
     */
    public Logger(int messstellen_nr, boolean haupt) {
        this.metadaten = new Metadaten();

        this.gueltig_von = Timestamp.valueOf(LocalDateTime.now());

        // 1 für das Hauptgerät, sonst 2
        this.messsystem_nr = (haupt ? 1 : 2);

        this.metadaten.messstellen_nr = messstellen_nr;
        this.metadaten.erfasst_am = Date.valueOf(LocalDate.now());
        this.metadaten.kategorie_id = Kategorien.LOGGER.getId();
    }
}

/*
 * Shared bookkeeping embedded in the category records: station number, capture date, category id,
 * remark and creator.
 */
package luwa.marlin.importer.stammdaten.domaene;

import java.sql.Date;

public class Metadaten {

    public int messstellen_nr;

    public Date erfasst_am;

    public int kategorie_id;

    public String bemerkung;

    public int ersteller_nr;

    /**
     * Only bemerkung and ersteller_nr get defaults here. The owning record's constructor sets the
     * other fields and may replace the remark.
     */
    public Metadaten() {
        this.bemerkung = "Import";

        // Feststehend für all diese Importe
        this.ersteller_nr = 4;
    }
}

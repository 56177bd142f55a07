/*
 * Holds a station's administrative assignment under VERWALTUNG metadata. It covers processing
 * area, area and river-basin codes, operator, owner, WSV id and WRRL water body.
 */
package luwa.marlin.importer.stammdaten.domaene;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class Verwaltung {
    final public int bearbeitungsgebiet_nr;
    /**
     * This code field and flussgebietskennzahl are Long, so either can hold null, unlike the int
     * numbers beside them.
     */
    final public Long gebietskennzahl;

    final public int betreiber_nr;
    final public int eigentuemer_nr;

    final public Long flussgebietskennzahl;

    final public int flussgebiets_nr;

    final public int wsv_id;

    final public String wrrl_wk;


    public Timestamp gueltig_von;

    public Metadaten metadaten;

    /**
     * The argument order differs from the field order: flussgebiets_nr comes last, after wsv_id
     * and wrrl_wk. Callers must pass arguments in the order of this signature, not the order of
     * the fields, or int values land in the wrong field without any error.
     */
    public Verwaltung(int messstellen_nr, int bearbeitungsgebiet_nr, Long gebietskennzahl, int betreiber_nr, int eigentuemer_nr, Long flussgebietskennzahl, int wsv_id, String wrrl_wk, int flussgebiets_nr) {
        this.metadaten = new Metadaten();

        this.bearbeitungsgebiet_nr = bearbeitungsgebiet_nr;
        this.gebietskennzahl = gebietskennzahl;
        this.betreiber_nr = betreiber_nr;
        this.eigentuemer_nr = eigentuemer_nr;
        this.flussgebietskennzahl = flussgebietskennzahl;
        this.wsv_id = wsv_id;
        this.wrrl_wk = wrrl_wk;
        this.flussgebiets_nr = flussgebiets_nr;
        this.gueltig_von = Timestamp.valueOf(LocalDateTime.now());
        this.metadaten.messstellen_nr = messstellen_nr;
        this.metadaten.erfasst_am = Date.valueOf(LocalDate.now());
        this.metadaten.kategorie_id = Kategorien.VERWALTUNG.getId();

    }
}

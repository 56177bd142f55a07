/*
 * Maps each master-data category to the fixed numeric id that the domain classes write into
 * Metadaten.kategorie_id.
 */
package luwa.marlin.importer.stammdaten.domaene;

public enum Kategorien {
    NULLPUNKTE(1),
    STATUS(2),
    PEGELBEZEICHNUNG(3),
    GEOGRAPHIE(4),
    VERWALTUNG(5),
    VORGÄNGER(6),
    FUNKTION(7),
    AUFGABEN(8),
    FESTPUNKTE(13),
    ALARME(14),
    LOGGER(20),
    MESSGERÄT(21),
    LOGGER_KOMMUNIKATION(22),
    BEOBACHTUNG(25),
    REFERENZ(27),
    HAUPTWERTE_W(28),
    HAUPTWERTE_Q(29),
    RUECKSTAU(31);


    /**
     * The ids are set explicitly and have gaps, such as 8 followed by 13, so ordinal() cannot
     * stand in for getId().
     */
    private final int id;
    private Kategorien(int id) {
        this.id = id;
    }
    public int getId() { return id; }
}

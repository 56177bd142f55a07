/*
 * Names each target table and the columns that values and times are written to. The table name is
 * the constant's own name, such as W_HAUPT, while several tables share a value column such as W, Q
 * or WERT.
 */
package luwa.marlin.importer.hydras.domaene.sensormatrix;

public enum Zieltabelle {
    W("W"),
    W_HAUPT("W"),
    W_REDUNDANZSYSTEM("W"),
    /**
     * The only table with its own column names: values go to DELTA_W and times to von instead of
     * zeit.
     */
    W_KORREKTUR("DELTA_W") {
        @Override
        public String zeitSpaltenname() {
            return "von";
        }
    },
    W_HAND_HAUPT("W"),
    W_SYSTEM_HAUPT("W"),
    W_MAX("W"),
    W_TEMP_REIHEN("W"),

    Q("Q"),
    Q_HAUPT("Q"),
    Q_REDUNDANZ("Q"),
    Q_KORREKTUR("Q"),
    Q_HAND_HAUPT("Q"),
    Q_SYSTEM_HAUPT("Q"),
    Q_TEMP_REIHEN("Q"),

    Z_ETA("WERT"),
    Z_WASSERTEMPERATUR("WERT"),
    Z_BATTERIESPANNUNG("WERT"),
    Z_NIEDERSCHLAG("WERT");


    private final String wertSpaltenname;

    Zieltabelle(String wertSpaltenname) {
        this.wertSpaltenname = wertSpaltenname;
    }


    public String tabellenname() {
        return name();
    }

    public String wertSpaltenname() {
        return wertSpaltenname;
    }

    public String zeitSpaltenname() {
        return "zeit";
    }

    /**
     * True only for W_TEMP_REIHEN and Q_TEMP_REIHEN.
     */
    public boolean istWeitereZeitreihe() {
        return this == W_TEMP_REIHEN || this == Q_TEMP_REIHEN;
    }
}

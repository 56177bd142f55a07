/*
 * Maps the text of a parameter cell to roh, editiert, termin or nichtGesetzt, ignoring letter
 * case.
 */
package luwa.marlin.importer.hydras.domaene.sensormatrix;

public enum ZellWert {
    nichtGesetzt(""),
    editiert("editiert"),
    roh("roh"),
    termin("termin");

    private final String key;

    ZellWert(String key) {
        this.key = key;
    }

    public String key() {
        return key;
    }

    /**
     * "Roh" gives roh. Empty text matches nichtGesetzt's key, and any unknown text falls through
     * to nichtGesetzt as well.
     */
    public static ZellWert fürKey(String key) {
        for (ZellWert wert : ZellWert.values()) {
            if (wert.key.equalsIgnoreCase(key)) {
                return wert;
            }
        }
        return ZellWert.nichtGesetzt;
    }
}

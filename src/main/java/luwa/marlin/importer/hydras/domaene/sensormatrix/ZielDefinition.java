/*
 * Immutable description of one import target taken from a matrix row: the station the values
 * belong to, the cell value that chose the target, the target table and the factor applied to the
 * values.
 */
package luwa.marlin.importer.hydras.domaene.sensormatrix;

import luwa.marlin.importer.hydras.domaene.Messstelle;

public class ZielDefinition {
    private final Messstelle messstelle;
    private final ZellWert zellWert;
    private final Zieltabelle zieltabelle;
    private final double skalierungsfaktor;

    public ZielDefinition(Messstelle messstelle, ZellWert zellWert, Zieltabelle zieltabelle, double skalierungsfaktor) {
        this.messstelle = messstelle;
        this.zellWert = zellWert;
        this.zieltabelle = zieltabelle;
        this.skalierungsfaktor = skalierungsfaktor;
    }

    public Messstelle messstelle() {
        return messstelle;
    }

    public ZellWert zellWert() {
        return zellWert;
    }

    public Zieltabelle zieltabelle() {
        return zieltabelle;
    }

    public double skalierungsfaktor() {
        return skalierungsfaktor;
    }

    @Override
    public String toString() {
        // A factor of exactly 1.0 is left out of the text; 2.5, for example, appends " * 2.5"
        // before " nach".
        String skalierungsInfo = skalierungsfaktor == 1.0 ? "" : " * " + skalierungsfaktor;
        return  "'" + zellWert.key() + "'" + skalierungsInfo + " nach " + zieltabelle.tabellenname() + " für Messstelle " + messstelle.nummer();
    }
}

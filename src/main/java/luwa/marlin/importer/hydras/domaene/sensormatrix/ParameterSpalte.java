/*
 * Describes the parameter columns H to Z of the matrix sheet and, for each, which target table a
 * roh, editiert or termin cell selects. ExcelSensorMatrixLeser walks all constants in declaration
 * order and reads the cell at spaltenIndex. It turns that cell's text into a ZellWert and asks
 * zieltabelle for the table. A null result means that combination is not imported.
 */
package luwa.marlin.importer.hydras.domaene.sensormatrix;

import org.apache.poi.ss.util.CellReference;

public enum ParameterSpalte {
    WasserstandRoh("H", Zieltabelle.W_HAUPT, Zieltabelle.W, null),
    WasserstandRedundantRoh("I", Zieltabelle.W_REDUNDANZSYSTEM, null, null),
    DurchflussRoh("J", Zieltabelle.Q_HAUPT, Zieltabelle.Q, null),
    DurchflussRedundantRoh("K", Zieltabelle.Q_REDUNDANZ, null, null),
    DeltaW("L", Zieltabelle.W_KORREKTUR, Zieltabelle.W_KORREKTUR, null),
    DeltaQ("M", Zieltabelle.Q_KORREKTUR, Zieltabelle.Q_KORREKTUR, null),
    Eta("N", Zieltabelle.Z_ETA, Zieltabelle.Z_ETA, null),
    WasserstandGeprüft("O", Zieltabelle.W, Zieltabelle.W, null),
    DurchflussGeprüft("P", Zieltabelle.Q, Zieltabelle.Q, null),
    WassertemperaturRoh("Q", Zieltabelle.Z_WASSERTEMPERATUR, Zieltabelle.Z_WASSERTEMPERATUR, null),
    BatteriespannungRoh("R", Zieltabelle.Z_BATTERIESPANNUNG, Zieltabelle.Z_BATTERIESPANNUNG, null),
    TerminwerteWHand("S", Zieltabelle.W_HAND_HAUPT, Zieltabelle.W_HAND_HAUPT, Zieltabelle.W_HAND_HAUPT),
    TerminwerteQHand("T", Zieltabelle.Q_HAND_HAUPT, Zieltabelle.Q_HAND_HAUPT, Zieltabelle.Q_HAND_HAUPT),
    TerminwerteWSystem("U", Zieltabelle.W_SYSTEM_HAUPT, Zieltabelle.W_SYSTEM_HAUPT, Zieltabelle.W_SYSTEM_HAUPT),
    TerminwerteQSystem("V", Zieltabelle.Q_SYSTEM_HAUPT, Zieltabelle.Q_SYSTEM_HAUPT, Zieltabelle.Q_SYSTEM_HAUPT),
    TagesmaximaScheitelwerte("W", Zieltabelle.W_MAX, Zieltabelle.W_MAX, Zieltabelle.W_MAX),
    Tagesminima("X", Zieltabelle.W_MAX, Zieltabelle.W_MAX, Zieltabelle.W_MAX),
    WeitereGanglinie("Y", Zieltabelle.W_TEMP_REIHEN, Zieltabelle.W_TEMP_REIHEN, Zieltabelle.W_TEMP_REIHEN),
    Niederschlag("Z", Zieltabelle.Z_NIEDERSCHLAG, Zieltabelle.Z_NIEDERSCHLAG, Zieltabelle.Z_NIEDERSCHLAG);

    /**
     * Any of the three tables may be null, meaning the column has no target for that cell value.
     */
    private final String spaltenBuchstabe;
    private final Zieltabelle zieltabelleRoh;
    private final Zieltabelle zieltabelleEditiert;
    private final Zieltabelle zieltabelleTermin;

    ParameterSpalte(String spaltenBuchstabe, Zieltabelle zieltabelleRoh, Zieltabelle zieltabelleEditiert, Zieltabelle zieltabelleTermin) {
        this.spaltenBuchstabe = spaltenBuchstabe;
        this.zieltabelleRoh = zieltabelleRoh;
        this.zieltabelleEditiert = zieltabelleEditiert;
        this.zieltabelleTermin = zieltabelleTermin;
    }

    public String spaltenBuchstabe() {
        return spaltenBuchstabe;
    }

    /**
     * The letter is converted on each call, so "H" gives 7 and "Z" gives 25.
     */
    public int spaltenIndex() {
        return CellReference.convertColStringToIndex(spaltenBuchstabe);
    }

    /**
     * Example: DurchflussRoh yields Q_HAUPT for roh, Q for editiert and null for termin.
     * nichtGesetzt has no case and throws, so callers must filter it out first, as
     * ExcelSensorMatrixLeser does.
     */
    public Zieltabelle zieltabelle(ZellWert zellWert) {
        switch (zellWert) {
            case roh:
                return zieltabelleRoh;
            case editiert:
                return zieltabelleEditiert;
            case termin:
                return zieltabelleTermin;
            default:
                throw new IllegalArgumentException("Keine Zieltabelle für Zelleintrag '" + zellWert + "'");
        }
    }
}

/*
 * Reads every worksheet of a sensor matrix workbook into one SensorMatrix that is valid from a
 * given time. leseSensorMatrix opens the file with Apache POI and hands each sheet, in order, to
 * verarbeiteArbeitsblatt. That method fills one shared map keyed by StALU, the HydrasMessstelle
 * built from the PKZ, and the sensor number. A row yields one ZielDefinition per parameter column
 * whose cell says roh, editiert or termin and for which ParameterSpalte names a target table. Rows
 * that cannot be parsed are logged and skipped without aborting the sheet, and a later row with
 * the same key replaces an earlier one, also across sheets.
 */
package luwa.marlin.importer.hydras.domaene.sensormatrix;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import luwa.marlin.importer.hydras.domaene.HydrasMessstelle;
import luwa.marlin.importer.hydras.domaene.Messstelle;
import luwa.marlin.importer.hydras.domaene.Sensornummer;
import luwa.marlin.importer.hydras.domaene.StALU;
import luwa.marlin.importer.hydras.domaene.ZuordnungPKZDoppelt;
import luwa.marlin.importer.hydras.util.Logger;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellReference;

public class ExcelSensorMatrixLeser {

    private final Logger logger;

    public ExcelSensorMatrixLeser(Logger logger) {
        this.logger = logger;
    }

    /**
     * StartZeile is a zero-based POI row index, so reading starts at the fourth spreadsheet row
     * and the rows above it are never read.
     */
    private static final int StartZeile = 3;
    /**
     * Fixed column positions of the matrix layout; convertColStringToIndex is zero-based, so "A"
     * is 0 and "AA" is 26.
     */
    private static final int Spalte_StALU = CellReference.convertColStringToIndex("A");
    private static final int Spalte_PKZ = CellReference.convertColStringToIndex("B");
    private static final int Spalte_PKZ_Ersatz = CellReference.convertColStringToIndex("C");
    private static final int Spalte_Zuordnung_PKZ_doppelt = CellReference.convertColStringToIndex("D");
    private static final int Spalte_SensorNr = CellReference.convertColStringToIndex("E");
    private static final int Spalte_Name = CellReference.convertColStringToIndex("F");
    private static final int Spalte_Einheit = CellReference.convertColStringToIndex("G");
    private static final int Spalte_Skalierungsfaktor = CellReference.convertColStringToIndex("AA");

    /**
     * gültigAb is only passed through to the result. Try-with-resources closes the workbook after
     * all sheets are read, even when reading throws, and the returned matrix keeps the filled map.
     */
    public SensorMatrix leseSensorMatrix(File excelDatei, LocalDateTime gültigAb) throws IOException {
        HashMap<SensorMatrix.Schluessel, List<ZielDefinition>> lookup = new HashMap<>();
        try (Workbook workbook = WorkbookFactory.create(excelDatei)) {
            int anzahlArbeitsblätter = workbook.getNumberOfSheets();
            for (int arbeitsblattIndex = 0; arbeitsblattIndex < anzahlArbeitsblätter; arbeitsblattIndex++) {
                Sheet arbeitsblatt = workbook.getSheetAt(arbeitsblattIndex);
                verarbeiteArbeitsblatt(excelDatei, arbeitsblatt, lookup);
            }

            return new SensorMatrix(lookup, gültigAb);
        }
    }

    private void verarbeiteArbeitsblatt(File excelDatei, Sheet arbeitsblatt, Map<SensorMatrix.Schluessel, List<ZielDefinition>> lookup) {
        logger.logge("--- Arbeitsblatt '" + arbeitsblatt.getSheetName() + "' ---");
        // Endless row loop with two exits: a missing row object or a missing cell in column A. A
        // cell that exists but is blank does not stop it, so a sheet ends at the first gap, not at
        // its last filled row.
        for (int zeilenIndex = StartZeile; ; zeilenIndex++) {
            // Logged row numbers are this zero-based index, one less than the row number the
            // spreadsheet shows.
            int zeilennummer = zeilenIndex;
            Row zeile = arbeitsblatt.getRow(zeilenIndex);
            if (null == zeile) {
                break;
            }
            Optional<Cell> staluZelle = Optional.ofNullable(zeile.getCell(Spalte_StALU));
            if (staluZelle.isEmpty()) {
                logger.logge("Letzte Zeile (" + zeilennummer + ") erreicht");
                break;
            }
            // All cells are read up front. Missing or non-text cells become "", the sensor number
            // also accepts numeric cells, and the scaling factor defaults to 1.0.
            String staluZellinhalt = zelleStringInhalt(staluZelle.get());
            String pkzZellinhalt = zelleStringInhalt(zeile.getCell(Spalte_PKZ));
            String pkzErsatzZellinhalt = zelleStringInhalt(zeile.getCell(Spalte_PKZ_Ersatz));
            String zuordnungPKZDoppeltZellinhalt = zelleStringInhalt(zeile.getCell(Spalte_Zuordnung_PKZ_doppelt));
            String sensorNrZellinhalt = sensorNrAusZelle(zeile.getCell(Spalte_SensorNr));
            String nameZellinhalt = zelleStringInhalt(zeile.getCell(Spalte_Name));
            String einheitZellinhalt = zelleStringInhalt(zeile.getCell(Spalte_Einheit));
            double skalierungsfaktor = zelleDoubleInhalt(zeile.getCell(Spalte_Skalierungsfaktor));

            // Only rows whose column D is empty or holds exactly the column A text get past here.
            // Any other D text, such as "kein import", skips the row before any parsing or
            // logging.
            if (!zuordnungPKZDoppeltZellinhalt.isEmpty() && !zuordnungPKZDoppeltZellinhalt.equals(staluZellinhalt)) {
                continue;
            }

            try {
                // The row number is passed as the ParseException's error offset. The catch below
                // logs the message and continues with the next row.
                StALU stalu = StALU.ausKürzel(staluZellinhalt).orElseThrow(() -> new ParseException("Unbekanntes StALU: " + staluZellinhalt, zeilennummer));
                HydrasMessstelle hydrasMessstelle = new HydrasMessstelle(pkzZellinhalt);
                Optional<Messstelle> messstelleOptional = Messstelle.ausPKZ(pkzZellinhalt);
                Optional<Messstelle> messstelleErsatzOptional = Messstelle.ausPKZ(pkzErsatzZellinhalt);
                // A row needs at least one PKZ that Messstelle.ausPKZ accepts, either from column
                // B or from the replacement in column C.
                if (messstelleOptional.isEmpty() && messstelleErsatzOptional.isEmpty()) {
                    logger.logge("Zeile " + zeilennummer + ": Messstelle mit PKZ '" + pkzZellinhalt + "' wird ignoriert, da PKZ-Format nicht unterstützt und kein PKZ-Ersatz angegeben");
                    continue;
                }

                // A valid replacement PKZ from column C wins. messstelleOptional::get runs only
                // when it is absent, and the check above guarantees the column B value is then
                // present. The map key still uses the raw column B PKZ.
                Messstelle messstelle = messstelleErsatzOptional.orElseGet(messstelleOptional::get);
                ZuordnungPKZDoppelt zuordnungPKZDoppelt = ZuordnungPKZDoppelt.ausZellinhalt(zuordnungPKZDoppeltZellinhalt);
                Sensornummer sensorNummer = new Sensornummer(sensorNrZellinhalt);
                SensorMatrix.Schluessel matrixSchlüssel = new SensorMatrix.Schluessel(stalu, hydrasMessstelle, sensorNummer);
                ArrayList<ZielDefinition> ziele = new ArrayList<>();
                for (ParameterSpalte spalte : ParameterSpalte.values()) {
                    ZellWert zellWert = zellWert(zeile, spalte);
                    if (zellWert == ZellWert.nichtGesetzt) {
                        continue;
                    }
                    Optional<Zieltabelle> zieltabelle = Optional.ofNullable(spalte.zieltabelle(zellWert));
                    if (zieltabelle.isEmpty()) {
                        continue;
                    }
                    // The one scaling factor from column AA applies to every target of the row.
                    ziele.add(new ZielDefinition(messstelle, zellWert, spalte.zieltabelle(zellWert), skalierungsfaktor));
                }
                // Rows marked to skip, or rows without any target, add nothing. put replaces an
                // earlier row with the same key, including one from a previous sheet.
                if (zuordnungPKZDoppelt != ZuordnungPKZDoppelt.keinImportAnderesStALU && !ziele.isEmpty()) {
                    lookup.put(matrixSchlüssel, ziele);
                }
            } catch (ParseException e) {
                logger.logge("Konnte Zeile " + zeilennummer + " von Matrixdatei " + excelDatei.getName() + " aufgrund eines Formatfehlers nicht erfolgreich auswerten: " + e.getMessage());
                continue;
            }
        }
    }

    /**
     * Numeric sensor numbers are truncated to int and zero-padded to at least four digits, so 7.0
     * becomes "0007" and 12345 stays "12345". A missing cell gives "" and text cells are trimmed.
     */
    private String sensorNrAusZelle(Cell zelle) {
        if (zelle == null) {
            return "";
        }
        if (zelle.getCellType() == CellType.NUMERIC) {
            return String.format("%04d", (int) zelle.getNumericCellValue());
        }
        return zelleStringInhalt(zelle);
    }

    private ZellWert zellWert(Row zeile, ParameterSpalte spalte) {
        Cell zelle = zeile.getCell(spalte.spaltenIndex());
        String stringInhalt = zelleStringInhalt(zelle);
        return ZellWert.fürKey(stringInhalt);
    }

    /**
     * Only cells of type STRING yield text. Numeric, formula, boolean and blank cells give "", as
     * a missing cell does.
     */
    private String zelleStringInhalt(Cell zelle) {
        if (null == zelle || zelle.getCellType() != CellType.STRING) {
            return "";
        }
        return zelle.getStringCellValue().trim();
    }

    private int zelleIntegerInhalt(Cell zelle) {
        if (null == zelle || zelle.getCellType() != CellType.NUMERIC) {
            return 1;
        }
        return (int) zelle.getNumericCellValue();
    }

    /**
     * Missing or non-numeric cells give 1.0, so the row's values stay unscaled.
     */
    private double zelleDoubleInhalt(Cell zelle) {
        if (null == zelle || zelle.getCellType() != CellType.NUMERIC) {
            return 1.0;
        }
        return zelle.getNumericCellValue();
    }
}

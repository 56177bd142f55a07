/*
 * Writes a test .xlsx with Apache POI. The file has one sheet whose rows start at index 3, each
 * built from alternating column letters and values, and it is saved after the parent directories
 * are created.
 */
package luwa.marlin.importer.hydras;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Schreibt eine Sensor-Matrix-Datei, wie ExcelSensorMatrixLeser sie liest: Einträge ab Zeile 4,
 * jede Zeile als Paare aus Spaltenbuchstabe und Zellinhalt (String oder Zahl).
 */
final class MatrixDatei {

    static void schreibe(Path datei, Object[]... zeilen) throws IOException {
        Files.createDirectories(datei.getParent());
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(datei)) {
            Sheet blatt = workbook.createSheet("Matrix");
            for (int i = 0; i < zeilen.length; i++) {
                // Index 3 is the fourth sheet row, where the reader starts, and the i-th argument
                // array becomes row 3 + i.
                Row zeile = blatt.createRow(3 + i);
                for (int j = 0; j < zeilen[i].length; j += 2) {
                    // Each array must hold letter/value pairs; a letter maps to a zero-based
                    // column, e.g. A to 0 and AA to 26.
                    int spalte = CellReference.convertColStringToIndex((String) zeilen[i][j]);
                    Object wert = zeilen[i][j + 1];
                    if (wert instanceof Number) {
                        // Numbers become numeric cells, so a sensor number such as 7 reaches the
                        // reader as a number, not as text.
                        zeile.createCell(spalte).setCellValue(((Number) wert).doubleValue());
                    } else {
                        zeile.createCell(spalte).setCellValue((String) wert);
                    }
                }
            }
            workbook.write(out);
        }
    }

    private MatrixDatei() {}
}

/*
 * Receives log lines, one per call, from the importer's code.
 */
package luwa.marlin.importer.hydras.util;

public interface Logger {
    void logge(String zeile);
}

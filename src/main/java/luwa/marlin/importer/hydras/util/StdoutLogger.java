/*
 * Logger that prints each line to standard output only.
 */
package luwa.marlin.importer.hydras.util;

public class StdoutLogger implements Logger {
    @Override
    public void logge(String zeile) {
        System.out.println(zeile);
    }
}

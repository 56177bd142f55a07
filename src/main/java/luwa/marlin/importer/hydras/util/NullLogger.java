/*
 * Logger that discards every line it is given.
 */
package luwa.marlin.importer.hydras.util;

public class NullLogger implements Logger {
    @Override
    public void logge(String zeile) {}
}

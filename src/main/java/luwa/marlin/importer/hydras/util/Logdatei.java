/*
 * Logger that prints each line to standard output and also writes it to a file opened by the
 * constructor, which FileWriter replaces if it already exists. Call close to flush and release the
 * file.
 */
package luwa.marlin.importer.hydras.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;

public class Logdatei implements AutoCloseable, Logger {
    private final PrintWriter printWriter;

    public Logdatei(String dateiname) throws IOException {
        this(Path.of(dateiname));
    }

    public Logdatei(Path pfad) throws IOException {
        printWriter = new PrintWriter(new FileWriter(pfad.toFile()));
    }

    @Override
    public void logge(String zeile) {
        System.out.println(zeile);
        printWriter.println(zeile);
    }

    @Override
    public void close() throws Exception {
        printWriter.close();
    }
}

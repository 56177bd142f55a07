/*
 * Test helpers for running a program with its standard output captured and for emptying
 * directories named by environment variables. They also recreate PostgreSQL databases from JDBC
 * URLs held in environment variables, and query or modify them. Every connection logs in as
 * postgres with an empty password and is closed within its call, so no helper keeps state between
 * calls.
 */
package luwa.marlin.importer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/** Gemeinsame Hilfen der Tests: Programme starten, Verzeichnisse und Datenbanken anlegen. */
public final class TestUmgebung {

    public interface Programm {
        void starte() throws Exception;
    }

    /** Startet ein Programm und liefert, was es auf der Standardausgabe ausgibt. */
    public static String ausgabeVon(Programm programm) throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream ausgabe = new ByteArrayOutputStream();
        System.setOut(new PrintStream(ausgabe, true, StandardCharsets.UTF_8));
        try {
            programm.starte();
        } finally {
            // Restored even when the program throws; the exception then propagates and the
            // captured text is not echoed.
            System.setOut(stdout);
        }
        String text = ausgabe.toString(StandardCharsets.UTF_8);
        // Echoes the captured text to the real stdout so it still shows in the test output.
        stdout.print(text);
        return text;
    }

    /** Das leere Verzeichnis, das die Umgebungsvariable nennt. */
    public static Path verzeichnis(String umgebungsvariable) throws IOException {
        Path verzeichnis = Path.of(System.getenv(umgebungsvariable));
        // Emptying also deletes the directory itself, since Files.walk includes the start path, so
        // it is recreated afterwards.
        leere(verzeichnis);
        return Files.createDirectories(verzeichnis);
    }

    public static void leere(Path verzeichnis) throws IOException {
        if (Files.exists(verzeichnis)) {
            try (Stream<Path> pfade = Files.walk(verzeichnis)) {
                // Reverse order visits children before their parents, so each directory is already
                // empty when File::delete reaches it; failed deletes are ignored.
                pfade.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    /** Legt die Datenbank aus der JDBC-URL der Umgebungsvariable neu an und lädt die SQL-Dateien hinein. */
    public static void neueDatenbank(String urlVariable, String... sqlDateien) throws SQLException, IOException {
        // Example: .../pegeldaten?ssl=false becomes .../pegeldaten with name pegeldaten. The admin
        // connection then goes to .../postgres, because PostgreSQL cannot drop the database a
        // session is connected to.
        String url = System.getenv(urlVariable).replaceAll("\\?.*", "");
        String name = url.substring(url.lastIndexOf('/') + 1);
        try (Connection postgres = DriverManager.getConnection(url.replace("/" + name, "/postgres"), "postgres", "");
             Statement stmt = postgres.createStatement()) {
            // WITH (FORCE) ends other sessions on the database, so the drop does not fail on
            // leftover test connections.
            stmt.execute("DROP DATABASE IF EXISTS " + name + " WITH (FORCE)");
            stmt.execute("CREATE DATABASE " + name);
        }
        try (Connection datenbank = DriverManager.getConnection(url, "postgres", "");
             Statement stmt = datenbank.createStatement()) {
            for (String sqlDatei : sqlDateien) {
                // Paths are resolved against the basedir system property, and each file's whole
                // text is sent in a single execute call.
                stmt.execute(Files.readString(Path.of(System.getProperty("basedir"), sqlDatei)));
            }
        }
    }

    /** Die Zeilen einer Abfrage, je Zeile die Spalten mit | verbunden. */
    public static List<String> zeilen(String urlVariable, String sql) throws SQLException {
        try (Connection c = DriverManager.getConnection(System.getenv(urlVariable), "postgres", "");
             Statement stmt = c.createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
            List<String> zeilen = new ArrayList<>();
            while (rs.next()) {
                List<String> felder = new ArrayList<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    felder.add(rs.getString(i));
                }
                // A SQL NULL column appears as the text null in the joined row, which the tests'
                // expected strings rely on.
                zeilen.add(String.join("|", felder));
            }
            return zeilen;
        }
    }

    public static void führeAus(String urlVariable, String sql) throws SQLException {
        try (Connection c = DriverManager.getConnection(System.getenv(urlVariable), "postgres", "");
             Statement stmt = c.createStatement()) {
            stmt.execute(sql);
        }
    }

    private TestUmgebung() {}
}

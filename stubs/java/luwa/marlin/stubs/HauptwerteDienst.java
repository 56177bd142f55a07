package luwa.marlin.stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in für den Hauptwerte-Dienst ("ship library"), den PegelRepository.berechneHauptwerte abfragt:
 * GET /hauptwerte?station=…&amp;from_year=…&amp;to_year=…&amp;parameter=w|q berechnet die Hauptwerte aus den
 * geprüften Werten der Tabellen w bzw. q der pegeldaten-Datenbank (MARLIN_PEGELDATEN_DB_URL/_USER/_PASSWORD).
 * Gestartet auf dem Port MARLIN_SHIP_LIBRARY_PORT.
 */
public class HauptwerteDienst {

    private static final DateTimeFormatter datumsformat = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    public static void main(String[] args) throws IOException {
        starte(Integer.parseInt(System.getenv("MARLIN_SHIP_LIBRARY_PORT")));
        System.out.println("Hauptwerte-Dienst läuft auf Port " + System.getenv("MARLIN_SHIP_LIBRARY_PORT"));
    }

    public static HttpServer starte(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/hauptwerte", HauptwerteDienst::beantworte);
        server.start();
        return server;
    }

    private static void beantworte(HttpExchange austausch) throws IOException {
        Map<String, String> parameter = new HashMap<>();
        for (String paar : austausch.getRequestURI().getRawQuery().split("&")) {
            String[] teile = paar.split("=", 2);
            parameter.put(teile[0], URLDecoder.decode(teile[1], StandardCharsets.UTF_8));
        }
        String spalte = parameter.get("parameter").equals("q") ? "q" : "w";
        String antwort;
        try {
            antwort = hauptwerte(Long.parseLong(parameter.get("station")), Integer.parseInt(parameter.get("from_year")),
                    Integer.parseInt(parameter.get("to_year")), spalte);
        } catch (SQLException e) {
            throw new IOException(e);
        }
        byte[] inhalt = antwort.getBytes(StandardCharsets.UTF_8);
        austausch.getResponseHeaders().set("Content-Type", "application/json");
        austausch.sendResponseHeaders(200, inhalt.length);
        try (OutputStream out = austausch.getResponseBody()) {
            out.write(inhalt);
        }
    }

    private static String hauptwerte(long station, int vonJahr, int bisJahr, String spalte) throws SQLException {
        List<LocalDateTime> zeiten = new ArrayList<>();
        List<Double> werte = new ArrayList<>();
        String sql = "SELECT zeit, " + spalte + " FROM pegeldaten." + spalte + " WHERE messtellen_nr = ? AND " + spalte + " IS NOT NULL ORDER BY zeit";
        try (Connection connection = DriverManager.getConnection(System.getenv("MARLIN_PEGELDATEN_DB_URL"),
                System.getenv("MARLIN_PEGELDATEN_DB_USER"), System.getenv("MARLIN_PEGELDATEN_DB_PASSWORD"));
             PreparedStatement query = connection.prepareStatement(sql)) {
            query.setLong(1, station);
            try (ResultSet rs = query.executeQuery()) {
                while (rs.next()) {
                    zeiten.add(rs.getTimestamp(1).toLocalDateTime());
                    werte.add(rs.getDouble(2));
                }
            }
        }

        int nn = -1, hh = -1, n = -1, h = -1;
        double summe = 0;
        int anzahl = 0;
        TreeMap<Integer, double[]> jahresMinMax = new TreeMap<>();
        for (int i = 0; i < werte.size(); i++) {
            double wert = werte.get(i);
            nn = nn < 0 || wert < werte.get(nn) ? i : nn;
            hh = hh < 0 || wert > werte.get(hh) ? i : hh;
            int jahr = zeiten.get(i).getYear();
            if (jahr < vonJahr || jahr > bisJahr) {
                continue;
            }
            n = n < 0 || wert < werte.get(n) ? i : n;
            h = h < 0 || wert > werte.get(h) ? i : h;
            summe += wert;
            anzahl++;
            jahresMinMax.merge(jahr, new double[] {wert, wert}, (a, b) -> new double[] {Math.min(a[0], b[0]), Math.max(a[1], b[1])});
        }

        return "{" + feld("N", n < 0 ? null : werte.get(n)) + ", \"N Jahr\": " + (n < 0 ? null : zeiten.get(n).getYear())
                + ", " + feld("MN", anzahl == 0 ? null : jahresMinMax.values().stream().mapToDouble(mm -> mm[0]).average().getAsDouble())
                + ", " + feld("M", anzahl == 0 ? null : summe / anzahl)
                + ", " + feld("MH", anzahl == 0 ? null : jahresMinMax.values().stream().mapToDouble(mm -> mm[1]).average().getAsDouble())
                + ", " + feld("H", h < 0 ? null : werte.get(h)) + ", \"H Jahr\": " + (h < 0 ? null : zeiten.get(h).getYear())
                + ", " + feld("NN", nn < 0 ? null : werte.get(nn)) + ", \"NN Datum\": \"" + (nn < 0 ? "" : datumsformat.format(zeiten.get(nn))) + "\""
                + ", " + feld("HH", hh < 0 ? null : werte.get(hh)) + ", \"HH Datum\": \"" + (hh < 0 ? "" : datumsformat.format(zeiten.get(hh))) + "\"}";
    }

    private static String feld(String name, Double wert) {
        return "\"" + name + "\": " + (wert == null ? "null" : String.format(Locale.ROOT, "%s", wert));
    }
}

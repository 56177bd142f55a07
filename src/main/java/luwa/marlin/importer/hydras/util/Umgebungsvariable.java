package luwa.marlin.importer.hydras.util;

public class Umgebungsvariable {
    /**
     * Ruft eine Umgebungsvariable der {@code variablenname} ab, oder – falls diese nicht definiert
     * ist – den {@code fallback}. Falls beides nicht definiert ist (d.h. beide {@code null} sind),
     * wird {@code null} verwendet.
     */
    public static String mitFallback(String variablenname, String fallback) {
        final String wert = System.getenv(variablenname);
        // A variable that is set but empty is returned as is; only an unset one yields the
        // fallback.
        if (null == wert) {
            return fallback;
        }
        return wert;
    }
}

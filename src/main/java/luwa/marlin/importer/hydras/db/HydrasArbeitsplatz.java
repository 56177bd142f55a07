package luwa.marlin.importer.hydras.db;

import java.nio.file.Path;

import luwa.marlin.importer.hydras.domaene.HydrasMessstelle;

/**
 * Hydras-Arbeitsplatz.
 *
 * Die Dateien einer Messstelle liegen in einem Unterverzeichnis des Arbeitsplatz-Verzeichnisses mit der PKZ als
 * Verzeichnisname.
 */
public class HydrasArbeitsplatz {
    private final Path verzeichnis;

    public HydrasArbeitsplatz(Path verzeichnis) {
        this.verzeichnis = verzeichnis;
    }

    public Path verzeichnis() {
        return verzeichnis;
    }

    /**
     * Example: workspace /data/hydras and PKZ 123 give /data/hydras/123. The directory's existence
     * is not checked here.
     */
    public Path messstellenVerzeichnis(HydrasMessstelle messstelle) {
        return verzeichnis.resolve(messstellenVerzeichnisName(messstelle));
    }

    private static String messstellenVerzeichnisName(HydrasMessstelle messstelle) {
        return messstelle.pkz();
    }
}

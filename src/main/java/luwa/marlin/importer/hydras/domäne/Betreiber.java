package luwa.marlin.importer.hydras.domäne;

public class Betreiber {
    private final long nummer;
    private final Eigentümer eigentümer;

    public Betreiber(long nummer, Eigentümer eigentümer) {
        this.nummer = nummer;
        this.eigentümer = eigentümer;
    }

    public long nummer() {
        return nummer;
    }

    public Eigentümer eigentümer() {
        return eigentümer;
    }
}

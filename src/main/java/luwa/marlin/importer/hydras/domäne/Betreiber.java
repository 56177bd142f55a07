package luwa.marlin.importer.hydras.domäne;

public class Betreiber {
    private final long nummer;
    private final Eigentufcmer eigentümer;

    public Betreiber(long nummer, Eigentufcmer eigentümer) {
        this.nummer = nummer;
        this.eigentümer = eigentümer;
    }

    public long nummer() {
        return nummer;
    }

    public Eigentufcmer eigentümer() {
        return eigentümer;
    }
}

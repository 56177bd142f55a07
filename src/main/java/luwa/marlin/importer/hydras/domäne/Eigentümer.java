package luwa.marlin.importer.hydras.domäne;

public class Eigentümer {
    private final long nummer;
    private final String name;

    public Eigentümer(long nummer, String name) {
        this.nummer = nummer;
        this.name = name;
    }

    public long nummer() {
        return nummer;
    }

    public String name() {
        return name;
    }
}

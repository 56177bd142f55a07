package luwa.marlin.importer.hydras.domäne;

public class Eigentufcmer {
    private final long nummer;
    private final String name;

    public Eigentufcmer(long nummer, String name) {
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

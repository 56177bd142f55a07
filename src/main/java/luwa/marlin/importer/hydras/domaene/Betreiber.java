/*
 * Immutable value pairing an operator number with its owner. Both are fixed in the constructor and
 * only read back through the accessors.
 */
package luwa.marlin.importer.hydras.domaene;

public class Betreiber {
    private final long nummer;
    private final Eigentuemer eigentümer;

    public Betreiber(long nummer, Eigentuemer eigentümer) {
        this.nummer = nummer;
        this.eigentümer = eigentümer;
    }

    public long nummer() {
        return nummer;
    }

    public Eigentuemer eigentümer() {
        return eigentümer;
    }
}

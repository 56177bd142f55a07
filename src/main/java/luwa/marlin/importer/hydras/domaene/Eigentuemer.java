/*
 * Immutable value holding an owner's number and name, set once in the constructor and exposed
 * read-only.
 */
package luwa.marlin.importer.hydras.domaene;

public class Eigentuemer {
    private final long nummer;
    private final String name;

    public Eigentuemer(long nummer, String name) {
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

/*
 * Carries a numbered, named Gebiet with an optional table name; it has no behaviour beyond
 * accessors and a debug string.
 */
package luwa.marlin.importer.hydras.domaene;

import java.util.Optional;

public class Gebiet {
    private final long nummer;
    private final String name;
    private final Optional<String> tabelle;

    public Gebiet(long nummer, String name, Optional<String> tabelle) {
        this.nummer = nummer;
        this.name = name;
        this.tabelle = tabelle;
    }

    public long nummer() {
        return nummer;
    }

    public String name() {
        return name;
    }

    public Optional<String> tabelle() {
        return tabelle;
    }

    @Override
    public String toString() {
        // The Optional itself is printed inside the quotes, for example tabelle='Optional[abc]' or
        // tabelle='Optional.empty'.
        return "Gebiet{" +
                "nummer=" + nummer +
                ", name='" + name + '\'' +
                ", tabelle='" + tabelle + '\'' +
                '}';
    }
}

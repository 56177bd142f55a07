/*
 * Holds one named table of W-Q pairs for a Messstelle. There is no equals override, so two curves
 * with equal content are still unequal.
 */
package luwa.marlin.importer.hydras.domaene;

import java.util.List;

public class Abflusskurve {
    private final Messstelle messstelle;
    private final String name;
    private final List<WQPaar> tabelle;

    /**
     * Stores the list reference it receives without copying it, so later changes to the caller's
     * list show through tabelle().
     */
    public Abflusskurve(Messstelle messstelle, String name, List<WQPaar> tabelle) {
        this.messstelle = messstelle;
        this.name = name;
        this.tabelle = tabelle;
    }

    public Messstelle messstelle() {
        return messstelle;
    }

    public String name() {
        return name;
    }

    public List<WQPaar> tabelle() {
        return tabelle;
    }

    @Override
    public String toString() {
        return "Abflusskurve{" +
                "messstelle=" + messstelle +
                ", name='" + name + '\'' +
                ", tabelle=" + tabelle +
                '}';
    }
}

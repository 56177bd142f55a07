/*
 * Wraps a PKZ string as a value object whose equality and hash depend only on that string.
 */
package luwa.marlin.importer.hydras.domaene;

import java.util.Objects;

/**
 * Messstelle im Hydras-Konzept.
 * Im Hydras-Konzept sind Messstellen unabhängig von Eigentümern definiert.
 */
public class HydrasMessstelle {
    private final String pkz;

    public HydrasMessstelle(String pkz) {
        this.pkz = pkz;
    }

    public String pkz() {
        return pkz;
    }

    @Override
    public String toString() {
        return "HydrasMessstelle{" +
                "pkz='" + pkz + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HydrasMessstelle that = (HydrasMessstelle) o;
        // Compares the PKZ text exactly, so "1.23" and "12.3" differ here, although
        // Messstelle.ausPKZ maps both to 123. A null PKZ is allowed, and it equals only another
        // null PKZ.
        return Objects.equals(pkz, that.pkz);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(pkz);
    }
}

/*
 * Identifies a station by a single long number, with equality and hash based only on that number.
 * ausPKZ derives that number from PKZ text by dropping its dots.
 */
package luwa.marlin.importer.hydras.domaene;

import java.util.Objects;
import java.util.Optional;

public class Messstelle {
    private final long nummer;

    public Messstelle(long nummer) {
        this.nummer = nummer;
    }

    //TODO: Klasse geht nicht mit unvollständigen PKZ um. Dann wäre die Klasse eine Teilmenge von HydrasMessstelle!
    public static Optional<Messstelle> ausPKZ(String pkz) {
        // The dot must be escaped in the regex; unescaped, it would match and remove every
        // character. For example, "0.123.45" becomes "012345" and parses to 12345, so "1.23" and
        // "12.3" both give 123 and compare equal.
        String ohnePunkt = pkz.replaceAll("\\.", "");
        try {
            // A null PKZ fails at replaceAll, outside the try. Empty or out-of-range text also
            // ends in Optional.empty(). A leading sign is accepted, so "-1.2" gives -12.
            long nummer = Long.parseLong(ohnePunkt, 10);
            return Optional.of(new Messstelle(nummer));
        } catch (NumberFormatException e) {
            // Eine nicht numerische PKZ ergibt keine Messstelle.
            return Optional.empty();
        }
    }

    public long nummer() {
        return nummer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Messstelle that = (Messstelle) o;
        return nummer == that.nummer;
    }

    @Override
    public int hashCode() {
        return Objects.hash(nummer);
    }

    @Override
    public String toString() {
        return "Messstelle{" +
                "nummer=" + nummer +
                '}';
    }
}

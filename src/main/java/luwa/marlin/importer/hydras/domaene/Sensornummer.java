/*
 * Wraps a sensor identifier string as a value object that is compared and hashed by that string.
 */
package luwa.marlin.importer.hydras.domaene;

import java.util.Objects;

public class Sensornummer {
    private String kennzeichnung;

    public Sensornummer(String kennzeichnung) {
        this.kennzeichnung = kennzeichnung;
    }

    /**
     * Returns the kennzeichnung text unchanged, the same string that toString gives.
     */
    public String nummer() {
        return kennzeichnung;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Sensornummer that = (Sensornummer) o;
        return Objects.equals(kennzeichnung, that.kennzeichnung);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kennzeichnung);
    }

    @Override
    public String toString() {
        // Printing yields only the identifier, so Notiz.toString shows, for example,
        // sensornummer=Optional[S1].
        return kennzeichnung;
    }
}

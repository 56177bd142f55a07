/*
 * Pairs a time with a double value. A missing value is encoded as Double.NaN and is exposed again
 * as an empty Optional.
 */
package luwa.marlin.importer.hydras.domaene;

import java.time.ZonedDateTime;
import java.util.Optional;

public class ZeitWert {
    private final ZonedDateTime zeit;
    private final double wert;

    public ZeitWert(ZonedDateTime zeit, Optional<Double> wert) {
        this(zeit, wert.orElse(Double.NaN));
    }

    public ZeitWert(ZonedDateTime zeit, double wert) {
        this.zeit = zeit;
        this.wert = wert;
    }

    public ZonedDateTime zeit() {
        return zeit;
    }

    public Optional<Double> wert() {
        return istLücke() ? Optional.empty() : Optional.of(wert);
    }

    /**
     * Any NaN counts as a gap, including one passed directly to the double constructor: new
     * ZeitWert(t, Double.NaN).wert() is empty.
     */
    public boolean istLücke() {
        return Double.isNaN(wert);
    }

    @Override
    public String toString() {
        return "ZeitWert{" +
                "zeit=" + zeit +
                ", wert=" + wert +
                '}';
    }
}

/*
 * Describes one sensor by its number and name, together with the three timestamps datenVon,
 * datenBis and datenNeu. Apart from accessors it has only a debug string and a scaling factor.
 */
package luwa.marlin.importer.hydras.domaene;

import java.time.ZonedDateTime;

public class Sensor {

    private final Sensornummer nummer;
    private final String name;

    /**
     * The constructor stores these timestamps as given: it checks no ordering between datenVon,
     * datenBis and datenNeu, and it does not reject null.
     */
    private final ZonedDateTime datenVon;
    private final ZonedDateTime datenBis;
    private final ZonedDateTime datenNeu;
    //TODO: Sensor braucht die Skalierung

    public Sensor(Sensornummer nummer, String name, ZonedDateTime datenVon, ZonedDateTime datenBis, ZonedDateTime datenNeu) {
        this.nummer = nummer;
        this.name = name;
        this.datenVon = datenVon;
        this.datenBis = datenBis;
        this.datenNeu = datenNeu;
    }

    public Sensornummer nummer() {
        return nummer;
    }

    public String name() {
        return name;
    }

    public ZonedDateTime datenVon() {
        return datenVon;
    }

    public ZonedDateTime datenBis() {
        return datenBis;
    }

    public ZonedDateTime datenNeu() {
        return datenNeu;
    }

    @Override
    public String toString() {
        return "Sensor{" +
                "nummer=" + nummer +
                ", name='" + name + '\'' +
                ", datenVon=" + datenVon +
                ", datenBis=" + datenBis +
                ", datenNeu=" + datenNeu +
                '}';
    }

    /**
     * Returns 1 for every sensor, whatever the stored fields hold.
     */
    public double skalierungsfaktor() {
        return 1d;
    }
}

/*
 * Attaches a name and a Parameter to a Zeitreihe, so a series can be labelled and tied to the W or
 * Q table names that Parameter supplies.
 */
package luwa.marlin.importer.hydras.domaene;

public class WeitereZeitreihe {
    private final String name;
    private final Zeitreihe zeitreihe;
    private final Parameter parameter;

    public WeitereZeitreihe(String name, Zeitreihe zeitreihe, Parameter parameter) {
        this.name = name;
        this.zeitreihe = zeitreihe;
        this.parameter = parameter;
    }

    public String name() {
        return name;
    }

    public Zeitreihe zeitreihe() {
        return zeitreihe;
    }

    public Parameter parameter() {
        return parameter;
    }
}

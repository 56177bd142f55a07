/*
 * Collects the master data of one HydrasMessstelle: its name, its Betreiber, and an optional
 * location and note. The owner is not stored; it is read from the Betreiber on each call.
 */
package luwa.marlin.importer.hydras.domaene;

import java.util.Optional;

public class MessstelleStammdaten {
    private final HydrasMessstelle messstelle;

    /**
     * Messstellenname.
     */
    private final String name;

    /**
     * Betreiber des Pegels.
     */
    private final Betreiber betreiber;

    private final Optional<String> ort;

    /**
     * Sonstige Stationsangaben.
     */
    private final Optional<String> notiz;

    /**
     * The parameter order differs from the field order, with ort coming before betreiber. Because
     * ort and notiz are both Optional<String>, swapping them at a call site still compiles without
     * error.
     */
    public MessstelleStammdaten(HydrasMessstelle messstelle, String name, Optional<String> ort,
                                Betreiber betreiber,
                                Optional<String> notiz) {
        this.messstelle = messstelle;
        this.name = name;
        this.ort = ort;
        this.betreiber = betreiber;
        this.notiz = notiz;
    }

    public HydrasMessstelle messstelle() {
        return messstelle;
    }

    public String name() {
        return name;
    }

    /**
     * Delegates to betreiber, so a null Betreiber throws NullPointerException here rather than in
     * the constructor.
     */
    public Eigentuemer eigentümer() {
        return betreiber.eigentümer();
    }

    public Betreiber betreiber() {
        return betreiber;
    }

    public Optional<String> ort() {
        return ort;
    }

    public Optional<String> notiz() {
        return notiz;
    }

    @Override
    public String toString() {
        return "MessstelleStammdaten{" +
                "messstelle=" + messstelle +
                ", name='" + name + '\'' +
                ", betreiber=" + betreiber +
                ", ort=" + ort +
                ", notiz=" + notiz +
                '}';
    }
}

/*
 * Lists five StALU units, each with a kürzel, the Hydras database directory names it covers, and a
 * fixed Eigentuemer numbered 1 to 5. ausKürzel maps a text code back to a constant.
 */
package luwa.marlin.importer.hydras.domaene;

import java.util.List;
import java.util.Optional;

public enum StALU {

    HST("VP_HST", List.of("HST"), new Eigentuemer(1L,"StALU HST")),
    MM("MM", List.of("MM_RX", "MM_GW", "MM_Recknitz_GW"),new Eigentuemer(2L,"StALU MM")),
    MS("MS", List.of("MS"),new Eigentuemer(3L,"StALU MS")),
    UEM("VP_UEM", List.of("UEM"), new Eigentuemer(4L,"StALU UEM")),
    WM("WM", List.of("WM"),new Eigentuemer(5L,"StALU WM"));


    private final String kürzel;
    private final List<String> hydrasDBDirectoryNames;
    private final Eigentuemer eigentümer;

    StALU(String kürzel, List<String> hydrasDBDirectoryNames, Eigentuemer eigentümer) {
        this.kürzel = kürzel;
        this.hydrasDBDirectoryNames = hydrasDBDirectoryNames;
        this.eigentümer = eigentümer;
    }

    public String kürzel() {
        return kürzel;
    }

    public List<String> hydrasDBDirectoryNames() {
        return hydrasDBDirectoryNames;
    }

    public Eigentuemer eigentümer() {
        return eigentümer;
    }

    public static Optional<StALU> ausKürzel(String staluKürzel) {
        for ( StALU stalu : StALU.values() ) {
            // Matches against kürzel only, ignoring case, and never against directory names. For
            // example, "vp_hst" finds HST, while "HST" finds nothing because that constant's
            // kürzel is VP_HST. A null argument yields empty.
            if (stalu.kürzel().equalsIgnoreCase(staluKürzel)) {
                return Optional.of(stalu);
            }
        }
        return Optional.empty();
    }
}

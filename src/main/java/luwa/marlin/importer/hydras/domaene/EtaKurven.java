/*
 * Holds two Abflusskurve objects, and the constructor rejects the pair unless both refer to equal
 * Messstelle values.
 */
package luwa.marlin.importer.hydras.domaene;

/**
 * EtaKurven ordnet die beiden Abflusskurven (für Eta=0 und Eta=1) einander zu.
 */
public class EtaKurven {
    private Abflusskurve eta0;
    private Abflusskurve eta1;

    public EtaKurven(Abflusskurve eta0, Abflusskurve eta1) {
        this.eta0 = eta0;
        this.eta1 = eta1;
        // A null curve, or a null Messstelle on eta0, throws NullPointerException here instead of
        // IllegalArgumentException.
        if (!eta0.messstelle().equals(eta1.messstelle())) {
            throw new IllegalArgumentException("Unterschiedliche Messstellen: " + eta0.messstelle() + " und " +
                    eta1.messstelle());
        }
    }

    /**
     * eta0's Messstelle stands for both curves, since the constructor has already checked that the
     * two are equal.
     */
    public Messstelle messstelle() {
        return eta0.messstelle();
    }

    public Abflusskurve eta0() {
        return eta0;
    }

    public Abflusskurve eta1() {
        return eta1;
    }
}

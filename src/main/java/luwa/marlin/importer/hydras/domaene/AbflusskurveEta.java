/*
 * Pairs two W-Q tables for one Messstelle and curve name, and splits them into two plain
 * Abflusskurve objects: eta0() uses tabelleMin and eta1() uses tabelleMax.
 */
package luwa.marlin.importer.hydras.domaene;

import java.util.List;

/**
 * Abflusskurve mit 2 W-Q-Tabellen für Eta=0 und Eta=1.
 */
public class AbflusskurveEta {
    private final Messstelle messstelle;
    private final String name;
    private final List<WQPaar> tabelleMin;
    private final List<WQPaar> tabelleMax;

    public AbflusskurveEta(Messstelle messstelle, String name, List<WQPaar> tabelleMin, List<WQPaar> tabelleMax) {
        this.messstelle = messstelle;
        this.name = name;
        this.tabelleMin = tabelleMin;
        this.tabelleMax = tabelleMax;
    }

    public Messstelle messstelle() {
        return messstelle;
    }

    public String name() {
        return name;
    }

    public List<WQPaar> tabelleMin() {
        return tabelleMin;
    }

    public List<WQPaar> tabelleMax() {
        return tabelleMax;
    }

    /**
     * Each call builds a new Abflusskurve that shares this object's Messstelle, name and list.
     * Because both halves carry the same Messstelle, new EtaKurven(k.eta0(), k.eta1()) passes that
     * constructor's equality check, unless the Messstelle is null.
     */
    public Abflusskurve eta0() {
        return new Abflusskurve(messstelle, name, tabelleMin);
    }

    public Abflusskurve eta1() {
        return new Abflusskurve(messstelle, name, tabelleMax);
    }

    @Override
    public String toString() {
        return "AbflusskurveEta{" +
                "messstelle=" + messstelle +
                ", name='" + name + '\'' +
                ", tabelleMin=" + tabelleMin +
                ", tabelleMax=" + tabelleMax +
                '}';
    }
}

/*
 * Records a timed text note for a Messstelle, optionally with a numeric value and a sensor number,
 * and can turn its time and value into a ZeitWert.
 */
package luwa.marlin.importer.hydras.domaene;

import java.time.ZonedDateTime;
import java.util.Optional;

/**
 * Notiz zu einer Messstelle.
 */
public class Notiz {
    private final Messstelle messstelle;
    private final ZonedDateTime zeit;
    private final String text;
    private final Optional<Double> wert;
    private final Optional<Sensornummer> sensornummer;

    public Notiz(Messstelle messstelle, ZonedDateTime zeit, String text, Optional<Double> wert, Optional<Sensornummer>
            sensornummer)
    {
        this.messstelle = messstelle;
        this.zeit = zeit;
        this.text = text;
        this.wert = wert;
        this.sensornummer = sensornummer;
    }

    public Messstelle messstelle() {
        return messstelle;
    }

    public ZonedDateTime zeit() {
        return zeit;
    }

    public String text() {
        return text;
    }

    public Optional<Double> wert() {
        return wert;
    }

    public Optional<Sensornummer> sensornummer() {
        return sensornummer;
    }

    /**
     * An empty wert becomes Double.NaN inside ZeitWert. A note without a value therefore yields a
     * ZeitWert whose istLücke() is true and whose wert() is empty again, while a present 2.5 comes
     * back as Optional[2.5].
     */
    public ZeitWert zeitWert() {
        return new ZeitWert(zeit,wert);
    }

    @Override
    public String toString() {
        return "Notiz{" +
                "messstelle=" + messstelle +
                ", zeit=" + zeit +
                ", text='" + text + '\'' +
                ", sensornummer=" + sensornummer +
                '}';
    }
}

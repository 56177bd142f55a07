/*
 * Holds the imported sensor matrix: a map from StALU, HydrasMessstelle and sensor number to that
 * sensor's target definitions, plus the time from which the matrix applies. ExcelSensorMatrixLeser
 * builds the map. Lookups go through the nested Schluessel, so equal field values find the same
 * entry. The map passed in is stored by reference, not copied.
 */
package luwa.marlin.importer.hydras.domaene.sensormatrix;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import luwa.marlin.importer.hydras.domaene.HydrasMessstelle;
import luwa.marlin.importer.hydras.domaene.Messstelle;
import luwa.marlin.importer.hydras.domaene.Sensornummer;
import luwa.marlin.importer.hydras.domaene.StALU;

public class SensorMatrix {

    /**
     * Value key for the map. equals and hashCode cover all three fields, so keys built from equal
     * values in different rows match.
     */
    public static class Schluessel {
        private final StALU stalu;
        private final HydrasMessstelle messstelle;
        private final Sensornummer sensor;

        public Schluessel(StALU stalu, HydrasMessstelle messstelle, Sensornummer sonde) {
            this.stalu = stalu;
            this.messstelle = messstelle;
            this.sensor = sonde;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Schluessel that = (Schluessel) o;
            // StALU is compared by reference with ==, while station and sensor are compared with
            // equals.
            return stalu == that.stalu &&
                    Objects.equals(messstelle, that.messstelle) &&
                    Objects.equals(sensor, that.sensor);
        }

        @Override
        public int hashCode() {
            return Objects.hash(stalu, messstelle, sensor);
        }

        @Override
        public String toString() {
            // Dereferences every field, so it needs all three to be non-null.
            return "(StALU " + stalu.kürzel() + ", PKZ " + messstelle.pkz() + ", Sensor-Nr " + sensor.nummer() + ")";
        }
    }

    private final Map<SensorMatrix.Schluessel, List<ZielDefinition>> lookup;
    private final LocalDateTime gültigAb;

    public SensorMatrix(Map<SensorMatrix.Schluessel, List<ZielDefinition>> lookup, LocalDateTime gültigAb) {
        this.lookup = lookup;
        this.gültigAb = gültigAb;
    }

    public LocalDateTime gültigAb() {
        return gültigAb;
    }

    /**
     * An unknown key gives an empty list, never null.
     */
    public List<ZielDefinition> ziele(StALU stalu, HydrasMessstelle hydrasMessstelle, Sensornummer sensor) {
        return ziele(new Schluessel(stalu, hydrasMessstelle, sensor));
    }

    private List<ZielDefinition> ziele(Schluessel schlüssel) {
        return lookup.getOrDefault(schlüssel, Collections.emptyList());
    }

    public boolean enthältImportZielFür(StALU stalu, Messstelle messstelle) {
        return lookup.keySet().stream().anyMatch(key -> key.stalu == stalu && key.messstelle.equals(messstelle));
    }

    /**
     * Scans all keys linearly and ignores the sensor number. It is true if any sensor of this
     * StALU and station has targets.
     */
    public boolean enthältImportZielFür(StALU stalu, HydrasMessstelle messstelle) {
        return lookup.keySet().stream().anyMatch(key -> key.stalu == stalu && key.messstelle.equals(messstelle));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A count header, then one line per entry in the map's iteration order.
        sb.append("Sensor-Matrix-Einträge: ").append(lookup.size()).append("\n");
        for (Map.Entry<Schluessel, List<ZielDefinition>> entry : lookup.entrySet()) {
            sb.append(entry.getKey());
            sb.append(" -> ");
            sb.append(entry.getValue());
            sb.append('\n');
        }
        return sb.toString();
    }
}

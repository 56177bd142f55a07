/*
 * Holds a mutable one-to-one mapping from HydrasMessstelle to Messstelle. put overwrites an
 * existing entry for the same key, and get wraps a missing entry in an empty Optional.
 */
package luwa.marlin.importer.hydras.domaene.sensormatrix;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import luwa.marlin.importer.hydras.domaene.HydrasMessstelle;
import luwa.marlin.importer.hydras.domaene.Messstelle;

public class MessstellenMapping {
    private Map<HydrasMessstelle, Messstelle> map = new HashMap<>();

    public void put(HydrasMessstelle hydrasMessstelle, Messstelle messstelle) {
        map.put(hydrasMessstelle, messstelle);
    }

    public Optional<Messstelle> get(HydrasMessstelle hydrasMessstelle) {
        return Optional.ofNullable(map.get(hydrasMessstelle));
    }
}

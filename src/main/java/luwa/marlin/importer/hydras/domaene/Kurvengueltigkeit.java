/*
 * Immutable holder of one rating curve's validity window, read through accessors and printed by
 * toString for messages. The window has a start instant and an end that may be absent.
 */
package luwa.marlin.importer.hydras.domaene;

import java.time.ZonedDateTime;
import java.util.Optional;

/**
 * Abflusskurven müssen für bestimmte zeitliche Bereiche verwendet werden.
 * Die Verwendung wird ohne direkten Messstellenbezug über die virtuelle Sonden-ID festgelegt.
 */
public class Kurvengueltigkeit {
    private final long virtuelleSondeId;
    private final ZonedDateTime gültigVon;
    /**
     * No end instant is stored when this Optional is empty.
     */
    private final Optional<ZonedDateTime> gültigBis;

    public Kurvengueltigkeit(long virtuelleSondeId, ZonedDateTime gültigVon, Optional<ZonedDateTime> gültigBis) {
        this.virtuelleSondeId = virtuelleSondeId;
        this.gültigVon = gültigVon;
        this.gültigBis = gültigBis;
    }

    public long virtuelleSondeId() {
        return virtuelleSondeId;
    }

    public ZonedDateTime gültigVon() {
        return gültigVon;
    }

    public Optional<ZonedDateTime> gültigBis() {
        return gültigBis;
    }

    @Override
    public String toString() {
        // Optional fields print as Optional[...] or Optional.empty, so an open window shows
        // gültigBis=Optional.empty.
        return "Kurvengültigkeit{" +
                "virtuelleSondeId=" + virtuelleSondeId +
                ", gültigVon=" + gültigVon +
                ", gültigBis=" + gültigBis +
                '}';
    }
}

/*
 * Fixed GMT+1 zone, offered both as ZoneId and as legacy TimeZone, without any daylight-saving
 * shift.
 */
package luwa.marlin.importer.hydras.domaene;

import java.time.ZoneId;
import java.util.TimeZone;

public final class Zeitzone {
    public static final ZoneId zeitzoneMEZ = ZoneId.of("GMT+1");
    public static final TimeZone calendarZeitzoneMEZ = TimeZone.getTimeZone(zeitzoneMEZ);
}

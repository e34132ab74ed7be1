package cn.bratetra.pieuilibs.compass;

/**
 * Formats compass azimuth value to string.
 *
 */
public class AzimuthFormatter {

    /**
     * Formats specified azimuth value.
     *
     * @param value Value to format.
     *
     * @return Azimuth value.
     */
    public String formatAzimuth(float value) {
        // The remainder keeps its sign and the cast truncates: 725.7 gives "5" and -30.5 gives
        // "-30".
        return Integer.toString((int) (value % 360));
    }
}

package app.javaversion;

public class JavaVersion {
    /*
     *  Major version of the running Java, e.g. 8 for "1.8.0_202" and 12 for "12.0.1".
     * */
    public static final int majorVersion;

    static {
        // Splits on dots, underscores and the "-" or "+" of a suffix, so "1.8.0_202" gives 1, 8, 0
        // and 202, and "17-ea" gives 17 and ea.
        final String[] parts = System.getProperty("java.version").split("[._+-]");
        final int firstPart = Integer.parseInt(parts[0]);
        // Old-style versions start with 1, so the second part is the major one.
        majorVersion = (firstPart == 1 && parts.length > 1) ? Integer.parseInt(parts[1]) : firstPart;
    }
}

package unnamed;

/**
 * Ad events with their parameters, reported through EventReporter.
 */
public class Analytics {

    public static void logEvent(String event, String key, String value) {
        EventReporter.reportWithParams(event, key, value);
    }

    public static void logEventTwoParams(String event, String key1, String value1, String key2, String value2) {
        EventReporter.reportWithParams(event, key1, value1, key2, value2);
    }
}

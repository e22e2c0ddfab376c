/*
 * Events the floating-window dispatcher reacts to; every event except EVENT_SCREEN_OFF triggers a
 * foreground lookup.
 */
package unnamed;

public enum WindowEvent {
    EVENT_INIT,
    EVENT_SCREEN_ON,
    EVENT_SCREEN_OFF,
    EVENT_TOP_ACTIVITY_CHANGE,
    EVENT_BINDER_DEATH,
}

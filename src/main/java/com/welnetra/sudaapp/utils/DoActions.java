package com.welnetra.sudaapp.utils;

/**
 * Actions that a "do" deep link (sudaapp://do/&lt;action&gt;/...) or a challenge's QR code can ask
 * the app to perform. Each action has a number (used in a challenge's list of supported URL
 * actions) and a path-segment name; a link may name the action by either.
 */
public enum DoActions {
    UNDEFINED(0, "undefined"),
    START_TIME_TRIAL(1, "start-time-trial"),
    READ_ENCODED_ROUTE(2, "read-encoded-route"),
    SHOW_INFORMATION(3, "show-information");

    private final int number;
    private final String pathSegment;

    DoActions(int number, String pathSegment) {
        this.number = number;
        this.pathSegment = pathSegment;
    }

    public int getNumber() {
        return number;
    }

    /**
     * @return the action with this number, or UNDEFINED
     */
    public static DoActions fromNumber(int number) {
        for (DoActions action : values()) {
            if (action.number == number) {
                return action;
            }
        }
        return UNDEFINED;
    }

    /**
     * Reads the first path segment of a "do" link. It may hold the action's number ("1") or its
     * name ("start-time-trial"; case, '-' and '_' do not matter).
     *
     * @return the action, or UNDEFINED when the segment names none
     */
    public static DoActions fromPathSegment(String segment) {
        if (segment == null) {
            return UNDEFINED;
        }
        String trimmed = segment.trim();
        try {
            return fromNumber(Integer.parseInt(trimmed));
        } catch (NumberFormatException e) {
            // not a number, try the name
        }
        String normalized = trimmed.replace('_', '-').toLowerCase(java.util.Locale.ROOT);
        for (DoActions action : values()) {
            if (action.pathSegment.equals(normalized)) {
                return action;
            }
        }
        return UNDEFINED;
    }
}

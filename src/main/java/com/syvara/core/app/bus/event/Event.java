package com.syvara.core.app.bus.event;

/**
 * A bus event: a name and a code (e.g. 3 = refresh the lists, 4 = logged in, 7 = refresh the
 * punch record, 666/777 = task counts with the count as name), or a name and a payload
 * (e.g. "scan_data" with the scanned code).
 */
public class Event {

    private final String name;

    private int code;

    private Object data;

    public Event(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public Event(String name, Object data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}

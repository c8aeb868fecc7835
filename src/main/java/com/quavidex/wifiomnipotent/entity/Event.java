package com.quavidex.wifiomnipotent.entity;

/**
 * An EventBus message: its name, and the object it carries, if any.
 */
public class Event {
    private String message;
    private Object object;

    public Event(String message) {
        this.message = message;
    }

    public Event(String message, Object object) {
        this.message = message;
        this.object = object;
    }

    public String getMessage() {
        return message;
    }

    public Object getObject() {
        return object;
    }
}

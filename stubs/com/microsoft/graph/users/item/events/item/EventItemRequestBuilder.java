// Stand-in for the Microsoft Graph Java SDK's EventItemRequestBuilder (com.microsoft.graph.users.item.events.item):
// reads, replaces and removes one event in the local GraphServiceClient stand-in's store.
package com.microsoft.graph.users.item.events.item;

import com.microsoft.graph.models.Event;

import java.util.Map;
import java.util.NoSuchElementException;

public class EventItemRequestBuilder {
    private final Map<String, Event> events;
    private final String eventId;

    public EventItemRequestBuilder(Map<String, Event> events, String eventId) {
        this.events = events;
        this.eventId = eventId;
    }

    /** Returns null for an unknown id. */
    public Event get() {
        return events.get(eventId);
    }

    /** The sent event (the caller sends every field) takes the stored one's place; null for an unknown id. */
    public Event patch(Event body) {
        if (!events.containsKey(eventId)) return null;
        body.setId(eventId);
        events.put(eventId, body);
        return body;
    }

    public void delete() {
        if (events.remove(eventId) == null) throw new NoSuchElementException("No event " + eventId);
    }
}

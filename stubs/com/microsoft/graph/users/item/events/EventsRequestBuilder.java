// Stand-in for the Microsoft Graph Java SDK's EventsRequestBuilder (com.microsoft.graph.users.item.events):
// creates and finds events in the local GraphServiceClient stand-in's store.
package com.microsoft.graph.users.item.events;

import com.microsoft.graph.models.Event;
import com.microsoft.graph.users.item.events.item.EventItemRequestBuilder;

import java.util.Map;
import java.util.UUID;

public class EventsRequestBuilder {
    private final Map<String, Event> events;

    public EventsRequestBuilder(Map<String, Event> events) {
        this.events = events;
    }

    /** Stores the event under a new id and returns it. */
    public Event post(Event body) {
        String id = UUID.randomUUID().toString();
        body.setId(id);
        events.put(id, body);
        return body;
    }

    public EventItemRequestBuilder byEventId(String eventId) {
        return new EventItemRequestBuilder(events, eventId);
    }
}

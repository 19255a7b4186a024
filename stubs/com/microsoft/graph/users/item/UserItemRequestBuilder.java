// Stand-in for the Microsoft Graph Java SDK's UserItemRequestBuilder (com.microsoft.graph.users.item): the
// signed-in user of the local GraphServiceClient stand-in.
package com.microsoft.graph.users.item;

import com.microsoft.graph.models.Event;
import com.microsoft.graph.users.item.events.EventsRequestBuilder;

import java.util.Map;

public class UserItemRequestBuilder {
    private final Map<String, Event> events;

    public UserItemRequestBuilder(Map<String, Event> events) {
        this.events = events;
    }

    public EventsRequestBuilder events() {
        return new EventsRequestBuilder(events);
    }
}

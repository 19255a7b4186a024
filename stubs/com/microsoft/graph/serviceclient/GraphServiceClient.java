// Stand-in for the Microsoft Graph Java SDK's GraphServiceClient (com.microsoft.graph.serviceclient): a small
// local client for the calls EventSyncManager makes, keeping the events it is sent in memory (no remote call).
package com.microsoft.graph.serviceclient;

import com.microsoft.graph.models.Event;
import com.microsoft.graph.users.item.UserItemRequestBuilder;
import com.microsoft.kiota.authentication.BaseBearerTokenAuthenticationProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GraphServiceClient {
    private final BaseBearerTokenAuthenticationProvider authenticationProvider;
    private final Map<String, Event> events = new ConcurrentHashMap<>();

    public GraphServiceClient(BaseBearerTokenAuthenticationProvider authenticationProvider) {
        this.authenticationProvider = authenticationProvider;
    }

    public UserItemRequestBuilder me() {
        return new UserItemRequestBuilder(events);
    }
}

/*
 * Sets up an abstract client on top of ClientBase using the "{+baseurl}" URL template. The
 * constructor registers four request handler factories and three response handler factories with
 * the static FactoryRegistry. It then makes sure a base URL is set, records it in the parameters
 * map under "baseurl", and applies the given ClientConfig last.
 */
package graph.client;

import core.ClientBase;
import core.ClientOptions;
import core.FactoryRegistry;

import handlers.AuthHandler;
import handlers.HeaderHandler;
import handlers.LoggingHandler;
import handlers.RedirectHandler;
import handlers.RetryHandler;
import handlers.ThrottleHandler;
import handlers.TimeoutHandler;

import config.ClientConfig;

import java.util.HashMap;

public abstract class GraphClient extends ClientBase {

    public GraphClient(final ClientOptions clientOptions, final ClientConfig clientConfig) {
        // The placeholder name in this template matches the "baseurl" key stored in parameters
        // further down.
        super(clientOptions, "{+baseurl}");

        // parameters is an inherited field; it gets a new empty map here, before the base URL
        // entry is added.
        parameters = new HashMap<>();

        FactoryRegistry.registerRequestHandler(RetryHandler::new);
        FactoryRegistry.registerRequestHandler(AuthHandler::new);
        FactoryRegistry.registerRequestHandler(HeaderHandler::new);
        FactoryRegistry.registerRequestHandler(RedirectHandler::new);

        FactoryRegistry.registerResponseHandler(ThrottleHandler::new);
        FactoryRegistry.registerResponseHandler(LoggingHandler::new);
        FactoryRegistry.registerResponseHandler(TimeoutHandler::new);

        // Falls back to the public Graph endpoint when no base URL was configured
        if (clientOptions.getBaseUrl() == null || clientOptions.getBaseUrl().isEmpty()) {
            // This writes into the caller's ClientOptions object, so the caller also sees the
            // default URL afterwards.
            clientOptions.setBaseUrl("https://graph.microsoft.com/v1.0");
        }
        // This runs after the fallback, so a null or empty URL has already been replaced by the
        // default.
        parameters.put("baseurl", clientOptions.getBaseUrl());
        config.apply(clientConfig);
    }

}

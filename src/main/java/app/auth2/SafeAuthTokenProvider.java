/*
 * Adapts a provider-supplied client to the B_2 interface. Two Firebase failures, no signed-in user
 * and an unavailable API, become a successful null token rather than an error. The constructor
 * stores the client in an atomic reference when the provider delivers it. a() reads that reference
 * for single requests, while b() registers a listener that relays each result's a() value through
 * the given executor.
 */
package app.auth2;

import com.google.firebase.FirebaseApiNotAvailableException;
import com.google.firebase.internal.api.FirebaseNoSignedInUserException;

import e2.B_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public class SafeAuthTokenProvider implements B_2
{
    private final z2.a_2 provider;
    private final AtomicReference client;

    public SafeAuthTokenProvider(z2.a_2 provider)
    {
        this.provider = provider;
        this.client = new AtomicReference();

        provider.a(holder ->
        {
            client.set(
                    ((H1.b_2) holder.get())
            );
        });
    }

    /**
     * Only these two exception types count as signed out; any other failure goes to the error
     * callback with its message.
     */
    private static boolean isSignedOutError(Exception e)
    {
        return e instanceof FirebaseApiNotAvailableException ||
               e instanceof FirebaseNoSignedInUserException;
    }

    @Override
    public void a(boolean forceRefresh, B_2.a_2 callback)
    {
        H1.b_2 client = (H1.b_2) this.client.get();
        if(client != null)
        {
            client.a(forceRefresh)
                    .addOnSuccessListener(
                            result -> callback.onSuccess(result.c()))
                    .addOnFailureListener(
                            e ->
                            {
                                // Signed out looks to callers like success with a null token, the
                                // same as the path where no client is set yet.
                                if(isSignedOutError(e))
                                    callback.onSuccess(null);
                                else
                                    callback.a(e.getMessage());
                            });
            return ;
        }

        callback.onSuccess(null);
    }

    @Override
    public void b(ExecutorService executor, B_2.b_2 callback)
    {
        // Every call registers another listener via the provider, so repeated calls each get their
        // own deliveries on the executor.
        provider.a(holder ->
        {
            ((H1.b_2) holder.get()).b(
                    result -> executor.execute(
                            () -> callback.a(result.a())
                    )
            );
        });
    }
}

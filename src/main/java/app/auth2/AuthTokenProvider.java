/*
 * Adapts a token client, handed over by the provider, to the B_2 interface. The constructor
 * registers with the provider so the client is kept in an atomic reference. a() reads that
 * reference for single token requests. b() registers its own listener through the provider and
 * forwards each result onto the given executor.
 */
package app.auth2;

import e2.B_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public class AuthTokenProvider implements B_2
{
    private final z2.a_2 provider;
    private final AtomicReference client;

    public AuthTokenProvider(z2.a_2 provider)
    {
        this.provider = provider;
        this.client = new AtomicReference();

        // Until this callback runs, the reference stays null and a() reports a null token instead
        // of an error.
        provider.a(holder ->
        {
            client.set(
                    ((G1.b_2) holder.get())
            );
        });
    }

    @Override
    public void a(boolean forceRefresh, B_2.a_2 callback)
    {
        G1.b_2 client = (G1.b_2) this.client.get();
        if(client != null)
        {
            client.a(forceRefresh)
                    .addOnSuccessListener(
                            result -> callback.onSuccess(result.b()))
                    .addOnFailureListener(
                            e -> callback.a(e.getMessage()));
            return ;
        }

        callback.onSuccess(null);
    }

    @Override
    public void b(ExecutorService executor, B_2.b_2 callback)
    {
        // Each call adds a new listener, and results are delivered on the executor rather than the
        // producing thread.
        provider.a(holder ->
        {
            ((G1.b_2) holder.get()).b(
                    result -> executor.execute(
                            () -> callback.a(result.b())
                    )
            );
        });
    }
}

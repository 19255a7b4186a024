/*
 * Helpers that start a suspended computation. Each wraps it with B8.b_2 and resumes it through
 * Y8.k_2 with a result built from G_2.a. If any Throwable escapes that start, the fatal-completion
 * continuation is resumed with a failure built by s_2.a, and the Throwable is then rethrown
 * unchecked. The $default variant fills in omitted arguments from a bit mask before delegating.
 */
package app.coroutines;

import A8.f;

import I8.o_2;

import Y8.k_2;

import u8.G_2;
import u8.r_2;
import u8.s_2;

public abstract class CoroutineStarter {

    private static final void resumeWithException(f continuation, Throwable th) {
        try {
            r_2.a_2 companion = r_2.b;
            // The completion gets the failure first, so it learns of the error before the throw
            // unwinds the caller.
            continuation.resumeWith(r_2.b(s_2.a(th)));
            throw th;
        } catch (Throwable undeclared) {
            // Catches both a throw from resumeWith and th itself, and rethrows the same object
            // without wrapping.
            throw rethrowUnchecked(undeclared);
        }
    }

    public static final void startCoroutine(f coroutine, f fatalCompletion) {
        try {
            f intercepted = B8.b_2.c(coroutine);
            r_2.a_2 companion = r_2.b;
            k_2.c(intercepted, r_2.b(G_2.a), null, 2, null);
        } catch (Throwable th) {
            resumeWithException(fatalCompletion, th);
        }
    }

    public static final void startCoroutineCancellable(o_2 block, Object receiver, f fatalCompletion, I8.k_2 onCancellation) {
        try {
            f intercepted = B8.b_2.c(B8.b_2.a(block, receiver, fatalCompletion));
            r_2.a_2 companion = r_2.b;
            k_2.b(intercepted, r_2.b(G_2.a), onCancellation);
        } catch (Throwable th) {
            resumeWithException(fatalCompletion, th);
        }
    }

    public static void startCoroutineCancellable$default(o_2 block, Object receiver, f fatalCompletion, I8.k_2 onCancellation, int mask, Object unused) {
        // Bit value 4 marks onCancellation as omitted; e.g. mask 4 replaces a passed value with
        // null, mask 0 keeps it.
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutineCancellable(block, receiver, fatalCompletion, onCancellation);
    }

    // Lets a checked Throwable pass without a throws clause
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

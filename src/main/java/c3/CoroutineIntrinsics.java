/*
 * Static Java entry points onto the kotlin coroutine intrinsics, with no state of their own.
 */
package c3;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

/**
 * Each method only forwards to kotlin-stdlib's IntrinsicsKt, so any behaviour change belongs there.
 */
public final class CoroutineIntrinsics {
    /**
     * Creates a coroutine for a suspending block with a receiver but does not wrap it with the
     * context's interceptor.
     */
    public static <R, T> Continuation<Unit> createCoroutineUnintercepted(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion) {
        return IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
    }

    /**
     * Wraps the continuation with the interceptor of its context, such as a dispatcher.
     */
    public static <T> Continuation<T> intercepted(Continuation<? super T> completion) {
        return IntrinsicsKt.intercepted(completion);
    }

    /**
     * Returns the marker that a suspending function returns when it has suspended instead of
     * producing a value.
     */
    public static Object getCOROUTINE_SUSPENDED() {
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}

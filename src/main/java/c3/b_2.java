package c3;

import i3.p_2;

import y2.t_2;

/**
 * Each method only forwards to c_2 or d_2, so any behaviour change belongs there.
 */
public final class b_2 extends d_2 {
    public static <R, T> b3.d_2<t_2> a(p_2<? super R, ? super b3.d_2<? super T>, ? extends Object> block, R receiver, b3.d_2<? super T> completion) {
        return c_2.a(block, receiver, completion);
    }

    public static <T> b3.d_2<T> b(b3.d_2<? super T> completion) {
        return c_2.b(completion);
    }

    public static Object c() {
        return d_2.c();
    }
}

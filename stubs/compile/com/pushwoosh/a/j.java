package com.pushwoosh.a;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

/**
 * Compile-time stand-in for the push library's class that the callbacks k, l and m forward to; the
 * push service itself is the host's part, so nothing is done with the result here.
 */
class j {

    static void access$4300(j target, Result result) {
    }

    static void access$4400(j target, Result result) {
    }

    static void access$2300(j target, Callback callback, Result result) {
    }
}

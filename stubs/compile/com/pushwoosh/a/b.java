package com.pushwoosh.a;

import com.pushwoosh.function.Result;

/**
 * Compile-time stand-in for the push library's class that the callbacks c and d forward to; the
 * push service itself is the host's part, so nothing is done with the result here.
 */
class b {

    static void access$2300(o target, String tag, Result result) {
    }

    static void access$4300(String tag, o target, Result result) {
    }
}

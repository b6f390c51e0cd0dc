package com.pushwoosh.function;

/**
 * Compile-time stand-in for the push library's callback type, which no registry serves at the
 * version the app's com.pushwoosh.a classes were written against.
 */
public interface Callback {
    void process(Result result);
}

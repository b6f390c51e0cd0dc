package com.pushwoosh.function;

/**
 * Compile-time stand-in for the push library's result type; the app's callbacks only pass it on.
 */
public class Result {
}

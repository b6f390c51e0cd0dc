package com.pushwoosh.a;

/**
 * Compile-time stand-in for the push library's target type that the callbacks c and d hold.
 */
class o {
}

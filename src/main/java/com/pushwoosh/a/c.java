/*
 * Callback that keeps a target and a tag and, on process, forwards both with the Result to
 * b.access$2300.
 */
package com.pushwoosh.a;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

final class c implements Callback {
	private final o target;
	private final String tag;

	private c(o target, String tag) {
		this.target = target;
		this.tag = tag;
	}

	public static Callback a(o target, String tag) {
		return new c(target, tag);
	}

	@Override
	public void process(Result result) {
		b.access$2300(target, tag, result);
	}
}

/*
 * Callback that keeps a tag and a target and, on process, forwards them with the Result to
 * b.access$4300, tag first.
 */
package com.pushwoosh.a;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

final class d implements Callback {
	private final String tag;
	private final o target;

	private d(String tag, o target) {
		this.tag = tag;
		this.target = target;
	}

	public static Callback a(String tag, o target) {
		return new d(tag, target);
	}

	@Override
	public void process(Result result)  {
		b.access$4300(tag, target, result);
	}
}

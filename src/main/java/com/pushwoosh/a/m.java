/*
 * Callback that pairs a j with another Callback and, on process, passes both plus the Result to
 * j.access$2300.
 */
package com.pushwoosh.a;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

final class m implements Callback {
	private final j target;

	private final Callback callback;

	private m(j target, Callback callback) {
		this.target = target;
		this.callback = callback;
	}

	public static Callback a(j target, Callback callback) {
		return new m(target, callback);
	}

	@Override
	public void process(Result result) {
		j.access$2300(target, callback, result);
	}
}

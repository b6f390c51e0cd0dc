/*
 * Callback that keeps one j and, on process, passes it together with the Result to j.access$4300.
 */
package com.pushwoosh.a;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

final class k implements Callback {
	private final j target;

	private k(j target) {
		this.target = target;
	}

	public static Callback a(j target) {
		return new k(target);
	}

	@Override
	public void process(Result result) {
		j.access$4300(target, result);
	}
}

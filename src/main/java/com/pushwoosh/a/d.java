package com.pushwoosh.a;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

/**
 * Like c, but the tag comes first both here and in the forwarded call; keep that order.
 */
final class d implements Callback {
	private final String a;
	private final o b_3;

	private d(String tag, o target) {
		this.a = tag;
		this.b_3 = target;
	}

	public static Callback a(String tag, o target) {
		return new d(tag, target);
	}

	@Override
	public void process(Result result)  {
		b.access$4300(a, b_3, result);
	}
}

package app.ui2;

import k0.f1_2;

public abstract class StateDefaults {
	/**
	 * Shared initial state holding false.
	 */
	public static final f1_2 defaultState = k0.d_2.P(Boolean.FALSE, k0.s0_2.o);
}

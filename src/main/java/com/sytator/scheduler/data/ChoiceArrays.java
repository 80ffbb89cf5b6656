package com.sytator.scheduler.data;

/**
 * Kinds of label a choice list yields: the constant name, the long localized label or the short one.
 */
public final class ChoiceArrays {
	/**
	 * Passed as the label-kind argument, e.g. formatServices(SHORT).
	 */
	public static final int KEYS = 0, LABELS = 1, SHORT = 2;
}

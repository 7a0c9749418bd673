package com.android.devlib.model;

import java.io.Serializable;

/**
 * Common type of the beans passed through result listeners and intents.
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
}

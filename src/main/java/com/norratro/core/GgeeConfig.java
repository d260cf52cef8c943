package com.norratro.core;

/**
 * The platform settings under the name some callers import; the same as the config one.
 */
public class GgeeConfig extends com.norratro.config.GgeeConfig {
}

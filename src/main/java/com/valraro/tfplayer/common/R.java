package com.valraro.tfplayer.common;

/**
 * Placeholder for R class.
 */
@SuppressWarnings("unused")
public final class R {
}

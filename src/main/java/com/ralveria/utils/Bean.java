/*
 * Empty marker interface; declares no methods for implementing types.
 */
package com.ralveria.utils;

public interface Bean {
}

/*
 * Declares an empty class with no fields, methods or interfaces.
 */
package com.ralveria.entity;

public class Mythred {
}

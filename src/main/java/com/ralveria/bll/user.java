/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralveria.bll;

public class user {
}

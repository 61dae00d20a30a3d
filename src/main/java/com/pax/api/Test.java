/*
 * Declares a public class that has no fields or methods.
 */
package com.pax.api;

public class Test {

}

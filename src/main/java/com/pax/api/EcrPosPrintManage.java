/*
 * Declares a public class with no fields, methods or state.
 */
package com.pax.api;

public class EcrPosPrintManage {

}

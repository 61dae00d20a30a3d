/*
 * Holds the request fields shared by both request kinds: the server host, the license string, and
 * the callback that reports the outcome.
 */
package com.quatevia.barcode;

public class Entity {

    public String  ip;
    public String  license;
    public DecodeEngine.RequestCallback requestCallback;

}

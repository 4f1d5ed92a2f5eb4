/*
 * Wraps one token string in a public field; null when unset.
 */
package com.pelbera.novadpc.newarchitecture.model;

public class Token {

    public String token;

}

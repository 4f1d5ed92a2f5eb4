/*
 * Declares PrefConsts, a package-private class that has no members.
 */
package com.pelbera.novadpc.service;

class PrefConsts {
}

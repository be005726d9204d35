// Stand-in for explorestack's per-element style class; only a return type, no member is called.
package com.explorestack.iab.utils;

public class IabElementStyle {
}

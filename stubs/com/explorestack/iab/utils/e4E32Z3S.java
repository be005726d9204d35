// Stand-in for explorestack's per-element style class (IabElementStyle) under its shipped name; only a return type, no member is called.
package com.explorestack.iab.utils;

public class e4E32Z3S {
}

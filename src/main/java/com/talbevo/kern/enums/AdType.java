package com.talbevo.kern.enums;

/** The kind of ad a request asks for. */
public enum AdType {
}

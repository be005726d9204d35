package com.talbevo.kern.enums;

/** How a video request loads its media. */
public enum VideoLoadType {
}

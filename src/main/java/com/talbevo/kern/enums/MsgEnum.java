package com.talbevo.kern.enums;

/** The messages a request's RequestHandler gets. */
public enum MsgEnum {
}

package com.talbevo.kern.vo;

/** What a request returns to the app: a native ad or a video. */
public class BaseVO {
}

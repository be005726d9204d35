package com.talbevo.kern.vo;

/** A native ad as the server sent it. */
public class AdsNativeVO extends AdsVO {
}

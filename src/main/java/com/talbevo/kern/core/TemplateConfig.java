package com.talbevo.kern.core;

/** How an ad is rendered. */
public class TemplateConfig {
    /** Where the ad's content comes from. */
    public enum AdSourceType {
        ct
    }
}

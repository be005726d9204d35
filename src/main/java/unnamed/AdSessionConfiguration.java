package unnamed;

/** The configuration an AdSession is created with (AdSession.createSession). */
public final class AdSessionConfiguration {
}

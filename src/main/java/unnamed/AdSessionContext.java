package unnamed;

/** The context an AdSession is created with (AdSession.createSession). */
public final class AdSessionContext {
}

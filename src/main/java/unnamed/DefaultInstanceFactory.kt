package unnamed

/**
 * Default instance factory implementation
 */
private object DefaultInstanceFactory : Function0<VpnStateMachine> {
    override fun invoke(): VpnStateMachine = VpnStateMachine()
}

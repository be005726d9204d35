package unnamed

internal object DefaultSettingsFactory2 : () -> ConfigHolder2 {
    override fun invoke(): ConfigHolder2 {
        return ConfigHolder2()
    }
}

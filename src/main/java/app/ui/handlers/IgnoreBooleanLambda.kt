package app.ui.handlers

class IgnoreBooleanLambda : Function1<Boolean, Unit> {
    // Callback that ignores the reported value.
    override fun invoke(value: Boolean) {
    }

    companion object {
        /**
         * The lambda keeps no state, so one shared instance is enough.
         */
        val IGNORE: IgnoreBooleanLambda = IgnoreBooleanLambda()
    }
}

package text

object MessageFormatter {
    /**
     * Fills the template's placeholder (%s) with the value, e.g. the share text with the share URL.
     */
    @JvmStatic
    fun formatMessage(template: String, value: String): String = String.format(template, value)
}

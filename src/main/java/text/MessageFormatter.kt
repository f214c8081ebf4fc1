package text

object MessageFormatter {
    /**
     * Fills the template's placeholder (%s) with the value, e.g. the share text with the share URL.
     */
    @JvmStatic
    fun formatMessage(template: String, value: String): String = String.format(template, value)

    /** An answer's code and message as one line, e.g. "1001:订单未支付" (the pay status log). */
    @JvmStatic
    fun formatCodeMessage(code: String?, message: String?): String = "$code:$message"
}

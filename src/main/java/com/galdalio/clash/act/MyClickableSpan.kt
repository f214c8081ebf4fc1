package com.galdalio.clash.act

import android.text.style.ClickableSpan

/**
 * A tappable link inside a text (agreement and privacy links); the subclass says what a tap opens.
 */
abstract class MyClickableSpan : ClickableSpan()

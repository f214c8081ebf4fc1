/*
 * Lists text span kinds: paragraph, span, verbatim TTS, URL and string.
 */
package text;

public enum SpanType {
    Paragraph,
    Span,
    VerbatimTts,
    Url,
    String,
}

package app.advisory

/**
 * One advisory card of the station card: a heading and a body, both shown as markdown.
 */
class LabelSpec(val heading: String, val body: String, val source: LabelSource) {
    /** The heading and body, as the layout listener reads them. */
    @JvmField
    val title: String = heading

    /**
     * title and text repeat heading and body, so both pairs always hold the same strings.
     */
    @JvmField
    val text: String = body
}

/*
 * Holds one route badge's sort order, service name, mode and colours. The data-class equals
 * compares all five fields, and hashCode and toString replace the generated ones, with toString
 * printing a Route label.
 */
package search.network

data class ServiceLabel(
    val sortOrder: Int,
    val service: String,
    val mode: String,
    val color: String,
    val textColor: String
) {
    override fun hashCode(): Int {
        var result = service.hashCode()
        result = result * 31 + mode.hashCode()
        result = result * 31 + color.hashCode()
        result = result * 31 + textColor.hashCode()
        return result * 31 + sortOrder.hashCode()
    }

    override fun toString(): String =
        "Route(service=$service, mode=$mode, color=$color, textcolor=$textColor, sortorder=$sortOrder)"
}

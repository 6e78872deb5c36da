package n6

/** The Unit value, under the name the place card's window callback returns it by. */
object x_2 {
    @JvmField
    val a: Unit = Unit
}

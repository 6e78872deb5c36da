/*
 * Function object that returns the result held by a ResultCarrier.
 */
package functions

import R6.ResultCarrier
import kotlin.jvm.internal.Lambda

object ResultGetter : Lambda<Any?>(1), (ResultCarrier) -> Any? {
    override fun invoke(p1: ResultCarrier): Any? = p1.result
}

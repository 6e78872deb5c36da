/*
 * UnicastFlowAdapter collects in one of two ways, chosen by the mode set at construction. For
 * modes 0 to 3 it treats source as an upstream Flow and collects it through a wrapping collector
 * that is given the downstream collector. Any other mode runs the stored suspend block with a
 * SafeCollector as its receiver. Both fields are fixed per instance, and the unchecked casts in
 * collect rely on mode and source having been paired by the right constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector

/**
 * 複数のFlow実装をまとめたクラス。
 * mode 0〜3 は上流Flowを各コレクタで包んで収集し、mode 4 はブロックを SafeCollector 上で実行します。
 */
class UnicastFlowAdapter : Flow<Any?> {

    @JvmField
    val mode: Int

    /**
     * mode 0〜3 では上流Flow、mode 4 では実行するsuspendブロック。
     */
    @JvmField
    val source: Any

    /**
     * The mode is kept as given, so the caller must pass 0 to 3 for source to be read back as a
     * Flow.
     */
    constructor(upstream: Flow<Any?>, mode: Int) {
        this.mode = mode
        this.source = upstream
    }

    /**
     * Fixing mode to 4 sends collect to the block branch.
     */
    constructor(block: suspend FlowCollector<Any?>.() -> Unit) {
        this.mode = 4
        this.source = block
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (mode) {
            0 -> {
                val ref = kotlin.jvm.internal.z_2()
                (source as Flow<Any?>).collect(collectors.RefCollector(ref, collector))
            }
            // Modes 1 to 3 build the same ForwardingCollector type and differ only in its second
            // argument: 0, 1 or 2.
            1 -> (source as Flow<Any?>).collect(model.ForwardingCollector(collector, 0))
            2 -> (source as Flow<Any?>).collect(model.ForwardingCollector(collector, 1))
            3 -> (source as Flow<Any?>).collect(model.ForwardingCollector(collector, 2))
            else -> {
                // The SafeCollector is bound to the collecting coroutine's context, so emissions
                // from the block are checked against that context.
                val safeCollector = SafeCollector(collector, coroutineContext)
                try {
                    val block = source as suspend FlowCollector<Any?>.() -> Unit
                    safeCollector.block()
                } finally {
                    // 成功・失敗どちらでもインターセプトされたContinuationを解放する
                    safeCollector.releaseIntercepted()
                }
            }
        }
    }
}

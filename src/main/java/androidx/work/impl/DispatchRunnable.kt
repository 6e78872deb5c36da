package androidx.work.impl

/** The ad dispatch task (blended show check and the waits around it), under the home screen's name. */
typealias DispatchRunnable = app.ads.MultiActionTask

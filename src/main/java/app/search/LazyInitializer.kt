/*
 * Creates one value on demand, chosen by the constructor's variant, as a zero-argument function.
 * Variants 0 to 2 return a MutableLiveData holding a new empty list of clusters, points of
 * interest or locatables, and log the creation. Variants 3 to 5 return a Handler on the calling
 * thread's looper, and any other variant returns a new MigrationHandler.
 */
package app.search

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.map.Locatable
import logging.Logger
import app.billing.MigrationHandler
import app.action.StopCluster
import app.directions.Poi
import java.util.ArrayList

class LazyInitializer(val variant: Int) : () -> Any? {
    override fun invoke(): kotlin.Any? {
        when (variant) {
            0 -> {
                val clusters = ArrayList<StopCluster>()
                val mutableLiveData = MutableLiveData<ArrayList<StopCluster>>(clusters)
                Logger.log("x", "clusterList creation")
                return mutableLiveData
            }
            1 -> {
                val pois = ArrayList<Poi>()
                val mutableLiveData = MutableLiveData<ArrayList<Poi>>(pois)
                Logger.log("x", "poiList creation")
                return mutableLiveData
            }
            2 -> {

                val filteredList = ArrayList<Locatable>()
                val mutableLiveData = MutableLiveData<ArrayList<Locatable>>(filteredList)
                Logger.log("x", "filteredList creation")
                return mutableLiveData
            }
            3 -> {

                // The calling thread must already have a Looper, as the main thread does;
                // elsewhere myLooper() returns null and !! throws.
                val looper = Looper.myLooper()!!
                return Handler(looper)
            }
            4 -> {

                val looper = Looper.myLooper()!!
                return Handler(looper)
            }
            5 -> {

                val looper = Looper.myLooper()!!
                return Handler(looper)
            }
            else -> return MigrationHandler()
        }
    }
}

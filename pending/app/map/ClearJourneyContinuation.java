/*
 * Holds the suspended state of ContinuationHelper.clearJourney. When the coroutine resumes,
 * invokeSuspend saves the delivered result, flags the state and calls clearJourney again with this
 * object as its continuation.
 */
package app.map;

import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import helpers.ContinuationHelper;

public final class ClearJourneyContinuation extends ContinuationImpl {
   /**
    * Outcome of the latest resume, stored before re-entering clearJourney.
    */
   public Object result;
   public int state;
   public ContinuationHelper repository;
   public MapFragment fragment;
   public Iterator iterator;
   public final ContinuationHelper outer;

   public ClearJourneyContinuation(ContinuationHelper outer, ContinuationImpl completion) {
      super(completion);
      this.outer = outer;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call so the suspend function continues from its saved state
      this.state |= Integer.MIN_VALUE;
      // Whatever clearJourney returns, including a suspension marker, goes straight back to the
      // coroutine machinery.
      return ContinuationHelper.clearJourney(this.outer, null, this);
   }
}

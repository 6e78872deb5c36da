/*
 * Maybe whose subscription depends on kind: kind 0 adapts a Play services Task held in a
 * RegistrationTask into one success or failure signal, and any other kind hands a Logger2 wrapping
 * the observer to source.
 */
package rx.operators;

import tasks.TaskAdapter;

import app.inappmessaging.RegistrationTask;
import app.util2.ObfuscationUtils;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import reactive.Maybe;
import reactive.MaybeObserver;

public final class TaskMaybeSource extends Maybe
{
	public final int kind;
	public final Object source;

	public TaskMaybeSource(Object arg, int targetType)
	{
		super();

		this.kind = targetType;
		this.source = arg;
	}

	@Override
	public final void subscribeActual(MaybeObserver observer)
	{
		switch (kind)
		{
			case 0:
			{
				InnerObserver mv = new InnerObserver(observer);
				// The observer gets its Disposable before the listeners are attached, so it can
				// dispose before the Task reports.
				observer.onSubscribe(mv);

				try
				{
					RegistrationTask self = (RegistrationTask) source;
					final TaskAdapter successListener = new TaskAdapter(mv);
					final Task googleTask = (Task) self.target;
					final Executor exec = (Executor) self.payload;

					// Both listeners share one InnerObserver, whose slot lets only one terminal
					// signal through, so a later signal from the Task is dropped.
					googleTask.addOnSuccessListener(exec, successListener);
					googleTask.addOnFailureListener(exec, new TaskAdapter(mv));
				} catch (Throwable t)
				{
					// A registration failure is reported through mv, so the observer still
					// terminates.
					ObfuscationUtils.rethrowFatal(t);
					mv.onError(t);
				}
			}
			break;
			case 1:
			default:
			{
				final Logger2 mv = new Logger2(observer, 0);

				Q5.a_2 object = (Q5.a_2) source;

				object.d(mv);
			}
		}
	}
}

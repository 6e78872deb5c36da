package app.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import app.journey2.AppLogger;
import bitmap.BitmapResource;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.encoders.EncodingException;
import dblog.DatabaseLogger;
import disposables.Disposable;
import disposables.SequentialDisposable;
import encoding.Encoder;
import encoding.ObjectEncoder;
import errors.Exceptions;
import executors.RunLoopExecutor;
import fallbacks.FallbackEncoder;
import functions.Predicate;
import gif.GifDrawable;
import holder.ValueHolder;
import internal.EmptyDisposable;
import io.reactivex.exceptions.CompositeException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import linking.ServiceLinks;
import load.Options;
import app.subscription2.Logger2;
import navigation.NodeNavigator;
import operators.OnErrorComplete;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import pool.BitmapPool;
import prefs.HomeTask;
import prefs.PreferencesHolder;
import prefs.SigningKeys;
import query.EntryComparator;
import query.NamedEntry;
import query.Node;
import reactive.CompletableObserver;
import resource.BitmapTranscoder;
import resource.Resource;
import source.NodeSource;
import streams.StreamEncoderContext;
import tasks.TaskRunnable;
import transcode.GifTranscoder;
import transcode.Transcoder;
import app.action.Leg;
import app.action.Link;
import app.action.Service;
import app.action.StopCluster;
import app.action.TransitNetwork;
import app.util.DisplayUtils;
import writes.TreePath;
import writes.WriteGroup;
import writes.WriteStore;

/**
 * The library roles that the minified build merged into {@link DataHolder}: an RxJava completable
 * observer that turns errors into completion, a Realtime Database node navigator and run-loop
 * failure report, a Firebase encoder, a Glide drawable transcoder, a signing-key table and an
 * address list. No job of the app reaches them, and they need those libraries' internals under the
 * names used here, so this file stays out of the build.
 */
public final class DataHolderLibrary implements Transcoder, CompletableObserver, NodeNavigator {

  /**
   * Which object this holds depends on the method called: the signing-key table, the error
   * predicate holder, the start node, the fallback encoder, the context holder or the GIF
   * transcoder. Each method casts it to its own type.
   */
  public Object primary;

  public Object secondary;

  public Object tertiary;

  /**
   * tertiary must already hold a SequentialDisposable. onError later swaps this upstream
   * disposable for EmptyDisposable.
   */
  @Override
  public void onSubscribe(Disposable disposable) {
    ((SequentialDisposable)this.tertiary).replace(disposable);
  }

  /**
   * Inserts or replaces the entry keyed by PreferencesHolder.KEY in the two-column table held in
   * primary; other rows keep their order.
   */
  public void putSigningKeys(SigningKeys signingKeys) {
    // primary must hold a non-null table whose rows each have at least one column. Keys in column
    // 0 are matched with equals, so each key keeps at most one row.
    Object [][]entries = (Object[][])this.primary;
    HomeTask key = PreferencesHolder.KEY;
    int index;
    for (index = 0; index < entries.length; ++index) {
      if (key.equals(entries[index][0])) {
        break;
      }
    }
    // Key not found: grow the table by one row and put the new entry last, e.g. 3 rows become 4
    // and the entry lands at index 3.
    if (index == entries.length) {
      index = entries.length;
      // The new table is one row longer. Rows copied from the old table are the same row arrays,
      // not copies.
      Object [][]copy = (Object[][])Array.newInstance(Object.class, index + 1, 2);
      System.arraycopy(this.primary, 0, copy, 0, ((Object [][]) this.primary).length);
      this.primary = copy;
      // The new entry goes into the last row, the one the copy left empty.
      index = copy.length - 1;
    }

    ((Object [][]) this.primary)[index] = new Object[] {key, signingKeys};
  }

  /**
   * Completion is forwarded as is; the predicate only decides what happens to errors.
   */
  @Override
  public void onComplete() {
    ((CompletableObserver) this.secondary).onComplete();
  }

  /**
   * Completes the downstream instead of forwarding an error that the predicate accepts; if the
   * predicate fails, both failures reach downstream together.
   */
  @Override
  public void onError(Throwable e) {
    CompletableObserver downstream = (CompletableObserver)this.secondary;
    boolean accepted;
    try {
      // The predicate sees each error once; its answer picks between forwarding the error and
      // completing.
      accepted = ((OnErrorComplete)this.primary).predicate.test(e);
    } catch (Throwable ex) {
      // Fatal errors thrown by the predicate leave here instead of being sent downstream.
      Exceptions.throwIfFatal(ex);
      // The predicate failure comes first and the original error second in the composite.
      downstream.onError(new CompositeException(ex, e));
      return;
    }
    if (!accepted) {
      downstream.onError(e);
      return;
    }

    try {
      // The upstream disposable is replaced before completion, so this observer no longer holds
      // the finished subscription.
      EmptyDisposable disposed = EmptyDisposable.INSTANCE;
      ((SequentialDisposable)this.tertiary).replace(disposed);
      downstream.onComplete();
    } catch (NullPointerException ex) {
      // A NullPointerException from downstream is rethrown unchanged and is not reported to the
      // plugin handler.
      throw ex;
    } catch (Throwable ex) {
      Exceptions.throwIfFatal(ex);
      // Other failures go to the global RxJava error handler first and are then rethrown.
      io.reactivex.plugins.RxJavaPlugins.onError(ex);
      // Other failures are wrapped in a NullPointerException with the cause attached, since
      // onError cannot declare checked exceptions.
      NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
      npe.initCause(ex);
      throw npe;
    }
  }

  /**
   * Returns the entry nearest to post in the chosen direction: the smallest entry greater than
   * post, or with reverse the largest entry smaller than post. Returns null if there is none.
   */
  @Override
  public NamedEntry findNext(EntryComparator comparator, NamedEntry post, boolean reverse) {
    // When no start node was given, the node source in tertiary supplies one. It may still be
    // null.
    Node startNode = (Node) this.primary;
    if (startNode == null) {
      startNode = ((NodeSource)this.tertiary).getNode();
    }

    ValueHolder holder = (ValueHolder) this.secondary;
    // secondary holds the write store as owner and the tree path as value; only writes under that
    // path are searched.
    WriteGroup writes = ((WriteGroup) ((WriteStore) holder.owner).writes).childAt((TreePath) holder.value);
    NamedEntry observation = null;
    Iterable iterable = writes.nodeAt(TreePath.ROOT);
    // With no write at the root, the pending writes are layered over the start node; with no start
    // node either there is nothing to search.
    if (iterable == null) {
      if (startNode == null) {
        return null;
      }
      iterable = writes.applyTo(startNode);
    }

    for (NamedEntry entry : (Iterable<NamedEntry>) iterable) {
      // With reverse the arguments are swapped, so comp > 0 always means the entry lies past post
      // in the search direction.
      int comp = reverse ? comparator.compare(post, entry) : comparator.compare(entry, post);
      // Keeps the candidate closest to post; ties keep the earlier entry.
      if (comp > 0 && (observation == null || (reverse ? comparator.compare(observation, entry) : comparator.compare(entry, observation)) < 0)) {
        observation = entry;
      }
    }

    return observation;
  }

  /**
   * Encodes value with the encoder registered for its exact runtime class; a null value writes
   * nothing.
   */
  public void encodeTo(Object value, ByteArrayOutputStream stream) throws IOException {
    Object defaultOverride = StreamEncoderContext.DEFAULT;
    HashMap valueEncoders = (HashMap) this.tertiary;
    HashMap objectEncoders = (HashMap) this.secondary;
    FallbackEncoder fallbackInstance = (FallbackEncoder) this.primary;
    // Nested values are encoded through this context, so they use the same encoder maps and
    // fallback as the top-level value.
    StreamEncoderContext context = new StreamEncoderContext(stream, objectEncoders, valueEncoders, fallbackInstance);
    if (value != null) {
      // The lookup is by exact runtime class; an interface or superclass key never matches.
      Encoder encoder = (ObjectEncoder)objectEncoders.get(value.getClass());
      if (encoder != null) {
        encoder.encode(value, context);
      } else {
        // Subclasses do not match a superclass encoder, so each concrete class needs its own
        // entry.
        throw new EncodingException("No encoder for " + value.getClass());
      }
    }

  }

  /**
   * Logs the error, posts it to the main thread and stops the run loop; no more tasks run after
   * this.
   */
  public void reportFailure(Throwable error) {
    DatabaseLogger logger = (DatabaseLogger) this.tertiary;
    String message;
    if (error instanceof OutOfMemoryError) {
      message = "Firebase Database encountered an OutOfMemoryError. You may need to reduce the amount of data you are syncing to the client (e.g. by using queries or syncing a deeper path). See https://firebase.google.com/docs/database/ios/structure-data#best_practices_for_data_structure and https://firebase.google.com/docs/database/android/retrieve-data#filtering_data";
    } else if (error instanceof NoClassDefFoundError) {
      message = "A symbol that the Firebase Database SDK depends on failed to load. This usually indicates that your project includes an incompatible version of another Firebase dependency. If updating your dependencies to the latest version does not resolve this issue, please file a report at https://github.com/firebase/firebase-android-sdk";
    } else {
      // A DatabaseException gets an empty message; every other error gets the generic run loop
      // text.
      message = error instanceof DatabaseException ? "" : "Uncaught exception in Firebase Database runloop (21.0.0). If you are not already on the latest version of the Firebase SDKs, try updating your dependencies. Should this problem persist, please file a report at https://github.com/firebase/firebase-android-sdk";
    }

    // The same message text goes to the logger and to the task posted on the main looper, together
    // with the original error.
    logger.logInfo(message, error);
    (new Handler(((Context)((ValueHolder)this.primary).value).getMainLooper())).post(new TaskRunnable(9, message, false, error));
    ((RunLoopExecutor)this.secondary).shutdownNow();
  }

  /**
   * A null list fails on isEmpty before the check runs.
   */
  public void setAddresses(List addrs) {
    // Rejects an empty list; a copy is stored so later changes to addrs have no effect here.
    DisplayUtils.check("addrs is empty", !addrs.isEmpty());
    this.secondary = Collections.unmodifiableList(new ArrayList(addrs));
  }

  @Override
  public Resource transcode(Resource resource, Options options) {
    // The resource must wrap a Drawable, or the cast throws.
    Drawable drawable = (Drawable)resource.get();
    if (drawable instanceof BitmapDrawable) {
      Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
      // The bitmap is wrapped with the pool in secondary, so the bitmap transcoder receives a
      // pooled resource.
      BitmapResource bitmapResource = BitmapResource.obtain((BitmapPool)this.secondary, bitmap);
      return ((BitmapTranscoder)this.tertiary).transcode(bitmapResource, options);
    } else if (drawable instanceof GifDrawable) {
      return ((GifTranscoder)this.primary).transcode(resource, options);
    } else {
      // Drawables that are neither bitmaps nor GIFs give a null result.
      return null;
    }
  }
}

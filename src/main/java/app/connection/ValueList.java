/*
 * One ArrayList held in several roles. Through the shared singleton it keeps the GDPR consent flag
 * and the listeners waiting for it. It also serves as a keyframe source and trim-path applier for
 * Lottie, a class-to-handler and conversion lookup table, a key/value entry collector, and a list
 * of pricing phases parsed from JSON. Which role an instance plays depends on what the caller puts
 * in items, because most methods cast elements to the type they expect and throw
 * ClassCastException on anything else. saveConsent drains the singleton's listeners once consent
 * is first recorded.
 */
package app.connection;

import android.app.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Path;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.animation.content.TrimPathContent;

import billing.PricingPhase;

import app.ads2.AdLog;
import ads2.AdSessionListener;

import consumers.EntryConsumer;

import sources.ItemSource;

import com.airbnb.lottie.utils.Utils;

import handlers.ClassHandler;

import registry.HandlerEntry;

import conversion.ConversionEntry;

import keys.EntryKey;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PathKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation;

import com.airbnb.lottie.value.Keyframe;

import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps an ArrayList; the type given to the constructor decides how the list is
 * created and how {@link #toString()} behaves.
 */
public final class ValueList implements EntryConsumer, ItemSource {

    /**
     * Assigned on the first getInstance call and returned by every later call while it stays
     * non-null.
     */
    public static ValueList instance = null;

    /**
     * The banners waiting for ad consent; each is told once consent is saved.
     */
    public final ArrayList listeners = new ArrayList();

    /**
     * Fixed at construction: 7 for the capacity constructor, 10 for the JSON constructor,
     * otherwise the caller's value. Only 13 changes toString.
     */
    public final int type;
    /**
     * The (int, byte) constructor leaves this null for type 5, so such an instance needs items
     * assigned before any list method runs; getInstance does this.
     */
    public ArrayList items;
    /**
     * A pair's two values (the paywall's subscription ids and one-time product ids).
     */
    public Object first;
    public Object second;
    /**
     * The byte argument is never read.
     */
    public ValueList(int type, byte unused) {
        super();
        this.type = type;
        switch (type) {
            case 1:
                this.items = new ArrayList();
                return;
            case 2:
                this.items = new ArrayList();
                return;
            case 3:
                this.items = new ArrayList();
                return;
            case 4:
                this.items = new ArrayList();
                return;
            // Type 5 skips list creation entirely, unlike every other case.
            case 5:
                return;
            case 6:
                this.items = new ArrayList();
                return;
            case 13:
                this.items = new ArrayList();
                return;
            // Any type not listed above, such as 7 or 10 passed here, starts with room for 20
            // elements.
            default:
                this.items = new ArrayList(20);
        }
    }

    public ValueList(int capacity) {
        super();
        this.type = 7;
        this.items = new ArrayList(capacity);
    }

    /**
     * Adopts the given list itself instead of copying it, so the caller and this object see each
     * other's changes.
     */
    public ValueList(ArrayList items, int type) {
        super();
        this.type = type;
        this.items = items;
    }
    /**
     * Consent counts only when the flag is true and a date string is stored; a flag without a date
     * reads as no consent.
     */
    public static boolean isConsentGiven(Context context) {
        SharedPreferences gdpr = context.getSharedPreferences("GDPR", Context.MODE_PRIVATE);
        return gdpr.getBoolean("consent", false) && gdpr.getString("consentdate", null) != null;
    }

    public static ValueList getInstance() {
        if (instance == null) {
            // Built as type 5, whose list is null, so the next line supplies one before the
            // instance is shared.
            ValueList framesQueueInfo = new ValueList(5, (byte) 0);
            framesQueueInfo.items = new ArrayList<>();
            instance = framesQueueInfo;
        }
        return instance;
    }

    /**
     * On first consent, stores the flag and current time, then wakes every waiting listener. When
     * consent already exists, it changes nothing unless forceUpdate is set, in which case it only
     * appends the new time.
     */
    public static void saveConsent(Activity activity, boolean forceUpdate) {
        AdLog.debug("d", "saveConsentGrantData");
        SharedPreferences.Editor gdpr = activity.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit();
        Date date = Calendar.getInstance().getTime();
        String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss ZZZ", Locale.ROOT).format(date);
        if (!isConsentGiven(activity) ) {
            gdpr.putBoolean("consent", true);
            gdpr.putString("consentdate", currentDateandTime);
            gdpr.apply();
            AdLog.debug("d", "saveConsentGrantData consent time " + currentDateandTime);
            // Copying and then clearing before the loop means a listener that re-registers from
            // requestAdvert lands in the fresh list and is not called again in this pass. It also
            // means the loop never walks a list that is being changed.
            ArrayList waiting = new ArrayList(getInstance().listeners);
            getInstance().listeners.clear();
            for (Object listener : waiting) {
                ((AdSessionListener) listener).requestAdvert();
            }
        } else {
            AdLog.debug("d", "saveConsentGrantData consent already set, won't overwrite");
            if (forceUpdate) {
                AdLog.debug("d", "saveConsentGrantData consent needs to be set again, append new date");
                // Joins the old and new times with ", ", so repeated forced updates build a
                // growing list of times. "None" appears only if the stored date disappeared after
                // the check above.
                gdpr.putString("consentdate", (activity.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getString("consentdate", "None") + ", " + currentDateandTime));
                gdpr.apply();
            }
        }
    }

    public final void add(Object object) {
        this.items.add(object);
    }

    /**
     * Spreads an array, Collection, Iterable or Iterator into items in its own order. A null
     * argument adds nothing.
     */
    public final void addAll(Object obj) {
        if (obj != null) {
            if (obj instanceof Object[]) {
                Object[] elements = (Object[]) obj;
                if (elements.length > 0) {
                    // Grows the list once for the whole array instead of step by step while
                    // adding.
                    this.items.ensureCapacity(this.items.size() + elements.length);
                    Collections.addAll(this.items, elements);
                }
            } else if (obj instanceof Collection) {
                // Collection is tested before Iterable so collections use the bulk addAll path.
                this.items.addAll((Collection) obj);
            } else if (obj instanceof Iterable) {
                Iterator iterator = ((Iterable)obj).iterator();

                while(iterator.hasNext()) {
                    Object o = iterator.next();
                    this.items.add(o);
                }
            } else if (obj instanceof Iterator) {
                Iterator iterator = (Iterator)obj;

                while(iterator.hasNext()) {
                    Object o = iterator.next();
                    this.items.add(o);
                }
            } else {
                // Any other type is rejected, including a Map, which is neither a Collection nor
                // Iterable.
                throw new UnsupportedOperationException("Don't know how to spread " + obj.getClass());
            }
        }
    }

    /**
     * Stores the text key=value. For key "a" and object 3 the list gains "a=3", and a null object
     * gives "a=null".
     */
    public final void addKeyValue(Object object, String key) {
        this.items.add(key + "=" + object);
    }

    // Applies every visible segment to the path, starting from the last one.
    public final void drawTo(Path path) {
        ArrayList items = this.items;
        for (int i = items.size() - 1; i >= 0; i--) {
            TrimPathContent segment = (TrimPathContent) items.get(i);
            if (segment != null && !segment.isHidden()) {
                // Start and end are divided by 100 and offset by 360. For example, start 25, end
                // 75 and offset 90 become 0.25, 0.75 and 0.25.
                Utils.applyTrimPathIfNeeded(path, ((FloatKeyframeAnimation) segment.getStart()).getFloatValue() / 100.0F, ((FloatKeyframeAnimation) segment.getEnd()).getFloatValue() / 100.0F, ((FloatKeyframeAnimation) segment.getOffset()).getFloatValue() / 360.0F);
            }
        }
    }

    /**
     * Scans the entries in order while holding the same lock that findAssignable uses, and returns
     * null when no entry matches.
     */
    public final ClassHandler getHandler(Class javaClass) {
        synchronized (this) {
            int size = this.items.size();

            for (int i = 0; i < size; ++i) {
                HandlerEntry entry = (HandlerEntry) this.items.get(i);
                // The first entry whose type equals the class or is a supertype of it wins, so
                // narrower entries must be registered before broader ones.
                if (entry.type.isAssignableFrom(javaClass)) {
                    return entry.handler;
                }
            }

            return null;
        }
    }

    /**
     * Lists the target classes reachable from "from" that fit "to". The result is empty when
     * nothing matches.
     */
    public final synchronized ArrayList findAssignable(Class from, Class to) {
        ArrayList holders = new ArrayList();
        // Short cut without scanning: for from Integer and to Number, the result is just [Number].
        if (to.isAssignableFrom(from)) {
            holders.add(to);
            return holders;
        } else {

            final Iterator iterator = this.items.iterator();
            while(iterator.hasNext()) {
                final Object o = iterator.next();
                ConversionEntry item = (ConversionEntry) o;
                boolean matches;
                if (item.fromClass.isAssignableFrom(from) && to.isAssignableFrom(item.toClass)) {
                    matches = true;
                } else {
                    matches = false;
                }

                // Each target class is added once even if several entries lead to it.
                if (matches && !holders.contains(item.toClass)) {
                    holders.add(item.toClass);
                }
            }

            return holders;
        }
    }

    @Override
    public final Object putEntry(EntryKey key, Object value, Object param) {
        AbstractMap.SimpleImmutableEntry entry = new AbstractMap.SimpleImmutableEntry(key, value);
        this.items.add(entry);
        return null;
    }

    @Override
    public final BaseKeyframeAnimation toIterator() {
        // The first keyframe decides the animation type for the whole list; an empty list throws
        // IndexOutOfBoundsException.
        return ((Keyframe) this.items.get(0)).isStatic() ? new PointKeyframeAnimation(this.items) : new PathKeyframeAnimation(this.items);
    }

    @Override
    public final List asList() {
        // Returns the backing list itself, so callers' changes alter this object.
        return this.items;
    }

    @Override
    public final String toString() {
        // Only type 13 prints the elements; every other type falls back to Object's class-and-hash
        // text.
        switch(this.type) {
            case 13:
                return this.items.toString();
            default:
                return super.toString();
        }
    }

    @Override
    public final boolean isSingleValue() {
        // True only for exactly one keyframe that is static. An empty list returns false without
        // reading any element.
        return this.items.size() == 1 && ((Keyframe) this.items.get(0)).isStatic();

    }

    /**
     * Builds type 10 from JSON. A null array gives an empty list.
     */
    public ValueList(JSONArray corpus) {
        this.type = 10;
        ArrayList priceList = new ArrayList();
        if (corpus != null) {
            for(int i = 0; i < corpus.length(); i++) {
                JSONObject data = corpus.optJSONObject(i);
                // Elements that are not JSON objects are skipped, so the result can be shorter
                // than the array.
                if (data != null) {
                    PricingPhase item = new PricingPhase(data);
                    priceList.add(item);
                }
            }
        }

        this.items = priceList;
    }
}

/*
 * Holds image loading options for Glide as a map from Option to value and acts as a cache Key.
 * Equality, hashing and the disk cache digest all come from that map. get falls back to each
 * option's default when it is absent.
 */
package options;

import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

public final class Options implements Key {
    private final SimpleArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    /**
     * The value was stored with this option's type by set, so the unchecked cast matches what
     * update expects.
     */
    private static <T> void updateEntry(Option<T> option, Object value, MessageDigest digest) {
        option.update((T) value, digest);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        // Each stored option writes its own value into the digest in map order; options left at
        // their default add nothing.
        for(int i = 0; i < this.values.size(); ++i) {
            Option<?> option = this.values.keyAt(i);
            Object value = this.values.valueAt(i);
            updateEntry(option, value, digest);
        }

    }

    public <T> T get(Option<T> option) {
        // containsKey separates a key mapped to null from a missing one, so a stored null is
        // returned rather than the default.
        return this.values.containsKey(option) ? (T) this.values.get(option) : option.getDefaultValue();
    }

    public void putAll(Options other) {
        this.values.putAll(other.values);
    }

    /**
     * A second set for the same option replaces its value; returns this so calls can be chained.
     */
    public <T> Options set(Option<T> option, T value) {
        this.values.put(option, value);
        return this;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof Options) {
            Options other = (Options)object;
            return this.values.equals(other.values);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{values=" + this.values + '}';
    }
}

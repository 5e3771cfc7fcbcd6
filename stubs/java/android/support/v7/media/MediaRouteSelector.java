/*
 * Stand-in for android.support.v7.media.MediaRouteSelector of the support
 * library mediarouter-v7 (not served by Maven Central): the control categories
 * a route must support to be of interest.
 */
package android.support.v7.media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike the support library class, this stub defines no equals or hashCode, so two selectors with
 * the same categories are not equal.
 */
public final class MediaRouteSelector {

    public static final MediaRouteSelector EMPTY = new MediaRouteSelector(new ArrayList<String>());

    private final List<String> mControlCategories;

    private MediaRouteSelector(List<String> controlCategories) {
        mControlCategories = Collections.unmodifiableList(controlCategories);
    }

    public List<String> getControlCategories() {
        return mControlCategories;
    }

    public boolean isEmpty() {
        return mControlCategories.isEmpty();
    }

    @Override
    public String toString() {
        return "MediaRouteSelector" + mControlCategories;
    }

    public static final class Builder {
        private final List<String> mControlCategories = new ArrayList<String>();

        public Builder addControlCategory(String category) {
            if (category == null) {
                throw new IllegalArgumentException("category must not be null");
            }
            if (!mControlCategories.contains(category)) {
                mControlCategories.add(category);
            }
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<String>(mControlCategories));
        }
    }
}

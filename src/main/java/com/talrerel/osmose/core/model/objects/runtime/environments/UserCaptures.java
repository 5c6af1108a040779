/*
 * Keeps a HashSet of UserCapture objects as the user-capture environment. The "first" capture is
 * whichever element the set's iterator returns first, which is not necessarily the first one
 * added. Emptiness and the main photo depend on that first element's photo to display, and
 * ordering compares only the first elements. merge writes updated data into existing captures with
 * the same id, and prepareForCreation resets ids and, when cloning, replaces every capture with a
 * copy that has new files.
 */
package com.talrerel.osmose.core.model.objects.runtime.environments;

import com.google.common.collect.Lists;
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture;
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.UserCapture;

import helpers.AnalyticsEvents;

import app.text.normalize.CommonUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class UserCaptures implements EnvironmentInterface<UserCaptures> {
    private final Set<UserCapture> captures;

    public UserCaptures() {
        captures = new HashSet();
    }

    /**
     * Advances the iterator index+1 times and returns the element reached; if the set has fewer
     * elements it returns the last one, and for an empty set it returns null. For example, index 0
     * runs the loop once and returns the iterator's first element.
     */
    private UserCapture get(int index) {
        if (captures.isEmpty()) {
            return null;
        }
        Iterator iterator = captures.iterator();
        UserCapture current = null;
        while (iterator.hasNext() && index >= 0) {
            current = (UserCapture) iterator.next();
            index--;
        }
        return current;
    }

    public void add(UserCapture capture) {
        add(Lists.newArrayList(capture));
    }

    public Set<UserCapture> all() {
        // Returns the live set itself, so changes made through it alter this environment directly.
        return captures;
    }

    @Override
    public void clear() {
        captures.clear();
    }

    @Override
    public int environmentHashCode() {
        return CommonUtils.combineHash(0, captures);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        return environmentEquals((UserCaptures) other);
    }

    public UserCapture first() {
        return get(0);
    }

    @Override
    public int hashCode() {
        return environmentHashCode();
    }

    @Override
    public boolean isEmpty() {
        // The set counts as empty when its first element has no photo to display, even if other
        // captures have one.
        return captures.isEmpty() || first().photoToDisplay() == null;
    }

    @Override
    public String mainPhoto() {
        if (isEmpty()) {
            return null;
        }
        String photoId = ((UserCapture) captures.iterator().next()).photoToDisplay();
        return photoId != null ? AnalyticsEvents.photoUrl(photoId) : null;
    }

    public void merge(Set<UserCapture> updatedCapture) {
        for (UserCapture updated : updatedCapture) {
            for (UserCapture current : captures) {
                // updated.copyIn(current) writes the updated data into the existing capture in
                // place; updated captures with no matching id are not added.
                if (current.id() == updated.id()) {
                    updated.copyIn(current);
                }
            }
        }
    }

    @Override
    public void prepareForCreation(boolean cloning) {
        removeAllIds();
        if (cloning) {
            // Clones are collected in a separate set and swapped in after the loop, because adding
            // to captures while iterating over it would break the iterator.
            Set<UserCapture> clones = new HashSet();
            Iterator<UserCapture> it = captures.iterator();
            while (it.hasNext()) {
                UserCapture clone = new UserCapture();
                ((UserCapture) it.next()).copyInWithNewFiles(clone);
                clones.add(clone);
            }
            captures.clear();
            captures.addAll(clones);
        }
    }

    @Override
    public void removeAllIds() {
        for (UserCapture capture : captures) {
            capture.setId(-1L);
            // The mask's id is reset along with the capture's.
            capture.mask().setId(-1L);
        }
    }

    public void add(Collection<UserCapture> capture) {
        captures.addAll(capture);
    }

    @Override
    public int compareTo(UserCaptures another) {
        // An empty set sorts before a non-empty one, and two empty sets compare as equal;
        // otherwise only the first elements are compared.
        int i = 1;
        if (captures.isEmpty()) {
            if (another.captures.isEmpty()) {
                i = 0;
            } else {
                i = -1;
            }
            return i;
        } else if (another.captures.isEmpty()) {
            return 1;
        } else {
            return ((UserCapture) captures.iterator().next()).compareTo((BaseCapture) another.captures.iterator().next());
        }
    }

    @Override
    public void copyIn(UserCaptures another) {
        // The target is cleared and then receives capture.copy() of each capture, in place of its
        // previous contents.
        another.clear();
        for (UserCapture capture : captures) {
            another.add(capture.copy());
        }
    }

    @Override
    public boolean environmentEquals(UserCaptures other) {
        return captures.equals(other.captures);
    }
}

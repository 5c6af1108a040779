/*
 * Base for home slides: keeps an id, a display position and an optionally attached photo, while
 * subclasses supply the slide type. Equality needs the same concrete class and the same id.
 * hashCode keeps only the low 32 bits of the id through the int cast.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.enums.home_slides.HomeSlideType;
import com.talrerel.osmose.core.model.interfaces.photos.PhotoableSingle;

import app.text.normalize.CommonUtils;

import java.io.Serializable;

public abstract class HomeSlide implements Serializable, Comparable<HomeSlide>, PhotoableSingle {
    private final long id;
    private final long position;
    private Photo photo;

    public HomeSlide(long id, long position) {
        this.id = id;
        this.position = position;
    }

    @Override public boolean equals(Object object) {
        return object != null && object.getClass() == this.getClass() && ((HomeSlide)object).id() == this.id();
    }

    @Override public int hashCode() {
        return (int)this.id();
    }

    public long id() {
        return this.id;
    }

    @Override public Photo photo() {
        return this.photo;
    }

    @Override public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public abstract HomeSlideType getType();

    /**
     * The id, then the type ordinal, detect identity. Once they differ, position decides, and the
     * id or type result is used only when positions match. Example: ids 5 and 3 at positions 1 and
     * 2 give a negative result, placing slide 5 first.
     */
    @Override public int compareTo(HomeSlide o) {
        int r = CommonUtils.compareNullable(this.id, o.id);

        if (r == 0) {
            r = CommonUtils.compareNullable(this.getType().ordinal(), o.getType().ordinal());
        }

        if (r != 0) {
            int r2 = CommonUtils.compareNullable(this.position, o.position);
            if (r2 != 0) return r2;
        }

        return r;
    }
}

/*
 * Home slide of type TREND that carries a name and a list of photo points of information. Id and
 * position go to HomeSlide, the list is kept and returned as passed in, and its file info pairs
 * "trend" with the id.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.enums.home_slides.HomeSlideType;

import app.text.normalize.Pair;

import java.util.List;

public class Trend extends HomeSlide {
    private final List<PhotoPointOfInformation> trendPois;
    private final String name;

    public Trend(final long id, final long position, final List<PhotoPointOfInformation> trendPois, final String name) {
        super(id, position);
        this.trendPois = trendPois;
        this.name = name;
    }

    public String name() {
        return name;
    }

    public List<PhotoPointOfInformation> getPois() {
        return trendPois;
    }

    @Override
    public HomeSlideType getType() {
        return HomeSlideType.TREND;
    }

    @Override
    public Pair<String, Long> getFileableInfo() {
        return new Pair<>("trend", id());
    }
}

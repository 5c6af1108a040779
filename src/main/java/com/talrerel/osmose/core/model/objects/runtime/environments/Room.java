/*
 * Wraps a single Configuration that the room owns for its whole lifetime, and treats the room as
 * present only when that configuration can be displayed. Visibility and id matching also require
 * the configuration's instance id to be positive. The main photo is the first furniture photo,
 * resolved to a path or URL. Setting and copying write data into the held configuration instead of
 * replacing it.
 */
package com.talrerel.osmose.core.model.objects.runtime.environments;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Photo;

import app.text.normalize.CommonUtils;

import java.util.List;

public class Room implements EnvironmentInterface<Room> {
    private final Configuration configuration;

    public Room() {
        configuration = new Configuration();
    }

    @Override
    public void clear() {
        configuration.clearAll();
    }

    public Configuration configuration() {
        return configuration;
    }

    public Configuration configurationIfMatch(long configurationId) {
        return matches(configurationId) ? configuration : null;
    }

    @Override
    public int environmentHashCode() {
        // An empty room always hashes to 0, whatever its configuration holds.
        return isEmpty() ? 0 : CommonUtils.combineHash(CommonUtils.combineHash(0, configuration), configuration);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        return environmentEquals((Room) other);
    }

    @Override
    public int hashCode() {
        return environmentHashCode();
    }

    @Override
    public boolean isEmpty() {
        return !configuration.canBeDisplayed();
    }

    public boolean isVisible() {
        // For example, a displayable configuration with instance id 0 is not empty but is not
        // visible, so matches(0) is false.
        return !isEmpty() && configuration.instanceId() > 0;
    }

    @Override
    public String mainPhoto() {
        if (configuration.canBeDisplayed()) {
            List<Photo> photos = configuration.furniture().photos();
            // Only the first furniture photo is used; a displayable configuration with no photos
            // yields null.
            if (!photos.isEmpty()) {
                return Model.files().filePathOrUrl(((Photo) photos.get(0)).asDocument());
            }
        }
        return null;
    }

    public boolean matches(long configurationId) {
        return isVisible() && configuration.instanceId() == configurationId;
    }

    @Override
    public void prepareForCreation(boolean cloning) {
        // The cloning flag makes no difference here: only the configuration id is reset to -1.
        removeAllIds();
    }

    @Override
    public void removeAllIds() {
        configuration.setId(-1L);
    }

    public void setConfiguration(Configuration newConfiguration) {
        // Copies into the existing configuration object, so references obtained earlier from
        // configuration() see the new data.
        newConfiguration.copyIn(configuration);
    }

    @Override
    public int compareTo(Room another) {
        return CommonUtils.compareNullable(configuration, another.configuration);
    }

    @Override
    public void copyIn(Room another) {
        configuration.copyIn(another.configuration);
    }

    @Override
    public boolean environmentEquals(Room other) {
        if (CommonUtils.equalsNullable(configuration, other.configuration)) {
            return true;
        }
        return false;
    }
}

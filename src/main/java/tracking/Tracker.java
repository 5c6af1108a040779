/*
 * Four tracker accessors: engines, configuration, status and trackable.
 */
package tracking;

import app.home.contract.ConfigurationController;

public interface Tracker
{
	ArEngines getEngines();
	ConfigurationController getConfig();
	TrackingStatus getStatus();
	Trackable getTrackable();
}

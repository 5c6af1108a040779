package settings;

import service.SettingsService;

/** The settings service app.di.ServiceRegistry builds once and hands out. */
public class SettingsStore implements SettingsService {
}

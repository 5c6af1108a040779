package service;

/** The engine's settings service (settings.SettingsStore), one shared instance (app.di.ServiceRegistry). */
public interface SettingsService {
}

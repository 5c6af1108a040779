package service;

/** The engine's configuration service (config.ConfigStore), one shared instance (app.di.ServiceRegistry). */
public interface ConfigService {
}

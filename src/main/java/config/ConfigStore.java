package config;

import service.ConfigService;

/** The configuration service app.di.ServiceRegistry builds once and hands out. */
public class ConfigStore implements ConfigService {
}

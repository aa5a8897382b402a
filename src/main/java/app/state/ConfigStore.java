/*
 * Holds the latest product config in one shared instance. It stays null until
 * DataManager.requestByIds stores a reply, and each store replaces the last one.
 */
package app.state;

import app.model.ProductConfigResponse;

/** The product config the game server last sent. */
public class ConfigStore {

    private static final ConfigStore instance = new ConfigStore();

    private ProductConfigResponse.ConfigHolder config;

    public static ConfigStore getInstance() {
        return instance;
    }

    public ProductConfigResponse.ConfigHolder getConfig() {
        return config;
    }

    public void setConfig(ProductConfigResponse.ConfigHolder config) {
        this.config = config;
    }
}

// Stand-in for bizsocket (bizsocket.core), which no registry serves: only what this app uses.
package bizsocket.core;

/**
 * Where a biz socket connects and how often it sends a heartbeat. Subclasses add their settings
 * through a Builder subclass that overrides createEmptyConfiguration.
 */
public class Configuration {
    private String host;
    private int port;
    private int heartbeat = 10;

    protected Configuration() {
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /** Seconds between heartbeats. */
    public int getHeartbeat() {
        return heartbeat;
    }

    public static class Builder {
        protected Configuration configuration;

        public Builder() {
            createEmptyConfiguration();
        }

        protected void createEmptyConfiguration() {
            configuration = new Configuration();
        }

        public Builder host(String host) {
            configuration.host = host;
            return this;
        }

        public Builder port(int port) {
            configuration.port = port;
            return this;
        }

        public Builder heartbeat(int seconds) {
            configuration.heartbeat = seconds;
            return this;
        }

        public Configuration build() {
            return configuration;
        }
    }
}

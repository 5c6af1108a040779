package app.configuration;

/**
 * The record of one session of the dimension tool: what its dimensions were measured from and
 * which were shown. A session ends (is disposed) when the next one starts.
 */
public interface AnalyticsEvents {

    void dispose();
}

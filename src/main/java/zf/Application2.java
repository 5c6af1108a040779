package zf;

/**
 * The settings object the engine module holds (MiscUtils.getSettings() hands it out); its callers
 * are still excluded, so it has no members yet.
 */
public interface Application2 {
}

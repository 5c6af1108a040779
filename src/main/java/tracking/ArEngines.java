package tracking;

/**
 * The supported AR tracking engines.
 */
public interface ArEngines {
	/**
	 * Values name the engines only; nothing shown maps them to an implementation.
	 */
	static enum EngineType {
		VUFORIA_ENGINE,
		METAIO_ENGINE,
		WIKITUDE_ENGINE,
		ARKIT_ENGINE,
		ARCORE_ENGINE,
		BRIDGE_ENGINE
	}
}

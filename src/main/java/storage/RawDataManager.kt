package storage

/**
 * The raw catalogue data the sync loads ("TempRawData", the "structures"), held by name until the
 * back office's mode drops it.
 */
class RawDataManager : BaseDataManager()

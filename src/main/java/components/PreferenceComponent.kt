package components

import storage.PreferenceStore

/** The app's preference store as a component of [ComponentKeys] ([ComponentKeys.Key.PREFERENCES]). */
class PreferenceComponent(store: PreferenceStore) : PreferenceStore by store

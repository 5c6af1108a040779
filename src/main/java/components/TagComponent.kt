package components

import storage.TagStore

/** The app's tag store as a component of [ComponentKeys] ([ComponentKeys.Key.TAGS]). */
class TagComponent(store: TagStore) : TagStore by store

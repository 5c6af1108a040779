package app.net.client

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

// Property delegate backed by a single stored value.
class ValueDelegate(var value: Any?) : ReadWriteProperty<Any, Any?> {
    /**
     * thisRef and property are ignored, so every property using this instance shares one value.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>): Any? = value
    override fun setValue(thisRef: Any, property: KProperty<*>, value: Any?) { this.value = value }
}

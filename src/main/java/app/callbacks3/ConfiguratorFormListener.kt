package app.callbacks3

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult

interface ConfiguratorFormListener {
    fun onConfigurationSaved(configuration: Configuration?)

    /**
     * May return null when no form result can be built.
     */
    fun buildSenderFormResult(): SenderFormResult?

    fun onSenderFormClosed()

    /** Reloads what the form shows, after a change of the configuration. */
    fun refresh()

    /** Shows the datasheet of configuration. */
    fun showDatasheet(configuration: Configuration)
}

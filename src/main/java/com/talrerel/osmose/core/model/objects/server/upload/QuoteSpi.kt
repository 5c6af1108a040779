package com.talrerel.osmose.core.model.objects.server.upload

import com.talrerel.osmose.core.model.enums.cart.SenderFormField
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import java.io.File

/**
 * The project an SPI back office creates from a quote: the session token, the sender form's
 * values, and each project with its photo and its configurations (reference, name, quantity,
 * prices).
 */
class QuoteSpi private constructor(
    private val token: String,
    private val form: Map<String, Any?>,
    private val projects: List<Map<String, Any?>>
) {
    /** The quote as maps, lists, texts and numbers, ready to be written as JSON. */
    fun toSimpleMap(): Map<String, Any?> = linkedMapOf("token" to token, "form" to form, "projects" to projects)

    companion object {
        /**
         * The quote of every view of [projects], grouped by project; each project's photo file goes
         * through [photoEncoder].
         */
        @JvmStatic
        fun fullConfiguration(
            projects: List<ProjectRecapView>,
            formResult: SenderFormResult,
            token: String,
            photoEncoder: (File) -> String
        ): QuoteSpi {
            val form = SenderFormField.values().associate { field ->
                field.name to (if (field.isNumeric) formResult.numericValueOf(field) else formResult.stringValueOf(field))
            }
            val grouped = projects.groupBy { it.project() }.map { (project, views) ->
                linkedMapOf(
                    "name" to project.name(),
                    "photo" to project.photo()?.let { photoEncoder(File(it)) },
                    "configurations" to views.map { view ->
                        linkedMapOf(
                            "reference" to view.configuration.reference(),
                            "name" to view.configuration.name(),
                            "quantity" to view.quantity,
                            "unitPrice" to view.totalPrice(false),
                            "totalPrice" to view.totalPrice(),
                            "ecotax" to view.totalEcotax()
                        )
                    }
                )
            }
            return QuoteSpi(token, form, grouped)
        }
    }
}

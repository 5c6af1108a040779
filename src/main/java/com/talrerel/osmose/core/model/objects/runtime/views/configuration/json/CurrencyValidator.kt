/*
 * Remembers the currency of the catalog behind each validated configuration, so that prices of
 * several configurations are not combined across currencies: the first call stores the currency
 * and later calls must match it, unless allowDuplicates is set, in which case each call replaces
 * it.
 */
package com.talrerel.osmose.core.model.objects.runtime.views.configuration.json

import com.talrerel.osmose.core.model.objects.runtime.Configuration

/**
 * Helper used to prevent currencies conflict between validated configurations
 */
internal class CurrencyValidator(private val allowDuplicates: Boolean = false) {
    private var currency: String? = null

    fun lastCurrency(): String {
        return currency.orEmpty()
    }

    fun validateCurrency(configuration: Configuration): String {
        // A catalog without a currency gives an empty string, which is then stored and compared
        // like any other value.
        val currency = configuration.requireCatalog().safeCurrency().orEmpty()

        if (this.currency != null && !allowDuplicates) {

            require(this.currency == currency) {
                "Cannot compute price for products with difference currency (${this.currency} and $currency)"
            }
        } else {
            this.currency = currency
        }
        return currency
    }
}

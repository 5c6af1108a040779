package l7

/**
 * Marks the application object that provides the quote generation the senders rely on (the Ecolix
 * summary, the WIN cart export): SenderQuote checks that AppController is one before sending.
 */
interface QuoteFactory

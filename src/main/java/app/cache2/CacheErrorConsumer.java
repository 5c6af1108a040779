/*
 * RxJava consumer whose kind picks one of four reactions of the cache service to a stream result.
 * Kind 0 reports an error directly. Kind 1 and the default classify it through RetryErrorHandler
 * and report it unless it is silenced. Kind 2 reacts to a Boolean success value. The value's type
 * must match the kind, since each branch casts it.
 */
package app.cache2;

import com.talrerel.osmose.android.services.CacheService;

import app.download.RetryErrorHandler;
import app.text.normalize.Pair;

public final class CacheErrorConsumer implements io.reactivex.functions.Consumer {

    // Selects which of the service callbacks this consumer performs.
    public final int kind;

    public final CacheService service;

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0:
                {
                    Throwable error = (Throwable) value;
                    CacheService.reportError(service, error, true);
                    return;
                }
            case 1:
                {
                    Throwable error = (Throwable) value;
                    RetryErrorHandler.ErrorClassifier classifier = RetryErrorHandler.ErrorClassifier;
                    // The classifier returns a pair of action and throwable, and the throwable
                    // reported is the pair's second element, which may differ from the input
                    // error. This branch passes false as the second argument, the default branch
                    // passes true, and both pass -1.
                    Pair<RetryErrorHandler.ErrorAction, Throwable> action = classifier.classify(error, false, -1);
                    if (action.first != RetryErrorHandler.ErrorAction.SILENCE) {
                        Object throwable = action.second;
                        CacheService.reportFailure(service, (Throwable) throwable);
                    }
                    return;
                }
            case 2:
                {
                    Boolean success = (Boolean) value;
                    // A false result does nothing; only true triggers the service's success
                    // handling.
                    if (success) {
                        CacheService.handleSuccess(service);
                    }
                    return;
                }
            default:
                {
                    Throwable error = (Throwable) value;
                    RetryErrorHandler.ErrorClassifier classifier = RetryErrorHandler.ErrorClassifier;
                    Pair<RetryErrorHandler.ErrorAction, Throwable> action = classifier.classify(error, true, -1);
                    if (action.first != RetryErrorHandler.ErrorAction.SILENCE) {
                        Object throwable = action.second;
                        CacheService.reportFailure(service, (Throwable) throwable);
                    }
                    return;
                }
        }
    }

    public CacheErrorConsumer(CacheService service, int kind) {
        this.kind = kind;
        this.service = service;
    }
}

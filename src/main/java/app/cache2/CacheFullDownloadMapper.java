/*
 * RxJava mapper that chains the optional full download after an earlier step. Kind 0 receives that
 * step's success flag and, when it is true, reads the stored FULL_DOWNLOAD preference and feeds it
 * into a kind 1 instance. Kind 1 runs the download when the flag is set and AppConfig does not
 * skip it. The resulting Single is FALSE only when the earlier step failed; otherwise it is TRUE,
 * whether the download ran, was skipped or failed.
 */
package app.cache2;

import com.talrerel.osmose.android.api.ServiceProvider;
import com.talrerel.osmose.android.services.CacheService;

import config.AppConfig;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import items.ApiItemMapper;

import java.util.Objects;

import app.preferences.AppPreferences;

import catalog.ui.ApiResponseMapper;

public final class CacheFullDownloadMapper implements io.reactivex.functions.Function {

    // 0 checks the pending full download flag, anything else runs the full download.
    public final int kind;

    public final CacheService service;

    @Override
    public final Object apply(Object value) {
        switch (kind) {
            case 0:
                {
                    Boolean success = (Boolean) value;
                    Single single;
                    if (success) {
                        Single fullDownload = Single.just(AppPreferences.INSTANCE.getBoolean(service, "FULL_DOWNLOAD"));
                        single = fullDownload.flatMap(new CacheFullDownloadMapper(service, 1));
                    } else {
                        single = Single.just(Boolean.FALSE);
                    }
                    return single;
                }
            default:
                {
                    Boolean fullDownload = (Boolean) value;
                    Single single;
                    if (fullDownload && !AppConfig.skipFullDownload) {
                        // The flag is cleared before the download starts, so after a failed
                        // download the stored flag stays false.
                        AppPreferences.INSTANCE.putBoolean(service, "FULL_DOWNLOAD", false);
                        CacheService.fullDownloadStarted(service);
                        Single request = ServiceProvider.serviceFor(ServiceProvider.ServiceMode.DIRECT);
                        Single responses = request.flatMap(ApiResponseMapper.JSONS);
                        Single items = responses.map(ApiItemMapper.INSTANCE);
                        Completable completable = Completable.fromSingle(items).subscribeOn(Schedulers.io());
                        // Any error from the request, the JSON mapping or the item mapping is
                        // swallowed here, so the chain completes and the Single below emits TRUE;
                        // a network failure, for example, still yields TRUE.
                        Completable completableIgnoringErrors = completable.onErrorComplete(io.reactivex.internal.functions.Functions.alwaysTrue());
                        Boolean completionValue = Boolean.TRUE;
                        Objects.requireNonNull(completionValue, "completionValue is null");
                        single = completableIgnoringErrors.toSingleDefault(completionValue);
                    } else {
                        single = Single.just(Boolean.TRUE);
                    }
                    return single;
                }
        }
    }

    public CacheFullDownloadMapper(CacheService service, int kind) {
        this.kind = kind;
        this.service = service;
    }
}

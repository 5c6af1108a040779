package app.cache2;

import com.talrerel.osmose.android.api.ServiceProvider;
import com.talrerel.osmose.android.services.CacheService;

import config.AppConfig;

import items.ApiItemMapper;

import java.util.Objects;

import app.preferences.AppPreferences;

import catalog.ui.ApiResponseMapper;

/**
 * Kind 0 builds the chain and wraps the kind 1 mapper, so the flag check always runs before any
 * full download.
 */
public final class CacheFullDownloadMapper implements bj.n_2 {

    // 0 checks the pending full download flag, anything else runs the full download.
    public final int kind;

    public final CacheService service;

    @Override
    public final Object apply(Object value) {
        switch (kind) {
            case 0:
                {
                    Boolean success = (Boolean) value;
                    yi.a0_2 single;
                    if (success) {
                        yi.a0_2 fullDownload = yi.a0_2.h(AppPreferences.INSTANCE.getBoolean(service, "FULL_DOWNLOAD"));
                        single = new mj.g_2<>(fullDownload, new CacheFullDownloadMapper(service, 1));
                    } else {
                        // Without a prior success no full download is tried and the result is
                        // FALSE.
                        single = yi.a0_2.h(Boolean.FALSE);
                    }
                    return single;
                }
            default:
                {
                    Boolean fullDownload = (Boolean) value;
                    yi.a0_2 single;
                    // Skipped when the config switch is set; the result is then TRUE as if the
                    // download ran.
                    if (fullDownload && !AppConfig.skipFullDownload) {
                        // The flag is cleared before the request starts, so a failed download is
                        // not retried on the next pass.
                        AppPreferences.INSTANCE.putBoolean(service, "FULL_DOWNLOAD", false);
                        yi.a0_2 request = ServiceProvider.load(ServiceProvider.Mode.DIRECT);
                        mj.g_2 responses = new mj.g_2<>(request, ApiResponseMapper.INSTANCE);
                        mj.j_2 items = new mj.j_2<>(responses, ApiItemMapper.INSTANCE);
                        yi.b_2 completable = new hj.e_2<>(items).k(xj.a_2.b);
                        // Errors are handed to the given handler here, so the chain still
                        // completes with TRUE below.
                        hj.g_2 completableIgnoringErrors = new hj.g_2(completable, androidx.constraintlayout.core.state.b_2.K);
                        Boolean completionValue = Boolean.TRUE;
                        Objects.requireNonNull(completionValue, "completionValue is null");
                        single = new hj.k_2<>(completableIgnoringErrors, null, completionValue);
                    } else {
                        single = yi.a0_2.h(Boolean.TRUE);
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

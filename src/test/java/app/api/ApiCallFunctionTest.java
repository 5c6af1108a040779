/*
 * Runs ApiCallFunction against a stub back-office server that is started before each test and
 * stopped after it. The service's base URL points at that server through a system property, and
 * the token is cleared, so the call must log in before it asks its endpoint.
 */
package app.api;

import static org.junit.Assert.assertEquals;

import app.preferences.AppPreferences;
import catalog.ui.ApiResponseMapper;
import com.talrerel.osmose.android.api.ServiceProvider;
import com.talrerel.osmose.core.model.enums.api.APIEndpoint;
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall;
import database.records.ParameterMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.reactivestreams.Publisher;
import org.robolectric.RobolectricTestRunner;
import stubs.backoffice.BackOfficeServer;

@RunWith(RobolectricTestRunner.class)
public class ApiCallFunctionTest {

    private BackOfficeServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackOfficeServer(BackOfficeServer.defaultDataDir());
        server.start();
        System.setProperty(ServiceProvider.BASE_URL_PROPERTY, server.baseUrl());
        // With no token, the first call has to go through the log-in with the stored credentials.
        ServiceProvider.setToken(null);
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps later tests from reaching the stopped server.
        System.clearProperty(ServiceProvider.BASE_URL_PROPERTY);
    }

    /**
     * After a restart there is no token yet: the first call logs in with the stored credentials,
     * then goes to the server with the token and maps its answer.
     */
    @Test
    public void aCallLogsInWithTheStoredCredentialsAndMapsTheAnswer() {
        AppPreferences.INSTANCE.saveCredentials("demo", "demo123");
        ApiCall call = APIEndpoint.VERSION.directCall(null);

        // The DIRECT service feeds ApiCallFunction, whose publisher of answer maps is turned into
        // a ParameterMap; blockingFirst waits for the first answer.
        ParameterMap answer = ServiceProvider.serviceFor(ServiceProvider.ServiceMode.DIRECT)
                .flatMapPublisher(service -> (Publisher<Map<String, Object>>) new ApiCallFunction(call, 1).apply(service))
                .map(ApiResponseMapper.INSTANCE::apply)
                .blockingFirst();

        // The version settings of endpoints/version.json.
        assertEquals(Long.valueOf(6), answer.getLong("version"));
    }
}

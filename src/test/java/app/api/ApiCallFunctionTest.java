package app.api;

import static org.junit.Assert.assertEquals;

import catalog.ui.ApiResponseMapper;
import com.sun.net.httpserver.HttpServer;
import com.talrerel.osmose.android.api.ServiceProvider;
import com.talrerel.osmose.core.model.enums.api.APIEndpoint;
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall;
import database.records.ParameterMap;
import io.reactivex.Flowable;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.reactivestreams.Publisher;

public class ApiCallFunctionTest {

    /** A direct GET call goes through the Retrofit service to the server and maps its answer. */
    @Test
    public void directCallFetchesAndMapsTheAnswer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/version/current.json", exchange -> {
            byte[] body = ("{\"version\": 42, \"application\": \""
                    + exchange.getRequestURI().getQuery() + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(ServiceProvider.BASE_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/api");
        ServiceProvider.setToken("session");
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("application", "sofa");
            ApiCall call = APIEndpoint.VERSION.directCall(params);

            ParameterMap answer = ServiceProvider.serviceFor(ServiceProvider.ServiceMode.DIRECT)
                    .flatMapPublisher(service -> (Publisher<Map<String, Object>>) new ApiCallFunction(call, 1).apply(service))
                    .map(ApiResponseMapper.INSTANCE::apply)
                    .blockingFirst();

            assertEquals(Long.valueOf(42), answer.getLong("version"));
            assertEquals("application=sofa", answer.getString("application"));
        } finally {
            System.clearProperty(ServiceProvider.BASE_URL_PROPERTY);
            ServiceProvider.setToken(null);
            server.stop(0);
        }
    }
}

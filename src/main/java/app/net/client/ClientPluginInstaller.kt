/*
 * Registers one request interceptor at the Transform stage and two response interceptors at the
 * receive pipeline's Before stage, each given a null argument.
 */
package app.net.client

import request.RequestPipelineStages
import response.ReceivePipelineStages
import transform.ClientResponseInterceptor
import transform.RequestInterceptor
import transform.ResponseInterceptor

// Installs the default body interceptors on the client's pipelines.
internal object ClientPluginInstaller : (ApiClient) -> Unit {
    override fun invoke(client: ApiClient) {
        client.requestPipeline.intercept(RequestPipelineStages.Transform, RequestInterceptor(null))
        // Both of these use the Before stage, so their relative order comes only from the order of
        // these two calls.
        client.receivePipeline.intercept(ReceivePipelineStages.Before, ClientResponseInterceptor(client, null))
        client.receivePipeline.intercept(ReceivePipelineStages.Before, ResponseInterceptor(null))
    }
}

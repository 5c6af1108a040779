/*
 * Casts the pipeline subject to HttpClientCall, failing with a message that names the value and
 * its class. It runs the client's responsePipeline on that call and its response, then proceeds
 * the outer pipeline with the resulting response's call.
 */
package app.net.client

import calls.HttpClientCall
import pipeline.PipelineContext
import response.HttpResponse

internal suspend fun ApiClient.processResponse(context: PipelineContext, call: Any?) {
    val clientCall = call as? HttpClientCall
        ?: error("Error: HttpClientCall expected, but found $call(${call!!::class}).")

    val bodyContent = clientCall.response

    val responseContext = responsePipeline.execute(
        clientCall,
        bodyContent
    )

    val response = (responseContext as HttpResponse).call

    context.proceedWith(response)
}

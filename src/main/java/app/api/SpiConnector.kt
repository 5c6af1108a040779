package app.api

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import app.controller.AppController
import http.HttpClients as HttpClientProvider
import database.records.ParameterMap as MapParser
import quotes.Quote
import utils.ResourceStrings
import com.talrerel.osmose.android.api.ServiceProvider
import com.talrerel.osmose.android.api.SpiAuthentication
import com.talrerel.osmose.android.api.SpiService
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.enums.cart.SenderFormField
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.osmose.core.model.objects.server.upload.QuoteSpi
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object SpiConnector {
  data class SessionInfo(val sessionToken: String, val serviceUrl: String)

  /**
   * Create a new authentication token for SPI API.
   *
   * @param context needed to have access to valid values for the token from resources.
   *
   * @return a Base64 string.
   */
  private fun createAuthToken(context: Context): String {
    // Create a timestamp date format
    val timestampDateFormat =
      SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)

    // Then create a new timestamp string
    val timestamp = timestampDateFormat.format(Date())

    // Get authentication values for SPI
    val login = ResourceStrings.getString(context, R.string.spi_login)
    val password = ResourceStrings.getString(context, R.string.spi_password)
    val vectorBase64 = ResourceStrings.getString(context, R.string.spi_iv)
    val secretBase64 = ResourceStrings.getString(context, R.string.spi_api_key)

    /**
     * The decoded key length picks the AES variant (16, 24 or 32 bytes); any other length makes
     * init throw.
     */
    val secret =
      SecretKeySpec(Base64.decode(secretBase64, Base64.DEFAULT), "AES")
    /**
     * CBC with a fixed IV from resources means the same timestamp, login and password always
     * encrypt to the same token; only the second-resolution timestamp makes tokens differ.
     */
    @Suppress("GetInstance")
    val encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
    encryptCipher.init(
      Cipher.ENCRYPT_MODE, secret, IvParameterSpec(
        Base64.decode(vectorBase64, Base64.DEFAULT)
      )
    )
    /**
     * The trailing '|' is part of the plaintext layout; with a 16-byte key block, PKCS5 padding
     * always adds 1 to 16 bytes, so the ciphertext is a whole number of blocks.
     */
    val message = "$timestamp|$login|$password|".toByteArray()
    val token = encryptCipher.doFinal(message)
    val base64Message = Base64.encodeToString(token, Base64.NO_WRAP)

    /**
     * Standard Base64 '+', '/' and '=' are swapped for '-', '_' and ',' so the token can sit in a
     * query string, as the openProject URL below does. Base64.NO_WRAP keeps the token on a single
     * line with no line breaks.
     */
    return base64Message.replace('+', '-').replace('/', '_').replace('=', ',')
  }

  /** Communicate with the server to have the final information. */
  @Suppress("TooGenericExceptionCaught", "LongMethod")
  suspend fun sendProject(
    context: Context,
    projects: List<ProjectRecapView>,
    formResult: SenderFormResult
  ): String {
    // Authentication runs fresh on every send; the session token is never reused between calls.
    val (sessionToken, serviceUrl) =
      withContext(Dispatchers.IO) {
        // Create an authentication body to send to server
        val authenticationBody =
          """
                    {
                      "authToken": "${createAuthToken(context)}",
                      "authClientID": ${ResourceStrings.getString(context, R.string.spi_client_id)}
                    }
                """.trimIndent()

        // Retrieve the authentication service
        val spiAuthentication =
          ServiceProvider.spiAuthentication ?: Retrofit.Builder().run {
            // This service is cached in ServiceProvider once built, so a later change to
            // spi_base_url has no effect until the cache is cleared.
            baseUrl(
              ResourceStrings.getString(
                context, R.string.spi_base_url
              ) + "RESTWS/"
            )
            addConverterFactory(GsonConverterFactory.create())
            addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            build()
          }.create(SpiAuthentication::class.java).also {
            ServiceProvider.spiAuthentication = it
          }

        // Launch the network request
        val response =
          MapParser(
            spiAuthentication.authentication(
              authenticationBody.toRequestBody("application/json".toMediaTypeOrNull())
            ),
            true
          )

        // Check if there is an error
        if (response.getBoolean("success")) {
          // Retrieve the data and errors as maps
          val data = MapParser(response.getMap("data"), false)
          // Retrieving connection's token
          val sessionToken =
            data.getString("token")
              ?: throw IllegalArgumentException("Spi session token cannot be null")

          // Retrieve the url used for the rest of API calls
          val serviceUrl =
            data.getString("wsUrlRest")
              ?: throw IllegalArgumentException("Spi service url cannot be null")
          SessionInfo(sessionToken, serviceUrl)
        } else {
          // Get the error message
          val message = response.getString("message") ?: "No error message"

          // Get the error code as string
          val code = response.getLong("errorCode")?.toString() ?: "No error code"

          // A failed login surfaces as IllegalArgumentException with the server message and code,
          // or placeholders when either is absent.
          throw IllegalArgumentException(
            "Spi authentication failed. Error message: \"$message\", error code: \"$code\""
          )
        }
      }

    // Set the project name
    formResult.stringValueOf(SenderFormField.PROJECT_NAME)?.let { projectName ->
      projects.forEach { projectRecapView -> projectRecapView.project().name = projectName }
    }

    // Check the application type
    val appType = AppController.getAppImplementation().getQuoteStyle()

    // Only SPI_PROJECT catalogs can upload; every other implementation ends in
    // IllegalStateException after authentication has already succeeded.
    return when (appType) {
      Quote.Style.SPI_PROJECT -> {
        // Create data to send from the projects and client information
        val uploadBody =
          QuoteSpi.fullConfiguration(
              projects,
              formResult,
              sessionToken,
              PhotoBase64Encoder
            )
            .toSimpleMap()

        // Session creation above already ran on IO; this second switch covers the project upload,
        // so the whole call may be made from the main thread.
        withContext(Dispatchers.IO) {
          // Retrieve the service for a given base url
          val cachedServices = ServiceProvider.spiServices

          // Check if the selected url is different
          if (cachedServices?.first != serviceUrl) {
            // Invalidate service
            ServiceProvider.spiServices = null
          }

          // The cached service is keyed by its base URL, so a session that returns a different
          // wsUrlRest rebuilds Retrofit instead of posting to the old host.
          val spiService =
            // Create the new retrofit service if needed
            (ServiceProvider.spiServices ?: Pair(
                serviceUrl,
                Retrofit.Builder()
                  .run {
                    // Retrofit rejects a base URL whose path does not end in '/', so one is
                    // appended when missing.
                    baseUrl(if (serviceUrl.endsWith("/")) serviceUrl else serviceUrl + "/")
                    client(HttpClientProvider.okHttpClient)
                    addConverterFactory(GsonConverterFactory.create())
                    addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    build()
                  }
                  .create(SpiService::class.java)
              ).also { ServiceProvider.spiServices = it })
              .second

          // Create the successful response
          val response =
            MapParser(spiService.createProject(uploadBody), true)

          if (response.getBoolean("success")) {
            // The returned link carries a newly built auth token rather than the session token, so
            // the server checks it on its own.
            val projectId =
              response.getString("projectID")
                ?: throw IllegalArgumentException(
                  "Spi project id cannot be null"
                )

            (ResourceStrings.getString(context, R.string.spi_base_url) +
              "?mode=openProject&authClientId=" +
              ResourceStrings.getString(context, R.string.spi_client_id) +
              "&authToken=" +
              createAuthToken(context) +
              "&projectID=" +
              projectId)
          } else {
            // Get the error message
            val message = response.getString("message") ?: "No error message"

            // Get the error code as string
            val code = response.getLong("errorCode")?.toString() ?: "No error code"

            // Creation errors use the same message format as authentication errors, differing only
            // in their prefix.
            throw IllegalArgumentException(
              "Spi project creation failed. Error message: \"$message\", error code: \"$code\""
            )
          }
        }
      }
      else -> // If the isn't support, just throw an exception
        throw IllegalStateException("Cannot generate a quote for $appType")
    }
  }

  /**
   * A [PhotoBase64Encoder] takes an image file in and returns its content in Base64 format.
   */
  object PhotoBase64Encoder : (File) -> String {
    /**
     * decodeFile returns null for an unreadable or non-image file, which makes compress throw a
     * NullPointerException here.
     */
    override fun invoke(photoFile: File): String {
      // Open the file as bitmap
      val bitmap = BitmapFactory.decodeFile(photoFile.absolutePath)

      // Convert the loaded image as bitmap to a byte array
      return ByteArrayOutputStream().use { stream ->
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        // NO_WRAP keeps the image as one line, like the auth token above.
        Base64.encodeToString(
          stream.toByteArray(), Base64.NO_WRAP
        )
      }
    }
  }
}

package data

import app.preferences.AppPreferences
import com.talrerel.osmose.android.api.ServiceProvider
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import com.talrerel.osmose.core.model.objects.server.ExternalServer
import com.talrerel.osmose.core.model.objects.server.UserInfo

/**
 * The signed-in account, as the quote connectors need it: its login, the back office's session
 * token, and the user's info (store, site, external server) that [loadUserInfo] reads.
 */
object AccountInfo {

    /** The user's info read by the last [loadUserInfo], null before it. */
    var userInfo: UserInfo? = null
        private set

    fun login(): String? = AppPreferences.getUsername()

    fun token(): String? = ServiceProvider.token

    /** The quote connector's server (Ecolix, WIN's FTP) of the user's info, read first if need be. */
    fun externalServer(): ExternalServer? = loadedUserInfo()?.externalServer

    /** The user's store code, read first if need be. */
    fun storeCode(): String? = loadedUserInfo()?.storeCode

    /** The session token the user's info was read under: a later login reads it again. */
    private var userInfoToken: String? = null

    private fun loadedUserInfo(): UserInfo? = userInfo?.takeIf { userInfoToken == token() } ?: run {
        loadUserInfo()
        userInfo
    }

    /** Reads the user's info from the back office's user info endpoint; blocks until it answers. */
    fun loadUserInfo() {
        val call = APIEndpoint.USER_INFOS.directCall(null)
        val answer: Map<String, Any?> = ServiceProvider.serviceFor(ServiceProvider.ServiceMode.DIRECT)
            .blockingGet()
            .`object`(call.url, call.urlParameters)
            .blockingFirst()
        // JSON numbers come as doubles: an id is written back as an integer.
        fun text(key: String): String? = answer[key]?.let { if (it is Number) it.toLong().toString() else it.toString() }
        userInfoToken = token()
        userInfo = UserInfo(
            text("id"), text("secondary_user_id"), text("autolog"), text("language_code"),
            answer["preview_mode_enabled"] == true,
            text("external_server_url"), text("external_server_user"), text("external_server_token"),
            text("store_code"), text("site_code"),
        )
    }
}

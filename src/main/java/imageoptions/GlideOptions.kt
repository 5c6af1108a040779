package imageoptions

import com.bumptech.glide.request.RequestOptions

/** The request options of Glide's generated API: Glide's RequestOptions (the app adds no option of its own). */
typealias GlideOptions = RequestOptions

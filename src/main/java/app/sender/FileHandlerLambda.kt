package app.sender

import mail.Mailer
import java.io.File

class FileHandlerLambda(
    private val sender: SenderControllerImpl,
    private val key: SenderControllerImpl.ProcessManagerKey,
    private val content: Mailer.MailContent
) : kotlin.jvm.functions.Function1<File, Unit> {
    /**
     * Sends the mail using the captured key and content together with the given file.
     */
    override operator fun invoke(file: File) {
        sender.sendMail(key, content, file)
    }
}

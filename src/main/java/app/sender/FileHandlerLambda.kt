/*
 * Adapts SenderControllerImpl.sendMail to a File callback, with the process key and mail content
 * fixed at construction.
 */
package app.sender

import mail.generation.MailGeneration as Mailer
import java.io.File

class FileHandlerLambda(
    private val sender: SenderControllerImpl,
    private val key: SenderControllerImpl.ProcessManagerKey,
    private val content: Mailer.MailContent
) : (File) -> Unit {
    override operator fun invoke(file: File) {
        sender.sendMail(key, content, file)
    }
}

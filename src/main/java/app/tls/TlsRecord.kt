package app.tls

import io.ktor.utils.io.core.ByteReadPacket as Packet

/**
 * A Tls record that may be sent to the other side of the connection.
 *
 * @param type the content type of the data being sent.
 * @param version the version used for sending this record.
 * @param packet the data to send.
 */
class TlsRecord(
    val type: ContentType = ContentType.Handshake,
    val version: ProtocolVersion = ProtocolVersion.TLS12,
    val packet: Packet = Packet.Empty
)

/*
 * Mutable holder of one handshake message's type and body, starting at HelloRequest with an empty
 * packet.
 */
package app.tls

import io.ktor.utils.io.core.ByteReadPacket as Packet

class HandshakeContext {
    @JvmField var messageType = HandshakeType.HelloRequest
    @JvmField var packet: Packet = Packet.Empty
}

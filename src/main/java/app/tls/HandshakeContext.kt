package app.tls

import app.io.core.Packet

/**
 * Mutable handshake state that starts as a HelloRequest with an empty packet.
 */
class HandshakeContext {
    @JvmField var messageType = HandshakeType.HelloRequest
    @JvmField var packet: Packet = Packet.empty()
}

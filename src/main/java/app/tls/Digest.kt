/*
 * Hashes the packets gathered in a Connection: sendPacket appends non-empty packets to the state,
 * and digest later reads the state back through a PacketReader into a MessageDigest. Both lock the
 * same state object, so an append cannot interleave with a running hash. A Digest instance only
 * wraps the state, closing it and basing equality on it.
 */
package app.tls

import app.io.buffers.BufferHolder
import app.io.codec.PacketCodec
import app.io.core.Connection
import app.io.core.Packet
import app.io.decoder.ContentDecoder
import app.io.reader.PacketReader
import java.io.Closeable
import java.security.MessageDigest

/**
 * Wraps a packet state and computes message digests over the packets collected in it.
 */
class Digest(val state: Connection) : Closeable {

    override fun close() = state.close()
    override fun equals(other: Any?) = other is Digest && state == other.state
    override fun hashCode() = state.hashCode()
    override fun toString() = "Digest(state=$state)"

    companion object {

        // Hashes the content collected in the state with the given algorithm.
        @JvmStatic fun digest(state: Connection, hashName: String): ByteArray =
            synchronized(state) {
                // The reader is released in the outer finally, and the pooled buffer is returned
                // in the inner one, even when hashing throws.
                val `in` = PacketReader.get(state)
                try {
                    val hasher = MessageDigest.getInstance(hashName)!!
                    val buffer = BufferHolder.pool.borrow()
                    try {
                        while (!`in`.isExhausted()) {
                            // A result of -1 ends the loop early, even if the reader is not yet
                            // exhausted.
                            if (ContentDecoder.readAvailable(`in`, buffer, 0) == -1) break
                            // flip exposes only the bytes just read to update; clear then readies
                            // the buffer for the next read.
                            buffer.flip()
                            hasher.update(buffer)
                            buffer.clear()
                        }
                        hasher.digest()
                    } finally {
                        BufferHolder.pool.recycle(buffer)
                    }
                } finally {
                    `in`.release()
                }
            }

        @JvmStatic fun of(state: Connection): Digest = Digest(state)

        // Appends a copy of the packet to the state.
        @JvmStatic fun sendPacket(state: Connection, packet: Packet) {
            synchronized(state) {
                // Exhausted packets are skipped, so nothing empty is written.
                if (!packet.isExhausted()) {
                    state.writePacket(Packet(PacketCodec.copyAll(packet.head()), packet.remaining(), packet.pool))
                }
            }
        }
    }
}

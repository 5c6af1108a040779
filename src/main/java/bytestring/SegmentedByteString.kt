/*
 * Presents bytes held in several arrays as one ByteString without first joining them. Each
 * positional method maps a logical index to a segment with segment(this, i). It then reads two
 * things from the directory: the segment's logical start, which is the previous cumulative end or
 * 0 for the first segment, and the segment's start inside its array. Text, base64, lowercase and
 * toString conversions first flatten the bytes into a plain ByteString. hash, hashCode and
 * toByteArray walk the segments in order. write hands the arrays to a Buffer as shared segments
 * instead of copying them.
 */
package bytestring

import byteutil.arrayRangeEquals
import byteutil.checkOffsetAndCount
import byteutil.segment
import java.security.MessageDigest

/**
 * A [ByteString] whose bytes are spread over several arrays.
 *
 * For each segment, [directory] holds the cumulative end offset; after all of those it holds
 * the start position of each segment inside its array.
 */
internal class SegmentedByteString(
    @Transient @JvmField val segments: Array<ByteArray>,
    @Transient @JvmField val directory: IntArray,
) : ByteString(ByteString.EMPTY.data) {
    /**
     * The last cumulative end is the total length. With segments of 3 and 5 bytes the directory
     * starts 3, 8, so size is 8. There must be at least one segment, or this index is -1.
     */
    override val size: Int
        get() = directory[segments.size - 1]

    /**
     * Each of these conversions copies all segments into a fresh array on every call, then
     * delegates to a plain ByteString.
     */
    override fun utf8(): String = toByteString().utf8()

    override fun base64(): String = toByteString().base64()

    override fun toAsciiLowercase() = toByteString().toAsciiLowercase()

    /**
     * Feeds each segment's slice to the digest in logical order. The length of slice i is its
     * cumulative end minus the previous one.
     */
    override fun hash(algorithm: String): ByteString {
        val messageDigest = MessageDigest.getInstance(algorithm)
        var segmentOffset = 0
        for (i in segments.indices) {
            val segmentPos = directory[segments.size + i]
            val nextSegmentOffset = directory[i]
            messageDigest.update(segments[i], segmentPos, nextSegmentOffset - segmentOffset)
            segmentOffset = nextSegmentOffset
        }
        return ByteString(messageDigest.digest())
    }

    override fun getByte(i: Int): Byte {
        // Checks the index against the total length before locating its segment. With segments of
        // 3 and 5 bytes, index 4 falls in segment 1, whose logical start is 3, so the byte is read
        // at 1 plus that segment's array position.
        checkOffsetAndCount(directory[segments.size - 1].toLong(), i.toLong(), 1L)
        val segment = segment(this, i)
        val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
        val segmentPos = directory[segments.size + segment]
        val bytes = segments[segment]
        return bytes[i - segmentOffset + segmentPos]
    }

    override fun rangeEquals(
        itemAt: Int,
        other: ByteString,
        otherOffset: Int,
        byteCount: Int,
    ): Boolean {
        // Rejects ranges that start below 0 or run past the end. The loop compares one segment's
        // share at a time, where count is the bytes up to the end of the range or of the segment,
        // whichever comes first.
        if (itemAt < 0 || itemAt > size - byteCount) return false
        var offset = itemAt
        var otherOffset = otherOffset
        val endIndex = offset + byteCount
        var seg = segment(this, offset)
        while (offset < endIndex) {
            val segOffset = if (seg == 0) 0 else directory[seg - 1]
            val segmentSize = directory[seg] - segOffset
            val segmentPos = directory[segments.size + seg]
            // With segments of 3 and 5 bytes, a 4-byte range at 2 compares 1 byte from segment 0,
            // then 3 bytes from segment 1.
            val count = minOf(endIndex, segOffset + segmentSize) - offset
            if (!other.rangeEquals(otherOffset, segments[seg], offset - segOffset + segmentPos, count)) {
                return false
            }
            otherOffset += count
            offset += count
            seg++
        }
        return true
    }

    override fun rangeEquals(
        itemAt: Int,
        other: ByteArray,
        otherOffset: Int,
        byteCount: Int,
    ): Boolean {
        // Unlike the ByteString overload, this one also checks the array's own bounds before any
        // segment is read.
        if (itemAt < 0 ||
            itemAt > size - byteCount ||
            otherOffset < 0 ||
            otherOffset > other.size - byteCount
        ) {
            return false
        }
        var offset = itemAt
        var otherOffset = otherOffset
        val endIndex = offset + byteCount
        var seg = segment(this, offset)
        while (offset < endIndex) {
            val segOffset = if (seg == 0) 0 else directory[seg - 1]
            val segmentSize = directory[seg] - segOffset
            val segmentPos = directory[segments.size + seg]
            val count = minOf(endIndex, segOffset + segmentSize) - offset
            if (!arrayRangeEquals(segments[seg], offset - segOffset + segmentPos, other, otherOffset, count)) {
                return false
            }
            otherOffset += count
            offset += count
            seg++
        }
        return true
    }

    /**
     * Appends byteCount bytes from offset to the buffer by linking Segment objects that point into
     * the existing arrays. Each is flagged isShared=true and isOwner=false, so no bytes are
     * copied.
     */
    override fun write(
        buffer: Buffer,
        offset: Int,
        byteCount: Int,
    ) {
        var offset = offset
        var seg = segment(this, offset)
        val byteCount1 = offset + byteCount
        while (offset < byteCount1) {
            val segOffset = if (seg == 0) 0 else directory[seg - 1]
            val byteCount2 = directory[seg] - segOffset
            val segOffset2 = directory[segments.size + seg]
            // The slice ends at whichever comes first, the end of the range or the end of this
            // segment, as in rangeEquals.
            val byteCount3 = minOf(byteCount1, segOffset + byteCount2) - offset
            val segPos = offset - segOffset + segOffset2
            val segment: Segment =
                Segment(
                    segments[seg],
                    segPos,
                    segPos + byteCount3,
                    isShared = true,
                    isOwner = false,
                )
            // An empty buffer gets a one-element circular list whose prev and next both point to
            // the new segment. Otherwise the segment is pushed onto the tail, which is head.prev.
            if (buffer.head == null) {
                segment.prev = segment
                segment.next = segment.prev
                buffer.head = segment.next
            } else {
                val segment2 = buffer.head!!.prev
                segment2!!.push(segment)
            }
            offset += byteCount3
            seg++
        }
        // Grows the size by the number of bytes appended.
        buffer.size += byteCount
    }

    /**
     * Copies each slice into one new array in order. With slices of 3 and 5 bytes, the second copy
     * starts at output offset 3.
     */
    fun toByteArrayInternal(): ByteArray {
        val output = ByteArray(size)
        var outputOffset = 0
        var segmentOffset = 0
        for (i in segments.indices) {
            val segmentPos = directory[segments.size + i]
            val nextSegmentOffset = directory[i]
            val segment = segments[i]
            val byteCount = nextSegmentOffset - segmentOffset
            segment.copyInto(
                destination = output,
                destinationOffset = outputOffset,
                startIndex = segmentPos,
                endIndex = segmentPos + byteCount,
            )
            outputOffset += byteCount
            segmentOffset = nextSegmentOffset
        }
        return output
    }

    fun toByteString(): ByteString = ByteString(toByteArrayInternal())

    override fun toByteArray(): ByteArray = toByteArrayInternal()

    /**
     * Equal to any ByteString with the same size and bytes, segmented or not. The size test runs
     * first, so rangeEquals only compares ranges of equal length.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        } else if (other is ByteString && other.size == this.size && rangeEquals(
                itemAt = 0,
                other = other,
                otherOffset = 0,
                byteCount = size,
            )
        ) {
            return true
        } else {
            return false
        }
    }

    /**
     * Caches the result in the inherited hashCode field, where 0 means not yet computed, so
     * content that hashes to 0 is recomputed on every call. Starting from 1, each byte is folded
     * as result*31 + byte, with bytes taken as signed values. For bytes 1 and 2 this gives
     * (1*31+1)*31+2 = 994.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result != 0) return result
        result = 1
        var rangeOffset = 0
        for (segmentIndex in segments.indices) {
            val segmentPos = directory[segments.size + segmentIndex]
            val nextSegmentOffset = directory[segmentIndex]
            val segment = segments[segmentIndex]
            val byteCount = nextSegmentOffset - rangeOffset
            val segmentEnd = segmentPos + byteCount

            var i = segmentPos
            while (i < segmentEnd) {
                result = result * 31 + segment[i]
                i++
            }

            rangeOffset = nextSegmentOffset
        }
        hashCode = result
        return result
    }

    /**
     * Flattens first, so the text matches that of a plain ByteString with the same bytes.
     */
    override fun toString(): String = toByteString().toString()
}

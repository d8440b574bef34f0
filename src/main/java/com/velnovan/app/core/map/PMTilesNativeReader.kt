package com.velnovan.app.core.map

import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel
import java.util.zip.GZIPInputStream

/**
 * Reads tiles straight from a PMTiles v3 archive: the 127-byte header, the root directory and the
 * leaf directories it points to. Directories and metadata may be stored uncompressed or gzipped
 * (internal compression 1 or 2); tile bytes are returned as stored, in the archive's tile
 * compression. Reads are positional, so one reader can serve several threads.
 */
class PMTilesNativeReader(path: String) {

    private class Entry(val tileId: Long, val offset: Long, val length: Int, val runLength: Int)

    private val channel: FileChannel = RandomAccessFile(File(path), "r").channel

    private val rootDirOffset: Long
    private val rootDirLength: Long
    private val metadataOffset: Long
    private val metadataLength: Long
    private val leafDirsOffset: Long
    private val tileDataOffset: Long
    private val internalCompression: Int
    private val tileCompression: Int
    private val tileType: Int
    private val minZoom: Int
    private val maxZoom: Int

    private val rootDirectory: List<Entry>

    /** Recently used leaf directories, by their offset in the leaf section. */
    private val leafCache = object : LinkedHashMap<Long, List<Entry>>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Long, List<Entry>>?): Boolean =
            size > LEAF_CACHE_SIZE
    }

    init {
        val header = ByteBuffer.wrap(read(0, HEADER_SIZE)).order(ByteOrder.LITTLE_ENDIAN)
        val magic = String(header.array(), 0, 7, Charsets.US_ASCII)
        if (magic != "PMTiles") throw IOException("Not a PMTiles archive: $path")
        val version = header.get(7).toInt()
        if (version != 3) throw IOException("Unsupported PMTiles version $version: $path")
        rootDirOffset = header.getLong(8)
        rootDirLength = header.getLong(16)
        metadataOffset = header.getLong(24)
        metadataLength = header.getLong(32)
        leafDirsOffset = header.getLong(40)
        tileDataOffset = header.getLong(56)
        internalCompression = header.get(97).toInt() and 0xff
        tileCompression = header.get(98).toInt() and 0xff
        tileType = header.get(99).toInt() and 0xff
        minZoom = header.get(100).toInt() and 0xff
        maxZoom = header.get(101).toInt() and 0xff
        rootDirectory = readDirectory(rootDirOffset, rootDirLength)
    }

    /** The archive's JSON metadata, or null when it has none. */
    val metadata: String? by lazy {
        if (metadataLength <= 0) null
        else String(decompress(read(metadataOffset, metadataLength.toInt())), Charsets.UTF_8)
    }

    fun getMinZoom(): Int = minZoom

    fun getMaxZoom(): Int = maxZoom

    /** 0 unknown, 1 none, 2 gzip, 3 brotli, 4 zstd. */
    fun getTileCompression(): Int = tileCompression

    /** 0 unknown, 1 MVT, 2 PNG, 3 JPEG, 4 WebP, 5 AVIF. */
    fun getTileType(): Int = tileType

    /**
     * The stored bytes of tile z/x/y (XYZ scheme), or null when the archive has no such tile.
     */
    fun getTile(z: Int, x: Int, y: Int): ByteArray? {
        if (z < 0 || x < 0 || y < 0 || z > 31) return null
        val n = 1L shl z
        if (x >= n || y >= n) return null
        val tileId = zxyToTileId(z, x.toLong(), y.toLong())

        var directory = rootDirectory
        // The spec allows at most three levels of leaf directories below the root.
        repeat(4) {
            val entry = findEntry(directory, tileId) ?: return null
            if (entry.runLength > 0) {
                return read(tileDataOffset + entry.offset, entry.length)
            }
            directory = leafDirectory(entry.offset, entry.length.toLong())
        }
        return null
    }

    private fun leafDirectory(offset: Long, length: Long): List<Entry> {
        synchronized(leafCache) { leafCache[offset]?.let { return it } }
        val directory = readDirectory(leafDirsOffset + offset, length)
        synchronized(leafCache) { leafCache[offset] = directory }
        return directory
    }

    /**
     * The entry holding [tileId]: an exact match, the run that covers it, or the leaf directory
     * entry whose range starts at or before it.
     */
    private fun findEntry(entries: List<Entry>, tileId: Long): Entry? {
        var low = 0
        var high = entries.size - 1
        while (low <= high) {
            val mid = (low + high) ushr 1
            val cmp = tileId.compareTo(entries[mid].tileId)
            when {
                cmp > 0 -> low = mid + 1
                cmp < 0 -> high = mid - 1
                else -> return entries[mid]
            }
        }
        // high is now the last entry starting before tileId.
        if (high >= 0) {
            val entry = entries[high]
            if (entry.runLength == 0) return entry
            if (tileId - entry.tileId < entry.runLength) return entry
        }
        return null
    }

    /**
     * A directory is: the entry count, then per column for all entries the tile id deltas, run
     * lengths, lengths and offsets, every number a varint. An offset of 0 after the first entry
     * means "right after the previous entry"; any other value is offset + 1.
     */
    private fun readDirectory(offset: Long, length: Long): List<Entry> {
        val buffer = ByteBuffer.wrap(decompress(read(offset, length.toInt())))
        val count = readVarint(buffer).toInt()
        val tileIds = LongArray(count)
        var lastId = 0L
        for (i in 0 until count) {
            lastId += readVarint(buffer)
            tileIds[i] = lastId
        }
        val runLengths = IntArray(count) { readVarint(buffer).toInt() }
        val lengths = IntArray(count) { readVarint(buffer).toInt() }
        val offsets = LongArray(count)
        for (i in 0 until count) {
            val value = readVarint(buffer)
            offsets[i] = if (value == 0L && i > 0) offsets[i - 1] + lengths[i - 1] else value - 1
        }
        return List(count) { Entry(tileIds[it], offsets[it], lengths[it], runLengths[it]) }
    }

    private fun readVarint(buffer: ByteBuffer): Long {
        var result = 0L
        var shift = 0
        while (true) {
            val b = buffer.get().toInt() and 0xff
            result = result or ((b and 0x7f).toLong() shl shift)
            if (b and 0x80 == 0) return result
            shift += 7
            if (shift > 63) throw IOException("Malformed varint in PMTiles directory")
        }
    }

    private fun decompress(data: ByteArray): ByteArray = when (internalCompression) {
        COMPRESSION_GZIP -> GZIPInputStream(ByteArrayInputStream(data)).use { it.readBytes() }
        COMPRESSION_NONE, COMPRESSION_UNKNOWN -> data
        else -> throw IOException("Unsupported PMTiles internal compression $internalCompression")
    }

    private fun read(position: Long, length: Int): ByteArray {
        val buffer = ByteBuffer.allocate(length)
        var pos = position
        while (buffer.hasRemaining()) {
            val n = channel.read(buffer, pos)
            if (n < 0) throw IOException("Unexpected end of PMTiles archive")
            pos += n
        }
        return buffer.array()
    }

    companion object {
        private const val HEADER_SIZE = 127
        private const val LEAF_CACHE_SIZE = 64
        private const val COMPRESSION_UNKNOWN = 0
        private const val COMPRESSION_NONE = 1
        internal const val COMPRESSION_GZIP = 2

        /**
         * Tile id on the Hilbert curve: all tiles of lower zooms come first, then the position
         * of (x, y) along the curve of zoom z.
         */
        internal fun zxyToTileId(z: Int, x: Long, y: Long): Long {
            // Tiles in zooms 0 until z: (4^z - 1) / 3.
            val base = ((1L shl (2 * z)) - 1) / 3
            val n = 1L shl z
            var tx = x
            var ty = y
            var d = 0L
            var s = n shr 1
            while (s > 0) {
                val rx = if (tx and s > 0) 1L else 0L
                val ry = if (ty and s > 0) 1L else 0L
                d += s * s * ((3 * rx) xor ry)
                // Rotate the quadrant so the curve continues in the right orientation.
                if (ry == 0L) {
                    if (rx == 1L) {
                        tx = n - 1 - tx
                        ty = n - 1 - ty
                    }
                    val t = tx
                    tx = ty
                    ty = t
                }
                s = s shr 1
            }
            return base + d
        }
    }
}

// Stand-in for the SoundCloud (API v2, web directory, charts, HLS streams) and YouTube Data API v3 servers.
package com.calrelio.stubs.api

import com.calrelio.amp_library.constants.SCConstants
import com.calrelio.amp_library.http.HttpClient
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Locale
import javax.imageio.ImageIO
import kotlin.concurrent.thread

/**
 * A local HTTP server that answers HttpClient's requests from a catalog (catalog.json). The
 * first path segment names the service: api/ and api-v2/ (SoundCloud), directory/ (popular
 * searches), youtube/v3/, media/ (a track's HLS stream) and art/ (a solid-colour PNG per id).
 * Unknown ids answer 404.
 */
object ApiServer {

    /** The catalog file: system property "api.catalog", by default the one beside this file. */
    private val catalog = File(System.getProperty("api.catalog", "stubs/com/calrelio/stubs/api/catalog.json")).reader().use { JsonParser().parse(it).asJsonObject }
    private val users = list("users")
    private val tracks = list("tracks")
    private val playlists = list("playlists")
    private val videos = list("videos")

    /** Frames of 1152 samples at 44.1 kHz in one HLS segment: about 10 seconds. */
    private const val SEGMENT_FRAMES = 383

    private var server: HttpServer? = null
    private lateinit var base: String

    /**
     * Starts the server once on 127.0.0.1 and a free port, points SCConstants' URLs and
     * HttpClient.URL_YOUTUBE at it (before HttpClient is first built) and returns its base URL.
     */
    @Synchronized
    fun start(): String {
        if (server == null) {
            // Created on a daemon thread, so the server's own thread never keeps the JVM alive.
            thread(isDaemon = true) {
                server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
                    createContext("/") { handle(it) }
                    start()
                }
            }.join()
            base = "http://127.0.0.1:${server!!.address.port}/"
        }
        SCConstants.SOUNDCLOUND_URL_API = base + "api/"
        SCConstants.SOUNDCLOUND_URL_API_V2 = base + "api-v2/"
        SCConstants.SOUNDCLOUND_URL_WEB = base + "directory/"
        HttpClient.URL_YOUTUBE = base + "youtube/v3/"
        return base
    }

    private fun handle(ex: HttpExchange) {
        val q = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val p = ex.requestURI.path.trim('/').split('/')
        val answer = when (p[0]) {
            "api", "api-v2" -> soundcloud(p.drop(1), q)?.let(::json)
            "directory" -> if (p.getOrNull(1) == "popular-searches") "text/plain; charset=utf-8" to popularSearches(q).toByteArray() else null
            "youtube" -> youtube(p.drop(2), q)?.let(::json)
            "media" -> media(p.drop(1))
            "art" -> art(p.last().removeSuffix(".png"))
            else -> null
        }
        val (type, body) = answer ?: ("text/plain" to "Not found".toByteArray())
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(if (answer == null) 404 else 200, if (body.isEmpty()) -1 else body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun soundcloud(p: List<String>, q: Map<String, String>): JsonElement? {
        val path = "api-v2/" + p.joinToString("/")
        return when (p.joinToString("/")) {
            "search/tracks" -> page(tracks.filter { matches(q["q"], it.s("title"), owner(it).s("username"), it.s("genre")) }.map(::track), q, path)
            "search/users" -> page(users.filter { matches(q["q"], it.s("username"), it.s("full_name")) }.map(::user), q, path)
            "tracks" -> q["ids"].orEmpty().split(',').mapNotNull { find(tracks, it) }.takeIf { it.isNotEmpty() }?.let { array(it.map(::track)) }
            "charts" -> chart(q, path)
            else -> when (p[0]) {
                "tracks" -> find(tracks, p.getOrElse(1) { "" })?.let { t ->
                    when (p.getOrNull(2)) {
                        null -> track(t)
                        // Tracks of the same genre first, then the rest of the same artist's.
                        "related" -> page((tracks.filter { it.s("genre") == t.s("genre") } + tracks.filter { it.n("user_id") == t.n("user_id") })
                                .distinct().filter { it !== t }.map(::track), q, path)
                        else -> null
                    }
                }
                "playlists" -> if (p.size == 2) find(playlists, p[1])?.let(::playlist) else null
                "users" -> find(users, p.getOrElse(1) { "" })?.let { u ->
                    val own = tracks.filter { it.n("user_id") == u.n("id") }
                    val lists = playlists.filter { it.n("user_id") == u.n("id") }
                    when (p.getOrNull(2)) {
                        null -> user(u)
                        "tracks" -> page(own.map(::track), q, path)
                        "toptracks" -> page(own.sortedByDescending { it.n("playback_count") }.map(::track), q, path)
                        "albums" -> page(lists.filter { it.get("is_album").asBoolean }.map(::playlist), q, path)
                        "playlists_without_albums" -> page(lists.filter { !it.get("is_album").asBoolean }.map(::playlist), q, path)
                        "relatedartists" -> page(related(u).map(::user), q, path)
                        else -> null
                    }
                }
                else -> null
            }
        }
    }

    /**
     * Genre and region are read after their last ':' ("soundcloud:genres:deephouse"); a genre
     * matches a track's genre without its spaces and signs, and a region the artist's country.
     * Kind "trending" ranks the newest first, any other kind the most played.
     */
    private fun chart(q: Map<String, String>, path: String): JsonObject {
        val genre = key(q["genre"].orEmpty().substringAfterLast(':'))
        val region = q["region"]?.substringAfterLast(':')
        val found = tracks.filter {
            (genre.isEmpty() || genre == "allmusic" || key(it.s("genre")) == genre) && (region == null || owner(it).s("country_code").equals(region, true))
        }
        val ranked = if (q["kind"] == "trending") found.sortedByDescending { it.s("created_at") } else found.sortedByDescending { it.n("playback_count") }
        return page(ranked.map { JsonObject().apply { add("track", track(it)) } }, q, path)
    }

    /** Titles, artists and genres, the most played first, 50 a page. */
    private fun popularSearches(q: Map<String, String>): String {
        fun plays(list: List<JsonObject>) = list.sumOf { it.n("playback_count") }
        val terms = tracks.map { it.s("title") to it.n("playback_count") } +
                users.map { u -> u.s("username") to plays(tracks.filter { it.n("user_id") == u.n("id") }) } +
                tracks.groupBy { it.s("genre") }.map { (genre, list) -> genre to plays(list) }
        val page = q["page"]?.toIntOrNull() ?: 1
        return terms.sortedByDescending { it.second }.drop((page - 1) * 50).take(50).joinToString("\n") { it.first }
    }

    private fun youtube(p: List<String>, q: Map<String, String>): JsonElement? = when (p.firstOrNull()) {
        "search" -> {
            // Related videos: the rest of the channel's, then those of related artists. A query
            // matches the title, the channel and the tags (the artist's genres).
            val found = q["relatedToVideoId"]?.let { id ->
                val video = find(videos, id) ?: return null
                val artists = related(owner(video)).map { it.n("id") }
                videos.filter { it !== video && it.n("user_id") == video.n("user_id") } + videos.filter { it.n("user_id") in artists }
            } ?: videos.filter { v -> matches(q["q"], v.s("title"), owner(v).s("username"), *v.getAsJsonArray("tags").map { it.asString }.toTypedArray()) }
            val offset = q["pageToken"]?.toIntOrNull() ?: 0
            val max = q["maxResults"]?.toIntOrNull() ?: 5
            JsonObject().apply {
                add("items", array(found.drop(offset).take(max).map { v ->
                    JsonObject().apply {
                        add("id", JsonObject().apply { addProperty("videoId", v.s("id")) })
                        add("snippet", snippet(v))
                    }
                }))
                if (offset + max < found.size) addProperty("nextPageToken", "${offset + max}")
            }
        }
        "videos" -> {
            val parts = q["part"].orEmpty().split(',')
            q["id"].orEmpty().split(',').mapNotNull { find(videos, it) }.takeIf { it.isNotEmpty() }?.let { found ->
                JsonObject().apply {
                    add("items", array(found.map { v ->
                        JsonObject().apply {
                            addProperty("id", v.s("id"))
                            if ("snippet" in parts) add("snippet", snippet(v))
                            if ("statistics" in parts) add("statistics", JsonObject().apply { addProperty("viewCount", v.s("viewCount")) })
                            if ("contentDetails" in parts) add("contentDetails", JsonObject().apply { addProperty("duration", v.s("duration")) })
                        }
                    }))
                }
            }
        }
        else -> null
    }

    /** media/{trackId}/playlist.m3u8 lists the track's segments, media/{trackId}/{n}.mp3 serves one. */
    private fun media(p: List<String>): Pair<String, ByteArray>? {
        val track = find(tracks, p[0]) ?: return null
        val frames = (track.n("duration") * 44100 / 1152000).toInt()
        val segments = (frames + SEGMENT_FRAMES - 1) / SEGMENT_FRAMES
        fun count(i: Int) = minOf(SEGMENT_FRAMES, frames - i * SEGMENT_FRAMES)
        if (p.getOrNull(1) == "playlist.m3u8") return "application/vnd.apple.mpegurl" to buildString {
            append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n")
            for (i in 0 until segments) append(String.format(Locale.ROOT, "#EXTINF:%.3f,\n%d.mp3\n", count(i) * 1152 / 44100.0, i))
            append("#EXT-X-ENDLIST\n")
        }.toByteArray()
        val i = p.getOrNull(1)?.removeSuffix(".mp3")?.toIntOrNull()?.takeIf { it in 0 until segments } ?: return null
        // A silent MPEG-1 Layer III frame: 32 kbit/s, 44.1 kHz, mono, 104 bytes, all-zero side info.
        val frame = ByteArray(104).also { it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x10; it[3] = 0xC0.toByte() }
        return "audio/mpeg" to ByteArrayOutputStream().apply { repeat(count(i)) { write(frame) } }.toByteArray()
    }

    private fun art(id: String): Pair<String, ByteArray>? {
        if ((users + tracks + videos).none { it.s("id") == id }) return null
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        image.setRGB(0, 0, 64, 64, IntArray(64 * 64) { Color.HSBtoRGB((id.hashCode() and 0xFFFF) / 65535f, 0.45f, 0.75f) }, 0, 64)
        return "image/png" to ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun snippet(v: JsonObject) = JsonObject().apply {
        addProperty("title", v.s("title"))
        addProperty("channelTitle", owner(v).s("username"))
        add("thumbnails", JsonObject().apply {
            for (size in listOf("medium", "high")) add(size, JsonObject().apply { addProperty("url", "${base}art/${v.s("id")}.png") })
        })
    }

    private fun user(u: JsonObject) = u.deepCopy().apply { addProperty("avatar_url", "${base}art/${s("id")}.png") }

    private fun track(t: JsonObject) = t.deepCopy().apply {
        add("user", user(owner(t)))
        addProperty("artwork_url", "${base}art/${s("id")}.png")
        addProperty("stream_url", "${base}media/${s("id")}/playlist.m3u8")
    }

    private fun playlist(pl: JsonObject) = pl.deepCopy().apply {
        add("tracks", array(remove("track_ids").asJsonArray.mapNotNull { find(tracks, it.asString) }.map(::track)))
    }

    /** Other artists sharing a genre with [u], those sharing the most first. */
    private fun related(u: JsonObject): List<JsonObject> {
        fun genres(a: JsonObject) = tracks.filter { it.n("user_id") == a.n("id") }.map { it.s("genre") }.toSet()
        return users.filter { it !== u }.map { it to (genres(it) intersect genres(u)).size }.filter { it.second > 0 }.sortedByDescending { it.second }.map { it.first }
    }

    /** A page at offset (0) of limit (10) items, with next_href while more follow. */
    private fun page(items: List<JsonElement>, q: Map<String, String>, path: String): JsonObject {
        val offset = q["offset"]?.toIntOrNull() ?: 0
        val limit = q["limit"]?.toIntOrNull() ?: 10
        return JsonObject().apply {
            add("collection", array(items.drop(offset).take(limit)))
            if (offset + limit < items.size) addProperty("next_href", base + path + "?" + (q + mapOf("offset" to "${offset + limit}", "limit" to "$limit"))
                    .entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" })
        }
    }

    /** Every word of [q] is found, ignoring case, in one of [fields]. */
    private fun matches(q: String?, vararg fields: String) =
            q.orEmpty().lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }.all { w -> fields.any { it.lowercase().contains(w) } }

    private fun key(genre: String) = genre.lowercase().filter { it.isLetterOrDigit() }

    private fun owner(o: JsonObject) = users.first { it.n("id") == o.n("user_id") }

    private fun find(list: List<JsonObject>, id: String) = list.firstOrNull { it.s("id") == id }

    private fun list(name: String) = catalog.getAsJsonArray(name).map { it.asJsonObject }

    private fun array(items: List<JsonElement>) = JsonArray().apply { items.forEach(::add) }

    private fun json(body: JsonElement) = "application/json; charset=utf-8" to Gson().toJson(body).toByteArray()

    private fun JsonObject.s(name: String): String = get(name).asString

    private fun JsonObject.n(name: String) = get(name).asLong
}

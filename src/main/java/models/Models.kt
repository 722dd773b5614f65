/*
 * Data classes mirroring the videos document and the audio responses, so that a JSON reader can
 * fill each property from the key of the same name. The id properties are typed Any?, so they hold
 * whatever JSON value the key carries. An audio collection item leads through its target's type
 * and params. A broadcast item response nests its progressive stream address, and clip and episode
 * responses share one payload holding enclosures.
 */
package models

// The videos and audios documents as Gson reads them: property name = JSON key.

data class Video(
    val id: Any? = null,
    val title: String = "",
    val type: String? = null,
    val service: String? = null,
    val duration: Int? = null,
    val teaserImage: TeaserImage? = null,
    val metaInfo: MetaInfo? = null,
    val category: String? = null,
    val text: String? = null,
    val linkText: String? = null,
    val linkUrl: String? = null,
    val source: String? = null,
    val isRelevantForQuote: Boolean = false,
)

/**
 * A teaser image holds a list of variants, each carrying only an address.
 */
data class TeaserImage(val variants: List<Variant>? = null)

data class Variant(val url: String? = null)

data class MetaInfo(val sophoraId: String? = null, val firstPublicationDate: String? = null)

data class CollectionItem(
    val id: Any? = null,
    val programTitle: String? = null,
    val content: ItemContent? = null,
    val target: AudioTarget? = null,
)

data class ItemContent(
    val title: String? = null,
    val programTitle: String? = null,
    val duration: Long? = null,
    val airDate: String? = null,
)

/**
 * The type decides which target this is; the params carry an id, a station and a guid, each of
 * which may be null.
 */
data class AudioTarget(val type: AudioTargetType? = null, val params: TargetParams? = null)

data class TargetParams(val id: Int? = null, val station: String? = null, val guid: String? = null)

enum class AudioTargetType { BROADCAST_ITEM, EPISODE, UPLOAD, COLLECTION, LINK }

/**
 * The playable address sits four levels down: broadcastItem, stream, urls, progressive.
 */
data class BroadcastItemResponse(val broadcastItem: BroadcastItem? = null)

data class BroadcastItem(val stream: Stream? = null)

data class Stream(val urls: StreamUrls? = null)

data class StreamUrls(val progressive: String? = null)

/**
 * Clips and episodes both come as a payload of enclosures, each with an address.
 */
data class ClipResponse(val payload: EnclosurePayload? = null)

data class EpisodeResponse(val payload: EnclosurePayload? = null)

data class EnclosurePayload(val enclosures: List<Enclosure>? = null)

data class Enclosure(val url: String? = null)

package model

import models.CollectionItem
import models.Video

// The videos and audio-collection responses as Gson reads them: property name = JSON key.

data class VideoResponse(
    val topVideos: List<Video>? = null,
    val bottomVideos: List<Video>? = null,
    val categoryOrder: List<String>? = null,
)

data class AudioResponse(val payload: CollectionPayload? = null)

data class CollectionPayload(val content: CollectionContent = CollectionContent())

data class CollectionContent(val items: List<CollectionItem> = emptyList())

/*
 * Immutable, serializable set of attributes for a news item: flags, source, editor, poster, audio
 * length, images, permissions, products and groups. Every field is nullable, so any reader must
 * handle missing values.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class NewsAttrs(
        val HotRecommended: Boolean?,
        val articleSource: String?,
        val automaticShelves: AutomaticShelves?,
        val columnClassification: String?,
        val commentRef: NewsCommentRef?,
        val filename: String?,
        val poster: String?,
        val editor: String?,
        val audioLength: Float?,
        val images: ArrayList<String>?,
        val isHome: Boolean?,
        val isRecommended: Boolean?,
        val permissions: List<String>?,
        val pinned: Boolean?,
        val products: List<NewsProduct>?,
        val columnGroup: List<String>?,
        val productGroup: List<String>?
) : Serializable

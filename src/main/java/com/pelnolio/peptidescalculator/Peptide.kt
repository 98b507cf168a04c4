/*
 * Plain data holder for one peptide's descriptive text, its benefit and side-effect lists, and up
 * to six optional links, each of which may be null.
 */
package com.pelnolio.peptidescalculator

data class Peptide(

    val name: String,
    val slug: String,
    val type: String,
    val category: String,
    val description: String,
    val usage: String,
    val mechanism_of_action: String,
    val benefits: List<String>,
    val side_effects: List<String>,
    val half_life: String,
    val delivery_method: String,
    val research_notes: String,
    val youtube_url: String?,
    val tiktok_url: String?,
    val product_url: String?,
    val affiliate_url_1: String?,
    val affiliate_url_2: String?,
    val affiliate_url_3: String?
)

package com.zenvora.qzx.news

/**
 * Base address for news detail pages; it ends in a slash.
 */
const val INFO_URL = "http://o.news-app.example/news/detail/"

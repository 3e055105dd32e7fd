/*
 * Optional news callbacks, overloaded by argument type for a news list or single details, each
 * with a refresh flag.
 */
package app.axor.view.mvpviews

import app.axor.model.entities.NewsDetailsEntity
import app.axor.model.entities.NewsEntity

interface NewsView: BaseView {
    fun showNews(news: ArrayList<NewsEntity>?, isRefreshing: Boolean): Unit = Unit
    fun showNews(newsDetails: NewsDetailsEntity?, isRefreshing: Boolean): Unit = Unit
}

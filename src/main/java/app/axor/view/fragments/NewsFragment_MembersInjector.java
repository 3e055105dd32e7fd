/*
 * Gives an existing NewsFragment its NewsAdapter and NewsPresenter. injectMembers draws one value
 * from each stored provider, adapter first, and stores it through a static setter that assigns the
 * field directly.
 */
package app.axor.view.fragments;

import app.axor.presenter.NewsPresenter;
import app.axor.view.adapters.recyclerview.NewsAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsFragment_MembersInjector
    implements MembersInjector<NewsFragment> {
  /**
   * The fragment is handed this adapter rather than creating one, and each injection asks the
   * provider for it again.
   */
  private final Provider<NewsAdapter> newsAdapterProvider;

  private final Provider<NewsPresenter> presenterProvider;

  public NewsFragment_MembersInjector(
      Provider<NewsAdapter> newsAdapterProvider, Provider<NewsPresenter> presenterProvider) {
    this.newsAdapterProvider = newsAdapterProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<NewsFragment> create(
      Provider<NewsAdapter> newsAdapterProvider, Provider<NewsPresenter> presenterProvider) {
    return new NewsFragment_MembersInjector(newsAdapterProvider, presenterProvider);
  }

  @Override
  public void injectMembers(NewsFragment instance) {
    injectNewsAdapter(instance, newsAdapterProvider.get());
    // Set after the adapter, so if the adapter provider fails, the presenter is never requested.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectNewsAdapter(
      NewsFragment instance, NewsAdapter newsAdapter) {
    instance.newsAdapter = newsAdapter;
  }

  public static void injectPresenter(
      NewsFragment instance, NewsPresenter presenter) {
    instance.presenter = presenter;
  }
}

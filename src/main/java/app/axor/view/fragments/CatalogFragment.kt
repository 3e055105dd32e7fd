/*
 * Shows a web catalog in a WebView. On view creation it asks the presenter for the catalog URL,
 * and the presenter answers through onUrlLoaded. onUrlLoaded enables JavaScript, picks the Russian
 * or Ukrainian link from the stored language, and shows the progress bar. The WebViewClient hides
 * the bar again, and goToRootPage blanks the page and repeats the URL request.
 */
package app.axor.view.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import app.axor.R
import app.axor.di.components.DaggerScreenComponent
import app.axor.enums.Languages
import app.axor.managers.SharedPreferencesManager
import app.axor.model.entities.new_api_entities.CatalogUrl
import app.axor.presenter.CatalogPresenter
import app.axor.view.mvpviews.CatalogView

import kotlinx.android.synthetic.main.fragment_catalog.*

import javax.inject.Inject

class CatalogFragment : BaseFragment(), CatalogView {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_catalog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        catalogPresenter?.setView(this)
        catalogPresenter?.loadCatalogUrl()

        catalogWebView.webViewClient = object: WebViewClient(){
            // Shows the progress bar while the page loads; onPageFinished hides it.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                catalogProgressBar.visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // The view may already be gone when the page finishes loading
                try {
                    catalogProgressBar.visibility = View.GONE
                } catch (e: Exception) {
                }
                super.onPageFinished(view, url)
            }
        }

    }

    override fun onUrlLoaded(url: CatalogUrl?) {
        catalogWebView.settings.javaScriptEnabled = true
        // Any language other than RUS, including an unset one, gets the ua link.
        if (sharedPreferencesManager.language == Languages.RUS)
            catalogWebView.loadUrl(url?.link!!.ru)
        else
            catalogWebView.loadUrl(url?.link!!.ua)
        // Set after loadUrl is called, so it stays visible until the client's onPageFinished
        // callback hides it.
        catalogProgressBar.visibility = View.VISIBLE
    }


    @Inject
    lateinit var catalogPresenter: CatalogPresenter

    @Inject
    lateinit var sharedPreferencesManager: SharedPreferencesManager


    fun goToRootPage() {
        // Blanking first clears the current page while the presenter fetches the URL again, and
        // onUrlLoaded then loads the fresh link.
        catalogWebView.loadUrl("about:blank");
        catalogPresenter?.loadCatalogUrl()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        catalogPresenter?.destroy()
    }


    override fun inject() {
        DaggerScreenComponent.builder().applicationComponent(applicationComponent).build().inject(this)
    }

}

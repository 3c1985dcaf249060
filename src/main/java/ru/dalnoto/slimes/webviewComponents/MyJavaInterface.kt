package ru.dalnoto.slimes.webviewComponents

import android.webkit.JavascriptInterface

import ru.dalnoto.slimes.MainActivity

import timber.log.Timber

class MyJavaInterface( val activity: MainActivity ) {

    /**
     * Calls from page scripts arrive on a WebView background thread, not the main thread.
     */
    @JavascriptInterface
    fun isEmulator(): Boolean {
        return false;
     } // isEmulator

    @JavascriptInterface
    fun getString( name: String ):String {
        // An unknown name yields id 0, and getString then throws Resources.NotFoundException.
        val id = activity.resources.getIdentifier(name, "string", activity.packageName)
        val s = activity.resources.getString(id)
        return s
     } // getString

    @JavascriptInterface
    fun getRawFile( moduleName: String ):String {
        val res = activity.readRawFileAsString( moduleName )
        return res;
    } // getRawFile

    @JavascriptInterface
    fun log( message: String ) {
        // Skips building the message when no Timber tree is planted.
        if( Timber.treeCount > 0 ) {
            Timber.d(null as Throwable?, message)
        }
        return;
     } // log

    @JavascriptInterface
    fun showAds( pagename: String ) {
        if( Timber.treeCount > 0 ) {
            Timber.d(null as Throwable?,"showAds pagename:" + pagename )
        }
        activity.showAds( pagename )
        return;
    } // showAds

    @JavascriptInterface
    fun getExternalConfig(): String {
        if( Timber.treeCount > 0 ) {
            Timber.d(null as Throwable?, "getExternalConfig" )
        }
        // When adm is null, toString on the null gives the script the text "null".
        val res = activity.adm?.cfg.toString()
        return res
    } // getExternalConfig

    @JavascriptInterface
    fun exec( args: String ): String {
        if( Timber.treeCount > 0 ) {
            Timber.d(null as Throwable?, "exec args:" + args )
        }
        val res = activity.exec( args )
        return res
    } // exec

} // class MyJavaInterface

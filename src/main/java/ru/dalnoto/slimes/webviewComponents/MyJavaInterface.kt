/*
 * Bridges page script to the host activity: its methods can be called from JavaScript, and most
 * forward to MainActivity or its resources. Debug lines are written only when at least one Timber
 * tree is planted.
 */
package ru.dalnoto.slimes.webviewComponents

import android.webkit.JavascriptInterface

import ru.dalnoto.slimes.MainActivity

import timber.log.Timber

class MyJavaInterface( val activity: MainActivity ) {

    @JavascriptInterface
    fun isEmulator(): Boolean {
        // Always reports false, with no device check.
        return false
     } // isEmulator

    @JavascriptInterface
    fun getString( name: String ):String {
        // Looks up a string resource by name in the app's package; an unknown name gives id 0,
        // which getString then rejects with an exception.
        val id = activity.resources.getIdentifier(name, "string", activity.packageName)
        return activity.resources.getString(id)
     } // getString

    @JavascriptInterface
    fun getRawFile( moduleName: String ):String {
        return activity.readRawFileAsString( moduleName )
    } // getRawFile

    @JavascriptInterface
    fun log( message: String ) {
        if( Timber.treeCount > 0 ) {
            Timber.d(message)
        }
     } // log

    @JavascriptInterface
    fun showAds( pagename: String ) {
        if( Timber.treeCount > 0 ) {
            Timber.d("showAds pagename:" + pagename )
        }
        activity.showAds( pagename )
    } // showAds

    @JavascriptInterface
    fun getExternalConfig(): String {
        if( Timber.treeCount > 0 ) {
            Timber.d("getExternalConfig" )
        }
        // When adm is null, the safe call yields null and toString returns the text "null".
        return activity.adm?.cfg.toString()
    } // getExternalConfig

    @JavascriptInterface
    fun exec( args: String ): String {
        if( Timber.treeCount > 0 ) {
            Timber.d("exec args:" + args )
        }
        return activity.exec( args )
    } // exec

} // class MyJavaInterface

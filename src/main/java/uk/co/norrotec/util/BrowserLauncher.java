/*
 * Opens a URI in a browser, trying java.awt.Desktop through reflection first. If that fails, a
 * fallback is chosen from os.name: the Mac file manager class, rundll32 on Windows, and otherwise
 * each command in the browsers list in turn. Success means only that a call returned or a process
 * started without an exception, not that a page was shown.
 */
package uk.co.norrotec.util;

import java.lang.reflect.Method;
import java.net.URI;

/**
 * Opens URIs in a web browser.
 */
public final class BrowserLauncher {

    /**
     * Possible browser commands, tried in turn when java.awt.Desktop cannot
     * be used on operating systems other than Mac OS and Windows.
     */
    private static String[] browsers = {
        "xdg-open", "firefox", "konqueror", "google-chrome", "opera", "epiphany", "seamonkey", "galeon", "mozilla",};

    /**
     * Opens a browser for the url passed. If the system
     * <code>Desktop</code> class is available, this is used.
     *
     * @param uri the URI to open the browser for
     * @return true if the call completed without detecting an error, and false
     * otherwise.
     */
    
    public static boolean openUri( final URI uri ) {
        Class desktopClass;
        Method getDesktopMethod;
        Method browseMethod;

        // Try java.awt.Desktop first.
        try {
            // Reflection avoids a hard dependency on Desktop. Any failure, such as a headless or
            // unsupported desktop, drops through to the fallbacks.
            desktopClass = Class.forName( "java.awt.Desktop" );
            getDesktopMethod = desktopClass.getMethod( "getDesktop" );
            Object desktopInstance = getDesktopMethod.invoke( null );
            browseMethod = desktopClass.getMethod( "browse", URI.class );
            browseMethod.invoke( desktopInstance, uri );
            return true;
        } catch( Exception e ) {
            // Desktop class is not available, or other I/O error occurred.
        }

        String osName = System.getProperty( "os.name" );
        if( osName.startsWith( "Mac OS" ) ) {
            try {
                // The Mac file manager class is also reached by reflection, and any failure gives
                // false with no further attempts.
                Class fileMgr = Class.forName( "com.apple.eio.FileManager" );
                Method openUrl = fileMgr.getMethod( "openURL", String.class );
                openUrl.invoke( null, uri.toString() );
                return true;
            } catch( Exception e ) {
                return false;
            }
        } else if( osName.startsWith( "Windows" ) ) {
            try {
                // The URI is appended to a single command string, which exec splits on whitespace.
                Runtime.getRuntime().exec( "rundll32 url.dll,FileProtocolHandler " + uri );
                return true;
            } catch( Exception e ) {
                return false;
            }
        } else {
            // Try each known browser in turn until one can be started.
            for( String browser : BrowserLauncher.browsers ) {
                try {
                    // The array form passes the URI as one argument. A command that is not
                    // installed makes exec throw, and the loop moves to the next command, starting
                    // with xdg-open.
                    Runtime.getRuntime().exec( new String[]{ browser, uri.toString() } );
                    return true;
                } catch( Exception e ) {
                    // This browser can't be started; try the next one.
                }
            }
        }
        // Reached only on other systems, after no command in the list could be started.
        return false;
    }
}

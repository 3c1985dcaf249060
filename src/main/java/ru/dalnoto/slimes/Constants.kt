/*
 * Global flag that turns on ad test mode when ads are set up.
 */
package ru.dalnoto.slimes

object Constants {
    public val TEST_MODE = true
}

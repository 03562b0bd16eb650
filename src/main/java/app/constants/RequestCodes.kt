/*
 * Two distinct integer request codes, kept as compile-time constants for callers.
 */
package app.constants

object RequestCodes {

    const val REQUEST_CODE_FIRST = 0x03E9

    const val REQUEST_CODE_SECOND = 0x03EA
}

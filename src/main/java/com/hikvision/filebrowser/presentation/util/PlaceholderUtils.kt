/*
 * Declares an empty singleton object with no members.
 */
package com.hikvision.filebrowser.presentation.util

object PlaceholderUtils

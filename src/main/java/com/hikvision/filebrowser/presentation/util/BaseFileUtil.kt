package com.hikvision.filebrowser.presentation.util

/**
 * Base class of FileUtil and MediaTypes. Their helpers live in their companions, so it holds no
 * members of its own.
 */
abstract class BaseFileUtil

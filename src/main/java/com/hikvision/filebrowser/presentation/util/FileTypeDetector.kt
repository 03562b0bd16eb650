/*
 * Identifies file types from their content. readFileHeader reads up to the first 20 bytes as
 * uppercase hex, and getFileExtension matches that hex against the prefix table SIGNATURES.
 * matchesRegex combines the file name with the detected extension to decide whether a file fits a
 * pattern, by default an image. getMimeType instead guesses from the name alone through the JDK
 * file-name map. All members live on the companion and are called statically.
 */
package com.hikvision.filebrowser.presentation.util

import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.URLConnection
import java.util.regex.Pattern

/**
 * 文件类型检测工具类
 */
abstract class FileTypeDetector {

    companion object {

        // 定义文件的魔术字表
        @JvmField
        val SIGNATURES = HashMap<String, String>().apply {
            put("FFD8FF", ".jpg")           // JPG
            put("89504E47", ".png")         // PNG
            put("47494638", ".gif")         // GIF
            put("49492A00", ".tif")         // TIFF
            put("424D", ".bmp")             // BMP
            put("41433130", ".dwg")         // CAD
            put("38425053", ".psd")         // Photoshop
            put("7B5C727466", ".rtf")       // Rich Text Format
            put("3C3F786D6C", ".xml")       // XML
            put("68746D6C3E", ".html")      // HTML
            put("44656C69766572792D646174653A", ".eml")   // Outlook Express
            put("D0CF11E0", ".doc")          // MS Word/Excel
            put("5374616E64617264204A", ".mdb")   // MS Access
            put("252150532D41646F6265", ".ps")    // PostScript
            put("255044462D312E", ".pdf")         // PDF
            put("504B03040A00000000008", ".docx") // docx
            put("504B0304", ".zip")               // ZIP Archive
            put("52617221", ".rar")               // RAR Archive
            put("57415645", ".wav")               // Wave
            put("41564920", ".avi")               // AVI
            put("2E524D46", ".rm")                 // Real Media
            put("000001BA", ".mpg")                // MPEG
            put("000001B3", ".mpg")                // MPEG
            put("6D6F6F76", ".mov")                // Quicktime
            put("3026B2758E66CF11", ".asf")        // Windows Media
            put("4D546864", ".mid")                 // MIDI
            put("1F8B08", ".gz")
        }

        private val TAG = FileTypeDetector::class.java.simpleName

        @JvmStatic
        fun getFileExtension(file: File): String? {
            return readFileHeader(file)?.let { fileHeader ->
                var result = ""
                var matched = ""
                // Every key is tested. If several prefixes match, the longest one wins, so a docx
                // is not taken for the zip it starts like. Returns "" when nothing matches and null
                // when the header could not be read.
                SIGNATURES.forEach { (key, value) ->
                    if (fileHeader.startsWith(key) && key.length > matched.length) {
                        matched = key
                        result = value
                    }
                }
                result
            }
        }

        @JvmStatic
        fun getFileExtensionFromPath(path: String): String? {
            return getFileExtension(File(path))
        }

        @JvmStatic
        fun getMimeType(path: String): String {
            val fileNameMap = URLConnection.getFileNameMap()
            return fileNameMap.getContentTypeFor(path) ?: "*/*"
        }

        @JvmStatic
        fun readFileHeader(file: File): String? {
            var inputStream: FileInputStream? = null
            var fileHeader: String? = null
            try {
                // 20 bytes become a 40-character hex string.
                val length = 20
                inputStream = FileInputStream(file)
                val b = ByteArray(length)
                var i = inputStream.read(b, 0, b.size)
                var n = 0
                // A read may return fewer bytes than asked, so reading continues into the
                // remaining space until 20 bytes or end of file. For a file shorter than 20 bytes,
                // the unfilled tail stays zero. A 3-byte file gives 6 real digits followed by 34
                // zeros.
                while (n < length && i != -1) {
                    n += i
                    i = inputStream.read(b, n, b.size - n)
                }
                fileHeader = bytesToHex(b)
            } catch (e: Exception) {
                // Any failure here, such as a missing file, a directory or denied access, is
                // logged and leaves the result null.
                Log.e(TAG, e.message, e)
            } finally {
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                    Log.e(TAG, e.message, e)
                }
            }
            return fileHeader
        }

        @JvmStatic
        fun readHeaderSignature(path: String): String? {
            return readFileHeader(File(path))
        }

        /**
         * 字节转换为十六进制
         */
        private fun bytesToHex(bytes: ByteArray?): String? {
            // Each byte is masked with 0xFF so negative bytes map to 0–255 and single digits are
            // zero-padded. Byte -1 gives "FF" and byte 10 gives "0A". Null or empty input returns
            // null.
            val builder = StringBuilder()
            if (bytes != null && bytes.isNotEmpty()) {
                bytes.forEach { aByte ->
                    //先转换为16进制字符串，再转换为大写字母
                    val hexString = Integer.toHexString(aByte.toInt() and 0xFF).uppercase()
                    //字符串长度不够补全0
                    if (hexString.length < 2) builder.append(0)
                    builder.append(hexString)
                }
                return builder.toString()
            }
            return null
        }

        @JvmStatic
        @JvmOverloads
        fun matchesRegex(file: File?, regex: String = "\\.jpg$|\\.gif$|\\.png$|\\.jpeg$"): Boolean {
            if (file != null && file.exists() && file.name.isNotEmpty()) {
                var isMatch: Boolean
                val pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE)
                run {
                    val matcher = pattern.matcher(file.name)
                    isMatch = matcher.find()
                }
                if (!isMatch) {
                    val matcher = pattern.matcher(getFileExtension(file) ?: "")
                    isMatch = matcher.find()
                }
                return isMatch
            } else {
                throw NullPointerException()
            }
        }

        @JvmStatic
        fun isImage(file: File?): Boolean {
            return matchesRegex(file)
        }

        @JvmStatic
        fun isImagePath(path: String): Boolean {
            return matchesRegex(File(path))
        }
    }

}

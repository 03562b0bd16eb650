package com.hikvision.filebrowser.presentation.util

import android.text.Editable

import java.util.regex.Pattern

/**
 * Utility object for common regular expression operations and pattern matching.
 * Provides core functionality for validating different types of data and manipulating strings
 * using regex patterns.
 *
 * Features include:
 * - Validation methods for common input types (phone numbers, URLs, postal codes)
 * - Alphanumeric and non-Chinese text validation
 * - String manipulation using regex patterns
 * - Helper methods for common regex operations
 */
object RegexUtils {
    /**
     * Anchored and sized: "abc123" matches, while "abc12" (5 chars) or anything with a space or
     * underscore does not.
     */
    @JvmStatic
    fun isAlphanumeric(s: String?): Boolean {
        // Only letters and numbers, 6-20 characters
        val regex = "^[A-Za-z0-9]{6,20}$"
        return isMatch(s, regex)
    }

    /**
     * Checks if a string contains no Chinese characters
     * @param s String to check
     * @return true if string contains no Chinese characters or newlines and is 6-20 chars long
     */
    @JvmStatic
    fun isNonChinese(s: String?): Boolean {
        // 非中文(6-20位)
        val regex = "^[^\\u4e00-\\u9fa5\\n]{6,20}$"
        return isMatch(s, regex)
    }

    /**
     * Validates a phone number
     * @param s Phone number to validate
     * @return true if valid phone number format
     */
    @JvmStatic
    fun isPhoneNumber(s: String?): Boolean {
        // First branch is 11 digits starting 13, 15, 18 or 17. Second is an optional area code (0
        // plus 2-3 digits, bare, hyphenated or in parentheses), then 5-8 digits not starting with
        // 0, then an optional -extension of 1-8 digits, e.g. "(010)12345678-12".
        return isMatch(
            s,
            "^1[3587]\\d{9}$|^(0\\d{2,3}-?|\\(0\\d{2,3}\\))?[1-9]\\d{4,7}(-\\d{1,8})?$"
        )
    }

    /**
     * Validates a URL
     * @param s URL to validate
     * @return true if valid URL format
     */
    @JvmStatic
    fun isUrl(s: String?): Boolean {
        // matches() must cover the whole string, so any whitespace after :// makes this false.
        return isMatch(s, "[a-zA-Z]+://[^\\s]*")
    }

    /**
     * Validates a ZIP/postal code
     * @param s ZIP code to validate
     * @return true if valid ZIP code format
     */
    @JvmStatic
    fun isZipCode(s: String?): Boolean {
        // Exactly six digits, with no spaces or hyphens.
        return isMatch(s, "^\\d{6}$")
    }

    /**
     * Checks if a string matches a regex pattern
     * @param s String to check
     * @param pattern Regex pattern to match against
     * @return true if string matches pattern
     */
    @JvmStatic
    fun isMatch(s: String?, pattern: String?): Boolean {
        // Null or empty input or pattern gives false. The pattern is compiled on each call and
        // must match the whole string, unlike containsMatch, which uses find().
        return !s.isNullOrEmpty() && !pattern.isNullOrEmpty() && s.matches(pattern.toRegex())
    }

    /**
     * Checks if the source string contains a match for the given regex pattern.
     * @param source The string to check
     * @param regex The regex pattern to match against
     * @return true if the source contains the pattern, false otherwise
     */
    @JvmStatic
    fun containsMatch(source: String, regex: String): Boolean {
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(source)
        return matcher.find()
    }

    /**
     * Checks if a string starts with whitespace.
     * @param text The string to check
     * @return true if the string starts with whitespace
     */
    @JvmStatic
    fun hasLeadingWhitespace(text: String): Boolean {
        // The reluctant +? still needs one whitespace char at index 0, so this is true exactly
        // when the first character is whitespace.
        return containsMatch(text, "^\\s+?")
    }

    /**
     * Removes leading whitespace from an Editable.
     * @param editable The Editable to trim
     * @return true if whitespace was found and removed, false otherwise
     */
    @JvmStatic
    fun trimLeadingWhitespace(editable: Editable): Boolean {
        val p = Pattern.compile("(^\\s+?)")
        val m = p.matcher(editable)
        if (m.find()) {
            // With +? the group is a single character, so each call deletes one char: "  a"
            // becomes " a".
            editable.delete(0, m.group(0).length)
            return true
        }
        return false
    }

    /**
     * Strips the length of the first match of the given regex pattern from the start of the source string.
     * @param source The source string
     * @param regex The regex pattern to match
     * @return The string with the prefix removed if found, otherwise the original string
     */
    @JvmStatic
    fun stripPrefix(source: String, regex: String): String {
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(source)
        return if (matcher.find()) {
            // Only the match length is used, not its position. For "ab12" and "\\d+", find() hits
            // "12" at index 2, and the result is "12".
            source.substring(matcher.group(0).length, source.length)
        } else {
            source
        }
    }

    /**
     * Removes leading zeros from an Editable.
     * @param editable The Editable to trim
     * @return true if zeros were found and removed, false otherwise
     */
    @JvmStatic
    fun trimLeadingZeros(editable: Editable): Boolean {
        val p = Pattern.compile("(^[0]+?)")
        val m = p.matcher(editable)
        if (m.find()) {
            // The +? makes zeros a single "0". A lone "0" and "0." are left unchanged (delete(0,
            // 0)), yet true is still returned. "007" becomes "07".
            val zeros = m.group(0)
            if (editable.length == zeros.length) {
                editable.delete(0, zeros.length - 1)
            } else {
                val substring = editable.toString().substring(zeros.length, zeros.length + 1)
                if (substring == ".") {
                    editable.delete(0, zeros.length - 1)
                } else {
                    editable.delete(0, zeros.length)
                }
            }
            return true
        }
        return false
    }

    /**
     * Removes newline characters from an Editable.
     * @param editable The Editable to clean
     * @return true if newlines were found and removed, false otherwise
     */
    @JvmStatic
    fun removeNewlines(editable: Editable): Boolean {
        val p = Pattern.compile("(\\n+?)")
        val m = p.matcher(editable)
        if (m.find()) {
            // replaceAll resets the matcher and removes every newline, not just the first run
            // found, then replaces the whole text.
            editable.replace(0, editable.length, m.replaceAll(""))
            return true
        }
        return false
    }

    /**
     * Removes illegal file name characters (/ \ " * : ?) from an Editable.
     * @param editable The Editable to clean
     * @return true if illegal characters were found and removed, false otherwise
     */
    @JvmStatic
    fun removeIllegalFileChars(editable: Editable): Boolean {
        // Every / \ " * : ? anywhere in the text is removed, not only at the start.
        val p = Pattern.compile("([/\\\\\"*:?]+?)")
        val m = p.matcher(editable)
        if (m.find()) {
            editable.replace(0, editable.length, m.replaceAll(""))
            return true
        }
        return false
    }

    /**
     * Removes leading whitespace or newlines from an Editable.
     * @param editable The Editable to clean
     * @return true if leading whitespace was found and removed, false otherwise
     */
    @JvmStatic
    fun trimLeadingBlankLines(editable: Editable): Boolean {
        // \s already includes \n. As with the other +? patterns, one character goes per call.
        val p = Pattern.compile("(^[\\s\\n]+?)")
        val m = p.matcher(editable)
        if (m.find()) {
            editable.delete(0, m.group(0).length)
            return true
        }
        return false
    }
}

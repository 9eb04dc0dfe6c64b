package com.welnetra.sudaapp.utils;

/**
 * Launched when uploading data fails.
 */
public class UploadException extends Exception {
}
